/*
 * Lists the user's addresses in a RecyclerView, one text view per row holding the address string.
 * getList returns the live backing list, so callers can map a clicked position to its entry
 * through it or through getItem.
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
import com.belritro.ddbb.entity.PersonArdessBean;

import java.util.List;

public class UserAddresAdapter extends BaseRecyclerViewAdapter<UserAddresAdapter.ViewHolder>{

    private Context context;
    private List<PersonArdessBean> mList;

    public UserAddresAdapter(List<PersonArdessBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    public List<PersonArdessBean> getList() {
        return mList;
    }
    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public View getItemView(int type, ViewGroup parent) {
        // Inflates against the parent without attaching, so the parent's layout params apply and
        // RecyclerView attaches the row.
        return LayoutInflater.from(context).inflate(R.layout.item_addres_list, parent, false);
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the address field of each entry is shown; the other fields of the bean are not used
        // here.
        holder.item_work_type.setText(mList.get(position).getAddress());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds the single text view for the address, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item_work_type;
        public ViewHolder(View itemView) {
            super(itemView);
            item_work_type = (TextView) itemView.findViewById(R.id.act_addres_item_tv_type);

        }
    }
}
