/*
 * A RecyclerView adapter that shows one image per URL string in arr, each in an
 * item_detailgoods_flow row loaded through ImageLoader with the application's clear-image options.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;

public class ImgFlowAdapter extends RecyclerView.Adapter<ImgFlowAdapter.ViewHolder> {

  /**
   * The array's length sets the item count; it is held by reference, so the adapter reflects any
   * change to its elements.
   */
  private String[] arr;
  private Context context;

  public ImgFlowAdapter(String[] arr, Context context) {
    this.arr = arr;
    this.context = context;
  }

  /**
   * 继承自 RecyclerView.ViewHolder，在构造函数中取出 item_detailgoods_flow 布局中的图片 View
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;

    public ViewHolder(View view) {
      super(view);
      imageView = (ImageView) view.findViewById(R.id.iv_item_detail);
    }
  }

  private class MyEmptyHolder extends ViewHolder {

    public MyEmptyHolder(View view) {
      super(view);
    }

  }

  @Override
  public ImgFlowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    View itemView;
    ImgFlowAdapter.ViewHolder vHolder = null;
    // attachToRoot must be false here, because RecyclerView adds the item view itself.
    itemView = LayoutInflater.from(this.context).inflate(R.layout.item_detailgoods_flow, parent,false);
    vHolder = new ImgFlowAdapter.ViewHolder(itemView);
    return vHolder;
  }

  @Override
  public void onBindViewHolder(ImgFlowAdapter.ViewHolder holder, int position) {
    // Each position loads the URL at the same index in arr into the holder's image view.
    ImageLoader.getInstance().displayImage(arr[position],holder.imageView,
        ZhudouApplication.optionsClearImagePhoto, null);
  }

  @Override
  public int getItemCount() {
    return arr.length;
  }
}
