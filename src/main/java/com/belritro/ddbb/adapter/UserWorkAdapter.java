/*
 * Lets the user tick the work types they offer. The constructor builds checkedMap from each listed
 * id to a checked flag. A flag starts false and turns true when the logged-in user's saved work
 * list holds the same id. Binding sets each checkbox from the map, and every checkbox change
 * writes back to the map and forwards the id and state to the callback. getChecked collects the
 * ids whose flag is true. The map, not the recycled checkbox views, holds the selection.
 */
package com.belritro.ddbb.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belritro.corelibrary.widget.AnimCheckBox;
import com.belritro.corelibrary.widget.recyleview.BaseRecyclerViewAdapter;
import com.belritro.ddbb.R;
import com.belritro.ddbb.base.APP;
import com.belritro.ddbb.entity.WorkNameBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserWorkAdapter extends BaseRecyclerViewAdapter<UserWorkAdapter.ViewHolder>{

    public interface OnItemCheckedChaged{
        void onCheckedChaged(String id,boolean isChecked);
    }

    private Context context;
    private List<WorkNameBean> mList;
    private OnItemCheckedChaged onItemCheckedChaged;
    private ArrayMap<String,Boolean> checkedMap;

    public UserWorkAdapter(List<WorkNameBean> mList, Context context,OnItemCheckedChaged onItemCheckedChaged) {
        this.mList = mList;
        this.context = context;
        this.onItemCheckedChaged = onItemCheckedChaged;
        checkedMap = new ArrayMap<>();
        // The application context must be an APP whose user info and work list are non-null.
        ArrayList<WorkNameBean> list =  ((APP)context.getApplicationContext()).getmUserinfo().getWork();
        for(WorkNameBean b:mList){
            // Every listed id gets an entry first, so ids absent from the saved list still map to
            // false. Binding unboxes the map value and needs an entry for each id.
            checkedMap.put(b.getId(),false);
            // For listed ids A, B, C and saved ids A, C, the map ends as A=true, B=false, C=true;
            // saved ids that are not listed get no entry.
            for(WorkNameBean bs :list){
                if(bs.getId().equals(b.getId())){
                    checkedMap.put(bs.getId(),true);
                }
            }
            

        }
        Logger.v(checkedMap.toString());

    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public View getItemView(int type, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_work_list, parent, false);
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.item_work_type.setText(mList.get(position).getWork_name());
        holder.item_work_checkbox.setEnabled(true);
        // The old listener is removed before setChecked. Otherwise restoring a recycled row's
        // state would fire the previous row's listener and overwrite another id's flag.
        holder.item_work_checkbox.setOnCheckedChangeListener(null);

        if(checkedMap.get(mList.get(position).getId())){
            holder.item_work_checkbox.setChecked(true);
        }else {
            holder.item_work_checkbox.setChecked(false);

        }

        // The new listener captures this row's id, so later toggles update the right map entry
        // whichever position the holder is reused for.
        holder.item_work_checkbox.setOnCheckedChangeListener(new OnCheckedChanged(position, mList.get(position).getId()));
    }

    /**
     * The result follows the map's key order, which need not match the list order; an empty map
     * gives an empty list.
     */
    public List<String> getChecked(){
        List<String> ids = new ArrayList<>();
        for(String s :checkedMap.keySet()){
            if(checkedMap.get(s)){
                ids.add(s);
            }
        }
        return  ids;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView item_work_type;
        public AnimCheckBox item_work_checkbox;
        public ViewHolder(View itemView) {
            super(itemView);
            item_work_type = (TextView) itemView.findViewById(R.id.act_work_item_tv_type);
            item_work_checkbox = (AnimCheckBox) itemView.findViewById(R.id.act_work_item_checkbox);

        }
    }


    /**
     * One listener per bind. It records the new state in checkedMap before calling the callback,
     * so the callback can already see it through getChecked.
     */
    class OnCheckedChanged implements CompoundButton.OnCheckedChangeListener{
        int position;
        String id;

        public OnCheckedChanged(int position, String id) {
            this.position = position;
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            checkedMap.put(id,checked);
            onItemCheckedChaged.onCheckedChaged(id,checked);
        }
    }
}
