/*
 * Feeds a fixed array of work types to an AdapterView, showing each one's name in the same
 * one-text row layout the address adapter uses; item ids are array positions.
 */
package com.belritro.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.ddbb.R;
import com.belritro.ddbb.entity.WorkNameBean;

public class WorkItemAdapter extends BaseAdapter {

    private Context mContext;
    WorkNameBean[] works;
    public WorkItemAdapter(Context context,WorkNameBean[] list){

        this.mContext = context;
        this.works = list;
    }

   @Override
    public int getCount() {
        return works.length;
    }

    @Override
    public Object getItem(int position) {
        return works[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call rather than reusing convertView, and the null root
        // means the layout's root params are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_work_type_spinner,null);
        if(view != null){
            TextView mTvName     = (TextView) view.findViewById(R.id.item_work_type_text);
            mTvName.setText(works[position].getWork_name());
        }
        return view;
    }

}
