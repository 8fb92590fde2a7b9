/*
 * Binds a list of insurance products to rows of an Android list view. getView reuses rows through
 * a ViewHolder kept as the row's tag. It fills the title and two HTML-formatted info lines from
 * the item's string fields and picks the product icon by status. It then calls initTag, which
 * hides all four corner labels and shows one label, in order, for each non-blank tag name through
 * setTextView. Both label colours are resolved once in the constructor and shared by every row,
 * and getItemId falls back to 0 when the product ID doesn't parse as a long.
 */
package com.kd.koudaibaobiao.modules.product.insurance.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.modules.product.insurance.bean.ProductListChannelInsurance;
import com.kd.koudaibaobiao.net.http.RequestManager;
import com.kd.koudaibaobiao.util.Tool;
import com.galvovo.framework.http.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 *
 * 保险理财频道列表适配器
 *
 */
public class PLInsuranceListAdapter extends BaseAdapter {
    /**
     * Inflater from the constructor's context, used only when getView receives no recycled row.
     */
    private LayoutInflater layoutInflater = null;
    /**
     * The caller's list is held by reference, not copied, and getCount, getItem and getView index
     * it directly, so positions must stay within its current size.
     */
    private List<ProductListChannelInsurance> channelItems;
    /**
     * colorRed styles ordinary corner labels and colorLabel styles labels whose tag code is 3;
     * both are looked up once here instead of on every bind.
     */
    private int colorRed, colorLabel;

    public PLInsuranceListAdapter(Context context, List<ProductListChannelInsurance> objects) {
        layoutInflater = LayoutInflater.from(context);
        channelItems = objects;
        colorRed = context.getResources().getColor(R.color.global_red_color);
        colorLabel = context.getResources().getColor(R.color.global_label_color);
    }

    @Override
    public int getCount() {
        return channelItems.size();
    }

