/*
 * Lists saved account strings, plus a special "new" entry that acts as an add-new-user row. Two
 * view types keep the two layouts apart when rows are recycled. Account rows show the masked
 * number from StringUtil.changeMobile and a check image only when the entry equals the logged-in
 * username. Tapping the add row posts a LogoutEvent, opens RegisterPhoneActivity and finishes the
 * host screen, so the context passed in must be an Activity.
 */
package com.kd.koudaibaobiao.modules.user.usercenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.events.LogoutEvent;
import com.kd.koudaibaobiao.modules.user.usercenter.RegisterPhoneActivity;
import com.galvovo.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LoginMoreuserAdapter extends BaseAdapter
{
    Context context;
    private LayoutInflater layoutInflater = null;
    private List<String> persons;

    public LoginMoreuserAdapter(Context context, List objects)
    {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // The raw List is used as List<String>; "new" entries are matched by equals in
        // getItemViewType.
        this.persons = objects;
    }

    @Override
    public int getCount()
    {
        // No null check here, so the list must be non-null.
        return persons.size();
    }

    @Override
    public Object getItem(int position)
    {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    // "new" marks the add-new-user row
    @Override
    public int getItemViewType(int position)
    {
        // 0 for the add-new-user row and 1 for an account, below getViewTypeCount, so a recycled
        // view only comes back for a row of its own layout.
        return getItem(position).equals("new") ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // getItemViewType and this lookup read the same list, so the layout chosen matches the
        // entry.
        final String item = persons.get(position);
        if (getItemViewType(position) == 1)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = layoutInflater.inflate(R.layout.layout_moreuser_info_item, null);
                holder = new ViewHolder();
                holder.moreUserView = (TextView) convertView.findViewById(R.id.moreuser);
                holder.moreUserImage = (ImageView) convertView.findViewById(R.id.moreuserimage);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // The stored entry is compared raw below, while only the masked form is displayed.
            holder.moreUserView.setText(StringUtil.changeMobile(item));
            // Each path sets the image's visibility, so a recycled row never keeps another
            // account's check. Example: entry "13800000000" with the same username shows the
            // image; any other entry, or no user info, hides it.
            if(KDBBApplication.getConfig().getUserInfo() != null && KDBBApplication.getConfig().getUserInfo().getUsername() != null){
                String cur_select_phone = KDBBApplication.getConfig().getUserInfo().getUsername();
                if(!StringUtil.isBlank(cur_select_phone) && item.equals(cur_select_phone)){
                    holder.moreUserImage.setVisibility(View.VISIBLE);
                }else{
                    holder.moreUserImage.setVisibility(View.GONE);
                }
            }else {
                holder.moreUserImage.setVisibility(View.GONE);
            }

        }
        else
        {
            // The add row has no holder; a recycled view of type 0 is reused as is.
            if (convertView == null)
            {
                convertView = layoutInflater.inflate(R.layout.layout_add_newuser, null);
            }
            // The listener is set on every bind and replaces the previous one on a recycled view.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The logout event is posted before the register screen starts and this
                    // Activity is finished.
                    EventBus.getDefault().post(new LogoutEvent(context));
                    Intent intent = new Intent(context, RegisterPhoneActivity.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }
            });
        }

        return convertView;
    }

    /**
     * Cached child views of an account row, reused through the view's tag.
     */
    public class ViewHolder
    {
        TextView moreUserView;
        ImageView moreUserImage;
    }

}
