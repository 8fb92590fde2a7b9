/*
 * Shows a list of notices, one row each, with a date, a title, a summary and, for pinned notices,
 * an image loaded from a URL. The adapter keeps the list it is given and reads every row from it,
 * so changes to that list show on the next redraw. Rows are recycled: a holder tagged on each
 * inflated row keeps its four views, and getView rebinds all of them for each position.
 */
package com.kd.koudaibaobiao.modules.more.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.modules.more.notice.bean.NoticeCenterInfo;
import com.kd.koudaibaobiao.net.http.RequestManager;
import com.kd.koudaibaobiao.util.Tool;
import com.galvovo.framework.http.volley.toolbox.ImageLoader;
import com.galvovo.framework.http.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * @ClassName:         NoticeCenterAdapter.java
 * @Description:       公告中心的适配器
 */
public class NoticeCenterAdapter extends ArrayAdapter {
    private LayoutInflater layoutInflater = null;
    private List<NoticeCenterInfo> items;
    private Context mContext;
    /**
     * Both sizes are read from the application session when the adapter is created.
     * Integer.parseInt throws NumberFormatException if a value is missing or not a whole number,
     * so the session must hold them first. Only the width is used here, to cap the title.
     */
    private int screenHeight = Integer.parseInt(KDBBApplication.app.getSession().get("screenHeight"));//屏幕高度
    private int screenWidth = Integer.parseInt(KDBBApplication.app.getSession().get("screenWidth"));//屏幕宽度

    /**
     * 构造方法
     * @param context
     * @param textViewResourceId
     * @param objects
     */
    public NoticeCenterAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.layoutInflater = LayoutInflater.from(context);
        // The same list object is kept, not copied, so getCount, getItem and getView always see
        // the caller's current contents.
        this.items = objects;
        this.mContext = context;
    }

    /**
     * @Description: 获得条目的数量
     * @return
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * @Description: 获得条目的对象
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * @Description: 获得条目的ID
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // Items built with the ten-argument constructor of NoticeCenterInfo report 0 here unless
        // setNoticeId was called.
        return items.get(position).getNoticeId();
    }

    /**
     * @Description: 定义条目要显示的View
     * @param position 指定位置
     * @param convertView
     * @param parent
     * @return View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NoticeCenterInfo info = items.get(position);
        NoticeCenterHolder noticeCenterHolder;
        // A new row is inflated and its views are looked up only when there is nothing to recycle;
        // a recycled row brings its holder back through the tag.
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.activity_notice_info, null);
            noticeCenterHolder = new NoticeCenterHolder();
            noticeCenterHolder.noticetimeholder = (TextView) convertView.findViewById(R.id.noticetime);
            noticeCenterHolder.noticetitleholder = (TextView) convertView.findViewById(R.id.noticetitle);
            noticeCenterHolder.noticesummaryholder = (TextView) convertView.findViewById(R.id.noticesummary);
            noticeCenterHolder.noticetopholder = (NetworkImageView) convertView.findViewById(R.id.noticetop);
            convertView.setTag(noticeCenterHolder);
        } else {
            noticeCenterHolder = (NoticeCenterHolder) convertView.getTag();
        }
        // Only a top value of exactly "0" hides the image; any other value, null included, shows
        // it. Visibility is set in both branches because a recycled row keeps the state of the
        // notice it showed before.
        if ("0".equals(info.getTop())) {
            noticeCenterHolder.noticetopholder.setVisibility(View.GONE);
        } else {
            noticeCenterHolder.noticetopholder.setVisibility(View.VISIBLE);
            // The top drawable is shown while the URL loads and again if loading fails.
            noticeCenterHolder.noticetopholder.setDefaultImageResId(R.drawable.top);
            noticeCenterHolder.noticetopholder.setErrorImageResId(R.drawable.top);
            ImageLoader imageLoader = RequestManager.getImageLoader();
            noticeCenterHolder.noticetopholder.setImageUrl(info.getTop_img(), imageLoader);
        }

        // created_at goes through Tool.unixTimeToDate with the pattern yyyy-MM-dd. After the text
        // is set, the title is capped at the screen width less the result of Tool.dip2px for 114;
        // if that result were 342 on a screen 1080 wide, the title could take at most 738.
        noticeCenterHolder.noticetimeholder.setText(Tool.unixTimeToDate(info.getCreated_at(),"yyyy-MM-dd"));
        noticeCenterHolder.noticetitleholder.setText(info.getTitle());
        noticeCenterHolder.noticesummaryholder.setText(info.getSummary());

        //标题文字最大宽度
        noticeCenterHolder.noticetitleholder.setMaxWidth(screenWidth - Tool.dip2px(mContext, 114));
        return convertView;
    }

    /**
     * 缓存类
     */
    private static class NoticeCenterHolder {
        // 发布时间
        private TextView noticetimeholder;
        // 发布标题
        private TextView noticetitleholder;
        // 发布内容
        private TextView noticesummaryholder;
        private NetworkImageView noticetopholder;
    }

}