    @Override
    public Object getItem(int position) {
        return channelItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Starts at 0 so that any parse failure, including a null or non-numeric ID, returns 0;
        // e.g. "1024" gives 1024 while "P-7" gives 0, so several rows can share id 0.
        long id = 0;
        try{
            id = Long.parseLong(channelItems.get(position).getProductID());
        }catch(Exception e){
            // 产品ID无法解析时返回0
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductListChannelInsurance item = channelItems.get(position);
        ViewHolder holder;
        // Inflate and look up child views only for new rows; recycled rows reuse the holder stored
        // in their tag, which skips findViewById.
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the root element's
            // layout_ attributes.
            convertView = layoutInflater.inflate(
                    R.layout.productlist_insurance_info, null);
            holder = new ViewHolder();
            holder.productName = (TextView) convertView
                    .findViewById(R.id.productName);
            holder.kdbIcon = (NetworkImageView) convertView
                    .findViewById(R.id.kdbIcon);
            holder.tvSecondApr = (TextView) convertView.findViewById(R.id.tvSecondApr);
            holder.tvThirdInvest = (TextView) convertView.findViewById(R.id.tvThirdInvest);
            holder.tvCorner1 = (TextView) convertView.findViewById(R.id.tvCorner1);
            holder.tvCorner2 = (TextView) convertView.findViewById(R.id.tvCorner2);
            holder.tvCorner3 = (TextView) convertView.findViewById(R.id.tvCorner3);
            holder.tvCorner4 = (TextView) convertView.findViewById(R.id.tvCorner4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 14sp, reapplied on each bind.
        holder.tvSecondApr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        holder.productName.setText(item.getTitle());

        // Html.fromHtml renders the grey spans and the &nbsp; spacing; the server values are
        // joined in unescaped, so any markup inside them is rendered too. Example: "120" and "1年"
        // give "120人已投  |  1年保期  |  ".
        String investString = item.getSuccessNumber() + "人<font color=\"#999999\">已投&nbsp;&nbsp;|&nbsp;&nbsp;</font>";
        String periodString = item.getPeriod() + "<font color=\"#999999\">保期&nbsp;&nbsp;|&nbsp;&nbsp;</font>";

        // Example: floatingRate "500000" renders as 保额最高500000元 with only the number in red.
        holder.tvSecondApr.setText(Html.fromHtml("保额最高<font color=\"#fd5353\">" + item.getFloatingRate() + "</font>元"));
        // The invest and period parts are joined into one line that ends with the minimum
        // purchase; e.g. minInvestMoney "100" appends 100元起购 with 起购 in grey.
        holder.tvThirdInvest.setText(Html.fromHtml(investString + periodString + item.getMinInvestMoney() + "元<font color=\"#999999\">起购</font>"));

        // Set on every bind so that a recycled row always shows the icon.
        holder.kdbIcon.setVisibility(View.VISIBLE);
        // Statuses "1" to "5" each map to a fixed local drawable, with the default and error
        // resources set to the same image so the icon looks the same whether the load is pending
        // or fails; "1".equals is used so a null status reaches the last branch.
        if("1".equals(item.getStatus())){
            holder.kdbIcon.setDefaultImageResId(
                    R.drawable.product_insurance_lrzj);
            holder.kdbIcon.setErrorImageResId(
                    R.drawable.product_insurance_lrzj);
            holder.kdbIcon.setImageUrl("http://",
                    RequestManager.getImageLoader());
        }else if("2".equals(item.getStatus())){
            holder.kdbIcon.setDefaultImageResId(
                    R.drawable.product_insurance_crzj);
            holder.kdbIcon.setErrorImageResId(
                    R.drawable.product_insurance_crzj);
            holder.kdbIcon.setImageUrl("http://",
                    RequestManager.getImageLoader());
        }else if("3".equals(item.getStatus())){
            holder.kdbIcon.setDefaultImageResId(
                    R.drawable.product_insurance_etzj);
            holder.kdbIcon.setErrorImageResId(
                    R.drawable.product_insurance_etzj);
            holder.kdbIcon.setImageUrl("http://",
                    RequestManager.getImageLoader());
        }else if("4".equals(item.getStatus())){
            holder.kdbIcon.setDefaultImageResId(
                    R.drawable.product_insurance_cryw);
            holder.kdbIcon.setErrorImageResId(
                    R.drawable.product_insurance_cryw);
            holder.kdbIcon.setImageUrl("http://",
                    RequestManager.getImageLoader());
        }else if("5".equals(item.getStatus())){
            holder.kdbIcon.setDefaultImageResId(
                    R.drawable.product_insurance_etyw);
            holder.kdbIcon.setErrorImageResId(
                    R.drawable.product_insurance_etyw);
            holder.kdbIcon.setImageUrl("http://",
                    RequestManager.getImageLoader());
        }else{
            // Any other status, including null, uses the generic drawable and may load a remote
            // icon from startDesc.
            holder.kdbIcon.setDefaultImageResId(
                    R.drawable.product_insurance_4_0_0);
            holder.kdbIcon.setErrorImageResId(
                    R.drawable.product_insurance_4_0_0);
            // startDesc doubles as an icon URL only when it begins with "http"; it must be
            // non-null here, because startsWith is called on it directly.
            if (item.getStartDesc().startsWith("http")){
                holder.kdbIcon.setImageUrl(item.getStartDesc(),
                        RequestManager.getImageLoader());
            } else {
                holder.kdbIcon.setImageUrl("http://",
                        RequestManager.getImageLoader());
            }
        }

        // Runs on every bind so that corner labels left by a previous item on a recycled row are
        // reset.
        initTag(item, holder);

        return convertView;
    }
    /**
     * Holds the child views looked up once per inflated row; stored as the row's tag.
     */
    private class ViewHolder {
        private TextView productName, tvSecondApr, tvThirdInvest, tvCorner1, tvCorner2, tvCorner3, tvCorner4;
        private NetworkImageView kdbIcon;
    }

    /**
     * Hiding all four labels first matters because rows are recycled: without it, labels of an
     * earlier item would stay visible when the new item has fewer tags.
     */
    private void initTag(final ProductListChannelInsurance info, final ViewHolder holder){
        holder.tvCorner1.setVisibility(View.GONE);
        holder.tvCorner2.setVisibility(View.GONE);
        holder.tvCorner3.setVisibility(View.GONE);
        holder.tvCorner4.setVisibility(View.GONE);



        if (info == null || holder == null) return;
        // count is the number of slots filled so far, and each non-blank name takes the next slot,
        // so labels are packed from the first slot with no gaps; e.g. novice blank, discount 限时,
        // text 热销 and second blank give tvCorner1 = 限时 and tvCorner2 = 热销, with slots 3 and 4
        // hidden.
        int count = 0;

        if (!Tool.isBlank(info.getCorner_novice_tag_name())) {
            count++;
            setTextView(holder, info.getCorner_novice_tag(), info.getCorner_novice_tag_name(), count);
        }

        if (!Tool.isBlank(info.getCorner_discount_tag_name())) {
            count++;
            setTextView(holder, info.getCorner_discount_tag(), info.getCorner_discount_tag_name(), count);
        }

        if (!Tool.isBlank(info.getCorner_text_tag_name())) {
            count++;
            setTextView(holder, info.getCorner_text_tag(), info.getCorner_text_tag_name(), count);
        }

        if (!Tool.isBlank(info.getCorner_second_tag_name())) {
            count++;
            setTextView(holder, info.getCorner_second_tag(), info.getCorner_second_tag_name(), count);
        }
    }

    /**
     * Maps slot numbers 1 to 4 onto tvCorner1 to tvCorner4; tag code 3 gets the grey rounded
     * background with colorLabel, and any other code gets the red background with colorRed. A
     * count outside 1 to 4 changes nothing, and initTag passes at most 4.
     */
    private final void setTextView(ViewHolder holder, int tag, String tag_name, int count) {
        switch (count) {
            case 1:
                if (tag == 3) {
                    holder.tvCorner1.setBackgroundResource(R.drawable.product_list_round_bg_gray);
                    holder.tvCorner1.setTextColor(colorLabel);
                }else {
                    holder.tvCorner1.setBackgroundResource(R.drawable.product_list_round_bg);
                    holder.tvCorner1.setTextColor(colorRed);
                }
                // Background and colour are set on every call, since a recycled label keeps the
                // style of the item it showed before.
                holder.tvCorner1.setVisibility(View.VISIBLE);
                holder.tvCorner1.setText(tag_name);
                break;
            case 2:
                if (tag == 3) {
                    holder.tvCorner2.setBackgroundResource(R.drawable.product_list_round_bg_gray);
                    holder.tvCorner2.setTextColor(colorLabel);
                } else {
                    holder.tvCorner2.setBackgroundResource(R.drawable.product_list_round_bg);
                    holder.tvCorner2.setTextColor(colorRed);
                }
                holder.tvCorner2.setVisibility(View.VISIBLE);
                holder.tvCorner2.setText(tag_name);
                break;
            case 3:
                if (tag == 3) {
                    holder.tvCorner3.setBackgroundResource(R.drawable.product_list_round_bg_gray);
                    holder.tvCorner3.setTextColor(colorLabel);
                } else {
                    holder.tvCorner3.setBackgroundResource(R.drawable.product_list_round_bg);
                    holder.tvCorner3.setTextColor(colorRed);
                }
                holder.tvCorner3.setVisibility(View.VISIBLE);
                holder.tvCorner3.setText(tag_name);
                break;
            case 4:
                if (tag == 3) {
                    holder.tvCorner4.setBackgroundResource(R.drawable.product_list_round_bg_gray);
                    holder.tvCorner4.setTextColor(colorLabel);
                } else {
                    holder.tvCorner4.setBackgroundResource(R.drawable.product_list_round_bg);
                    holder.tvCorner4.setTextColor(colorRed);
                }
                holder.tvCorner4.setVisibility(View.VISIBLE);
                holder.tvCorner4.setText(tag_name);
                break;
        }
    }
}
