/*
 * Supplies address entries from a fixed array to an AdapterView, showing each entry's address
 * string in a one-text row layout; item ids are just array positions.
 */
package com.belritro.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.ddbb.R;
import com.belritro.ddbb.entity.PersonArdessBean;

public class AddresItemAdapter extends BaseAdapter {

    private Context mContext;
    PersonArdessBean [] addresses;
    public AddresItemAdapter(Context context,PersonArdessBean [] addresses){

        this.mContext = context;
        this.addresses = addresses;
    }

   @Override
    public int getCount() {
        return addresses.length;
    }

    @Override
    public Object getItem(int position) {
        return addresses[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so an id stays tied to an entry only while the array
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row and does not reuse convertView; with a null root, the
        // layout's own root params are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_work_type_spinner,null);
        if(view != null){
            TextView mTvName     = (TextView) view.findViewById(R.id.item_work_type_text);
            mTvName.setText(addresses[position].getAddress());
        }
        return view;
    }

}
