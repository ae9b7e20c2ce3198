/*
 * Backs a grid of photo paths: each cell loads a thumbnail through the given ImageLoader and shows
 * whether its path is in the chosen list. choiceState flips one selection and redraws the whole
 * grid, and callers read the result from the chosen list.
 */
package com.belritro.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belritro.corelibrary.helper.imageloader.ImageLoader;
import com.belritro.corelibrary.util.UIUtil;
import com.belritro.ddbb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选网格。Each cell shows a thumbnail of a photo path and a check mark for its selection;
 * the chosen paths are kept in the order they were picked.
 */
public class MultipleAlbumAdpter extends BaseAdapter {

    private static final int THUMB_SIZE_DP = 100;

    private List<String> mList;
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Selection is kept by path, not by position, so two cells with the same path are chosen
     * together.
     */
    private ArrayList<String> mChosen = new ArrayList<>();
    private int mThumbSize;

    public MultipleAlbumAdpter(List<String> list, Context context, ImageLoader imageLoader) {
        this.mList = list;
        this.mContext = context;
        this.mImageLoader = imageLoader;
        // Converted once: 100 dp at density 3 gives 300 px.
        this.mThumbSize = UIUtil.dip2px(context, THUMB_SIZE_DP);
    }

    /**
     * Selects the photo at position, or deselects it when it is already chosen.
     */
    public void choiceState(int position) {
        String path = mList.get(position);
        // remove returns false when the path was not chosen, so one call either deselects or
        // selects; a photo picked again goes to the end of the order.
        if (!mChosen.remove(path)) {
            mChosen.add(path);
        }
        // Redraws every cell so each check mark matches mChosen.
        notifyDataSetChanged();
    }

    public boolean isChoosed(int position) {
        return mChosen.contains(mList.get(position));
    }

    public int getChooseNum() {
        return mChosen.size();
    }

    public ArrayList<String> getChoosePhtoto() {
        // Returns the live list itself, so picks made later show in it.
        return mChosen;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mul_album, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_mul_album_iv);
            holder.check = (CheckBox) convertView.findViewById(R.id.item_mul_album_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Thumbnails are decoded at the cell size and cropped to fill it.
        mImageLoader.loadImage(mContext, holder.image, mList.get(position), 0, mThumbSize, mThumbSize, true);
        // Set on every bind because recycled cells keep the previous row's check state.
        holder.check.setChecked(isChoosed(position));
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        CheckBox check;
    }
}
