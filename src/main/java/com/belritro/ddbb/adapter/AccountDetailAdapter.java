/*
 * Binds a list of account-detail entries to RecyclerView rows through the base adapter's hooks.
 * getItemView inflates a row, and getViewHolder looks up its three text views once.
 * onBindViewHolder then fills those views from the list entry at the given position. The list is
 * held by reference and can be swapped with reflush.
 */
package com.belritro.ddbb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belritro.corelibrary.widget.recyleview.BaseRecyclerViewAdapter;
import com.belritro.ddbb.R;
import com.belritro.ddbb.entity.AccountDetailBean;

import java.util.List;

public class AccountDetailAdapter extends BaseRecyclerViewAdapter<AccountDetailAdapter.ViewHolder>{

    private List<AccountDetailBean> mList;
    private Context context;
    public List<AccountDetailBean> getList(){
        return mList;
    }

    public AccountDetailAdapter(List<AccountDetailBean> list,Context context) {
        this.mList = list;
        this.context = context;

    }

    /**
     * Only the list reference changes here; this method sends no change notification, so the rows
     * show the old data until something asks the view to rebind.
     */
    public void reflush(List<AccountDetailBean> list){
        this.mList = list;
    }


    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public View getItemView(int type, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params,
        // and leaves attaching the row to RecyclerView.
        return LayoutInflater.from(context).inflate(R.layout.item_account_detail_list, parent, false);
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.item_account_money.setText(mList.get(position).getMoney());
        holder.item_remark_time.setText(mList.get(position).getTime());
        // A type of "1" is labelled as account income; any other value, such as "2" or "", is
        // labelled as a withdrawal. getType must not be null, because equals is called on it.
        if(mList.get(position).getType().equals("1")){
            holder.item_account_detail.setText("账户收入");

        }else {
            holder.item_account_detail.setText("账户提现");
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item_account_money;
        public TextView item_account_detail;
        public TextView item_remark_time;
        public ViewHolder(View itemView) {
            super(itemView);
            item_account_money = (TextView) itemView.findViewById(R.id.item_account_money);
            item_account_detail = (TextView) itemView.findViewById(R.id.item_account_detail);
            item_remark_time = (TextView) itemView.findViewById(R.id.item_account_time);



        }
    }
}
