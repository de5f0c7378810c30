/*
 * Binds a list of GoodsBean into RecyclerView rows inflated from item_menu_content. Each row shows
 * the name, a fixed monthly-sales text, the sale price and a quantity that ZhuDouDB1 returns for
 * the goods id. onCreateViewHolder inflates a row, and ViewHolder caches its child views.
 * onBindViewHolder fills those views and then calls setOnListtener, which wires the row click,
 * long press, mImgJia and mImgJian to the registered OnItemClickListener. Handlers are attached
 * only while binding, so the listener should be set before rows bind.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.datasave.ZhuDouDB1;

import java.util.List;

public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ViewHolder>{
    /**
     * Held by reference as passed in; getItemCount and onBindViewHolder read it directly, so the
     * caller's changes to it show once the RecyclerView is notified.
     */
    protected List<GoodsBean> mListContentData;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Null until setOnItemClickListener is called; while null, setOnListtener attaches no handlers
     * at all.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Only rows bound after this call pick up the listener, because handlers are attached in
     * onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public RecyclerViewContentAdapter(Context context, List<GoodsBean> listContentData){
        mListContentData = listContentData;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("test","onCreateViewHolder");
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // while leaving the actual attaching to the RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.item_menu_content, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The RecyclerView only asks for positions from 0 to getItemCount() - 1.
        GoodsBean data = mListContentData.get(position);

        holder.mTitle.setText(data.name);//名称
        holder.mYueSale.setText("月售100");//销售量
        holder.mPrice.setText(data.sale_price+"");//销售价格
        float startLevel = holder.mRatingBar.getRating();//评论

        //根据购物车数据库的存储情况,看是否显示数量信息
        if(ZhuDouDB1.getInstance(mContext).getGoodsNumber(mContext,data.id) == 0){
            // A stored count of zero hides both the count text and mImgJian, leaving mImgJia as
            // the only control; the text is cleared too, because a recycled holder may still show
            // an older count.
            holder.mNumber.setText("");
            holder.mNumber.setVisibility(View.GONE);
            holder.mImgJian.setVisibility(View.GONE);
        }else{
            // The count is read from ZhuDouDB1 again here rather than reused from the check; a
            // count of 3 shows as "3".
            holder.mNumber.setText(ZhuDouDB1.getInstance(mContext).getGoodsNumber(mContext,data.id)+"");
            holder.mNumber.setVisibility(View.VISIBLE);
            holder.mImgJian.setVisibility(View.VISIBLE);
        }


        // Handlers are attached on every bind so each anonymous handler captures this holder;
        // callbacks receive the holder itself, not a position.
        setOnListtener(holder);

    }

    /**
     * 初始化加减监听
     * @param holder
     */
    protected void setOnListtener(final ViewHolder holder){
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder);
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
            holder.mImgJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemJiaClick(holder);
                }
            });
            holder.mImgJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemJianClick(holder);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read here without
        // a check.
        return mListContentData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTitle;
        public RatingBar mRatingBar;
        public TextView mYueSale;
        public TextView mPrice;
        public ImageView mImgJia;
        public ImageView mImgJian;
        public TextView mNumber;

        public ViewHolder(View view){
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.item_menu_content_img);
            mTitle = (TextView) view.findViewById(R.id.item_menu_content_title);
            mRatingBar = (RatingBar) view.findViewById(R.id.item_menu_content_star);
            mYueSale = (TextView) view.findViewById(R.id.item_menu_content_sale);
            mPrice = (TextView) view.findViewById(R.id.item_menu_content_price);
            mImgJia = (ImageView) view.findViewById(R.id.item_menu_content_jia);
            mImgJian = (ImageView) view.findViewById(R.id.item_menu_content_jian);
            mNumber = (TextView) view.findViewById(R.id.item_menu_content_number);
        }
    }

    /**
     * Each callback receives the holder of the touched row; onItemJiaClick comes from mImgJia and
     * onItemJianClick from mImgJian.
     */
    public interface OnItemClickListener{
        void onItemClick(ViewHolder viewHolder);
        void onItemLongClick(ViewHolder viewHolder);
        void onItemJiaClick(ViewHolder viewHolder);
        void onItemJianClick(ViewHolder viewHolder);
    }
}
