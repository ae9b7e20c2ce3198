/*
 * Renders service reviews as RecyclerView rows. Each row shows the reviewer name, a picture
 * fetched through the injected image loader, three labelled scores and the review text. The
 * backing list is held by reference. getList exposes it, and reflush swaps it without notifying
 * the view.
 */
package com.belritro.ddbb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.corelibrary.helper.imageloader.ImageLoader;
import com.belritro.corelibrary.widget.recyleview.BaseRecyclerViewAdapter;
import com.belritro.ddbb.R;
import com.belritro.ddbb.entity.ServiceRmarkBean;

import java.util.List;

public class ServiceRemarkAdapter extends BaseRecyclerViewAdapter<ServiceRemarkAdapter.ViewHolder> {

    private Context context;
    private List<ServiceRmarkBean> mList;
    private ImageLoader mImageLoader;
    public List<ServiceRmarkBean> getList(){
        return mList;
    }

    public ServiceRemarkAdapter(List<ServiceRmarkBean> list, Context context,ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
        this.mList = list;
        this.context = context;

    }

    /**
     * Only the reference is replaced; the view has to be told separately to rebind before the new
     * entries appear.
     */
    public void reflush(List<ServiceRmarkBean> list){
        this.mList = list;
    }

    /**
     * Looks up the six row views once when the row is created, so binding does not repeat
     * findViewById for every position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView item_remark_name;
        public ImageView item_remark_img;
        public TextView item_remark_gift;
        public TextView item_remark_art;
        public TextView item_remark_time;
        public TextView item_remark_content;
        public ViewHolder(View itemView) {
            super(itemView);

            item_remark_name = (TextView) itemView.findViewById(R.id.item_remark_list_tv_name);
            item_remark_img = (ImageView) itemView.findViewById(R.id.item_remark_list_iv);
            item_remark_gift = (TextView) itemView.findViewById(R.id.item_remark_list_tv_gift);
            item_remark_art = (TextView) itemView.findViewById(R.id.item_remark_list_tv_art);
            item_remark_time = (TextView) itemView.findViewById(R.id.item_remark_list_tv_time);
            item_remark_content = (TextView) itemView.findViewById(R.id.item_remark_list_tv_content);



        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public View getItemView(int type, ViewGroup parent) {
        // Inflates against the parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.item_remark_list, parent, false);
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.item_remark_name.setText(mList.get(position).getComment_user());
        // Image loading goes through the loader given to the constructor, with the no_pic mipmap
        // passed along with the row's picture value.
        mImageLoader.loadImage(context,holder.item_remark_img, mList.get(position).getComment_picture(), R.mipmap.no_pic);
        // Each score follows its label and two spaces: a politeness score of 5 shows as "礼貌  5".
        // String concatenation turns a null score into the text "null".
        holder.item_remark_gift.setText("礼貌  "+mList.get(position).getPolite_score());
        holder.item_remark_art.setText("技术  "+mList.get(position).getTechnology_score());
        holder.item_remark_time.setText("准时  "+mList.get(position).getTime_score());
        holder.item_remark_content.setText(mList.get(position).getComment_desc());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
