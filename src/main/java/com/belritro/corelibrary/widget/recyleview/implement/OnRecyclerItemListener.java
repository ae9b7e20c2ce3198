/*
 * Lets listeners implement only the click callback: onItemClick stays abstract, and long clicks
 * fall to an empty default.
 */
package com.belritro.corelibrary.widget.recyleview.implement;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public  abstract class OnRecyclerItemListener implements OnItemClickLisener {
    @Override
    public abstract void onItemClick(int position, int viewID, RecyclerView.ViewHolder holder, View v);

    @Override
    public void onItemLongClick(int position, int viewID, RecyclerView.ViewHolder holder, View v) {

    }

}
