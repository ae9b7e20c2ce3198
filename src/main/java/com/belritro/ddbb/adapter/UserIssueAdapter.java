/*
 * Shows the user's orders as RecyclerView rows, each with four labelled fields and a status word.
 * Every field is built as label plus value and passed to spannableStringUtil. That method colours
 * everything from a given index to the end in black, so the label keeps the view's default colour.
 * refreshList swaps the list and calls notifyDataSetChanged so the rows rebind.
 */
package com.belritro.ddbb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belritro.corelibrary.widget.recyleview.BaseRecyclerViewAdapter;
import com.belritro.ddbb.R;
import com.belritro.ddbb.entity.UserIssueBean;

import java.util.List;

public class UserIssueAdapter extends BaseRecyclerViewAdapter<UserIssueAdapter.ViewHolder>{

    private Context context;
    private List<UserIssueBean> mList;

    public UserIssueAdapter(List<UserIssueBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    /**
     * Unlike a bare reference swap, this also notifies the view, so every visible row rebinds
     * against the new list.
     */
    public void refreshList(List<UserIssueBean> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<UserIssueBean> getList() {
        return mList;
    }
    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public View getItemView(int type, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The span index equals the label length. "订单号" is 3 characters plus 4 spaces, giving 7.
        // The other labels are 4 characters plus 4 spaces, giving 8. So black starts exactly at
        // the value.
        holder.item_order_number.setText(spannableStringUtil("订单号    "+ mList.get(position).getOrder_num(),7));
        holder.item_order_need.setText(spannableStringUtil("订单需求    "+mList.get(position).getDesc(),8));
        holder.item_order_money.setText(spannableStringUtil("服务价格    "+mList.get(position).getServer_price(),8));
        holder.item_order_time.setText(spannableStringUtil("发布时间    "+mList.get(position).getPublish_time(),8));
        // Status codes map to words: 1 awaiting confirmation, 2 awaiting service, 3 awaiting
        // payment, 4 awaiting review, 5 completed, 6 cancelled. Any other code, 0 included, shows
        // as awaiting a claim.
        if(mList.get(position).getStatus() == 5){
            holder.item_order_status.setText("已完成");
        }else if(mList.get(position).getStatus() == 6){
            holder.item_order_status.setText("已取消");
        }else if(mList.get(position).getStatus() == 4){
            holder.item_order_status.setText("待评论");
        }else if(mList.get(position).getStatus() == 3){
            holder.item_order_status.setText("待付款");
        }else if(mList.get(position).getStatus() == 2){
            holder.item_order_status.setText("待服务");
        }else if(mList.get(position).getStatus() == 1){
            holder.item_order_status.setText("待确认");
        }else {
            holder.item_order_status.setText("待抢单");
        }

    }
    /**
     * Colours str from position to its end in black. For example, "订单号    A1" has length 9, so
     * characters 7 and 8 become black. SPAN_EXCLUSIVE_INCLUSIVE extends the colour to text later
     * inserted at the end. position must not exceed the length, which holds here because a value,
     * even "null", always follows the label.
     */
    SpannableString spannableStringUtil(String str,int position){
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        spannableString.setSpan(foregroundColorSpan,position,spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_order_number;
        public TextView item_order_need;
        public TextView item_order_money;
        public TextView item_order_time;
        public TextView item_order_status;
        public ViewHolder(View itemView) {
            super(itemView);
            item_order_number = (TextView) itemView.findViewById(R.id.item_order_list_tv_number);
            item_order_need = (TextView) itemView.findViewById(R.id.item_order_list_tv_need);
            item_order_money = (TextView) itemView.findViewById(R.id.item_order_list_tv_money);
            item_order_time = (TextView) itemView.findViewById(R.id.item_order_list_tv_time);
            item_order_status = (TextView) itemView.findViewById(R.id.item_order_list_tv_status);
        }
    }
}
