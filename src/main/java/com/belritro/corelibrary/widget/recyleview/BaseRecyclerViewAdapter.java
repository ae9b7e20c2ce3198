package com.belritro.corelibrary.widget.recyleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belritro.corelibrary.widget.recyleview.implement.OnItemClickLisener;

/**
 * Adapter base: subclasses supply the row view, its holder and the item at a position. Clicks and
 * long clicks on a row go to the listener set with setOnItemListener, which may be set after the
 * adapter is attached. viewID is the id of the row's root view; the position is the holder's
 * adapter position at the time of the click.
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private OnItemClickLisener mOnItemClickLisener;

    public abstract VH getViewHolder(View view);

    public abstract View getItemView(int type, ViewGroup parent);

    public abstract Object getItem(int position);

    public void setOnItemListener(OnItemClickLisener onItemClickLisener) {
        mOnItemClickLisener = onItemClickLisener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getItemView(viewType, parent);
        final VH holder = getViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLisener != null) {
                    mOnItemClickLisener.onItemClick(holder.getAdapterPosition(), v.getId(), holder, v);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickLisener == null) {
                    return false;
                }
                mOnItemClickLisener.onItemLongClick(holder.getAdapterPosition(), v.getId(), holder, v);
                return true;
            }
        });
        return holder;
    }
}
