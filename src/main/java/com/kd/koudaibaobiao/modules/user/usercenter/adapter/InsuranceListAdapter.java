/*
 * Shows a list of Insurance records in an AdapterView, one row each, with a status icon, state
 * text, title, insured person, cover amount and an optional action label. getView inflates the row
 * layout only when no recycled view is given and caches its children in a ViewHolder stored as the
 * view's tag. Every field is then set again on each call, because a recycled row still shows the
 * previous item's state. The action label's text and its click target follow one order of
 * precedence: a pay flag of 1 wins over status 1, and any other case hides the label.
 */
package com.kd.koudaibaobiao.modules.user.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.bean.Insurance;

import java.util.List;

public class InsuranceListAdapter extends BaseAdapter
{
    private List<Insurance> insuranceList;
    private Context context;
    private LayoutInflater layoutInflater = null;


    /**
     * The raw List is stored unchecked as List<Insurance>, so its elements must be Insurance or
     * getView fails on the cast; the list is kept by reference, not copied.
     */
    public InsuranceListAdapter(Context context, List objects)
    {
        layoutInflater = LayoutInflater.from(context);
        this.insuranceList = objects;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so an AdapterView shows no rows instead of failing.
        return insuranceList == null ? 0 : insuranceList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return insuranceList.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Insurance item = insuranceList.get(position);
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child lookups are done once and cached.
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.activity_insurance_info, null);
            holder = new ViewHolder();
            holder.ivAiiStatusIcon = (ImageView) convertView.findViewById(R.id.ivAiiStatusIcon);
            holder.tvAiiState = (TextView) convertView.findViewById(R.id.tvAiiState);
            holder.tvAiiTitle = (TextView) convertView.findViewById(R.id.tvAiiTitle);
            holder.tvAiiInsuredPeople = (TextView) convertView.findViewById(R.id.tvAiiInsuredPeople);
            holder.tvAiiInsuredAmount = (TextView) convertView.findViewById(R.id.tvAiiInsuredAmount);
            holder.tvAiiInsuredApply = (TextView) convertView.findViewById(R.id.tvAiiInsuredApply);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        // Each branch sets both the icon and the label's visibility, so a recycled row never keeps
        // the last item's label. For example, status 2 with no pay flag gives the closing icon and
        // a hidden label.
        switch (item.getStatus())
        {
            case 1:
                holder.ivAiiStatusIcon.setBackgroundResource(R.drawable.my_insurance_list_insuring);
                holder.tvAiiInsuredApply.setVisibility(View.VISIBLE);
                holder.tvAiiInsuredApply.setText("申请理赔>");
                break;
            default:
                holder.ivAiiStatusIcon.setBackgroundResource(R.drawable.my_insurance_list_closing);
                holder.tvAiiInsuredApply.setVisibility(View.GONE);
                break;
        }

        // Runs after the status switch so a pending payment overrides the icon and the button.
        if (item.getShow_pay_btn() == 1)
        {
            holder.ivAiiStatusIcon.setBackgroundResource(R.drawable.my_insurance_list_pay);
            holder.tvAiiInsuredApply.setVisibility(View.VISIBLE);
            holder.tvAiiInsuredApply.setText("去支付>");
        }

        // Opens the claims page or the payment page in a web view
        holder.tvAiiInsuredApply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // When status is not 1 and the pay flag is not 1, neither branch adds a title or
                // url, but the label is hidden in that case, so the click cannot happen.
                Intent intent = new Intent(context, CommunityActivity.class);
                // A pending payment wins over status 1, as in the label above, so the pay label
                // opens the payment page.
                if (item.getStatus() == 1 && item.getShow_pay_btn() != 1)
                {
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("url", item.getClaims_method());
                }
                else if (item.getShow_pay_btn() == 1)
                {
                    intent.putExtra("title", item.getPay_title());
                    intent.putExtra("url", item.getPay_url());
                }
                // Every launch from this label passes gotype 1 to CommunityActivity, whichever
                // page is opened.
                intent.putExtra("gotype",1);
                context.startActivity(intent);
            }
        });
        // These texts are reset on every call, since a recycled row would otherwise show the last
        // item's values.
        holder.tvAiiState.setText(item.getOrderState());
        holder.tvAiiTitle.setText(item.getTitle());
        holder.tvAiiInsuredPeople.setText("被 保 人 ：" + item.getByTheApplicant());
        holder.tvAiiInsuredAmount.setText("保障金额：" + item.getHighestClaims());


        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private class ViewHolder
    {
        private ImageView ivAiiStatusIcon;
        private TextView tvAiiState;
        private TextView tvAiiTitle;
        private TextView tvAiiInsuredPeople;
        private TextView tvAiiInsuredAmount;
        private TextView tvAiiInsuredApply;
    }
}
