package com.belritro.corelibrary.widget.recyleview.implement;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item click callback. viewID tells which child view inside the item was touched.
 */
public interface OnItemClickLisener {

    /**
     * @param position item了第几个
     * @param viewID view 的id，用来区分点击了在当前item的哪个部分
     * @param holder  RecycleView 的ViewHolder
     */
    public void onItemClick(int position, int viewID, RecyclerView.ViewHolder holder, View v);

    public void onItemLongClick(int position, int viewID, RecyclerView.ViewHolder holder, View v);
}
