/*
 * Shows orders in an expandable list. Each group row is an order header with its code and, in mode
 * 0, a colored status label. Each child row is one goods item of that order, and its action
 * controls are tagged with their OrderInfo. The adapter handles those clicks itself, opening
 * activities or showing confirmation dialogs that send RequestService calls. Replies reach the
 * shared hanlder, which sends an order-update broadcast or opens shipping screens; cancel and
 * delete replies pass through handlerFor so the order field names the right order while they are
 * handled.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.ActivityShip;
import com.elrelor.zhudou.activity.Activity_PaymentMode;
import com.elrelor.zhudou.activity.OrderDetailActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.bean.OrderInfo;
import com.elrelor.zhudou.service.RequestService;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing OnClickListener lets this one adapter instance serve the detail, pay, cancel and
 * delete controls of every row, told apart by view id in onClick.
 */
public class Adapter_Order extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Used to inflate rows and dialogs, read colors, start activities and send the update
     * broadcast.
     */
    private Context context;

    /**
     * Kept as the reference passed in, so groups and children are read from the caller's list at
     * each call.
     */
    private List<OrderInfo> listOrder;

    /**
     * List-wide mode; only the value 0 makes getGroupView set a status label.
     */
    private int state;

    public Adapter_Order(Context con, List<OrderInfo> listOrder, int state) {
        this.context = con;
        this.listOrder = listOrder;
        this.state = state;
    }

    @Override
    public int getGroupCount() {
        // A null list shows as an empty list instead of failing.
        return listOrder == null ? 0 : listOrder.size();
    }

    @Override
    public int getChildrenCount(int i) {
        if (listOrder == null)
            return 0;
        if (listOrder.get(i) == null)
            return 0;
        if (listOrder.get(i).goodsList == null)
            return 0;
        return listOrder.get(i).goodsList.size();
    }

    @Override
    public Object getGroup(int i) {
        // Returns the position, not the OrderInfo; callers that need the order must index
        // listOrder themselves.
        return i;
    }

    @Override
    public Object getChild(int i, int i1) {
        return listOrder.get(i).goodsList.get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are only unique within one order, which is why hasStableIds reports false.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, so no label or
        // listener from another order can carry over.
        View view1 = LayoutInflater.from(context).inflate(R.layout.item_one, null);

        TextView order_code = (TextView) view1.findViewById(R.id.tv_title);

        TextView tv_state = (TextView) view1.findViewById(R.id.tv_state);

        // A null order still gets a row, but without code or status, and is not clickable.
        if (listOrder.get(i) == null) {
            view1.setOnClickListener(null);
            return view1;
        }

        // Order state 1 gets the red label, states 2 to 5 get green labels, with 2 and 3 sharing
        // one label, and state 6 gets grey. Any other value leaves the layout's default text.
        if (state == 0) {
            if (listOrder.get(i).state == 1) {
                tv_state.setText("待付款");
                tv_state.setTextColor(context.getResources().getColor(R.color.red_D42323));
            } else if (listOrder.get(i).state == 4) {
                tv_state.setText("已发货");
                tv_state.setTextColor(context.getResources().getColor(R.color.base_green));
            } else if (listOrder.get(i).state == 5) {
                tv_state.setText("已完成");
                tv_state.setTextColor(context.getResources().getColor(R.color.base_green));
            } else if (listOrder.get(i).state == 6) {
                tv_state.setText("已取消");
                tv_state.setTextColor(context.getResources().getColor(R.color.canclegray));
            } else if (listOrder.get(i).state == 2 || listOrder.get(i).state == 3) {
                tv_state.setText("待发货");
                tv_state.setTextColor(context.getResources().getColor(R.color.base_green));
            }
        }

        order_code.setText("订单号:" + listOrder.get(i).order_code);

        view1.setOnClickListener(null);

        return view1;
    }

    @Override
    public View getChildView(final int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        // Unlike getChildrenCount, this has no null guard and relies on the list having produced a
        // nonzero child count for this group.
        final GoodsBean data = listOrder.get(i).goodsList.get(i1);
        // A new holder and row are built each time, so every visibility change below starts from
        // the layout defaults.
        ViewHolder holder = new ViewHolder();
        View view1 = LayoutInflater.from(context).inflate(R.layout.order_item, null);
        holder.storeName = (TextView) view1.findViewById(R.id.storeName);

        holder.checkOut_price = (TextView) view1.findViewById(R.id.checkOut_price);

        holder.checkOut_number = (TextView) view1.findViewById(R.id.checkOut_number);

        holder.checkOut_singlePrice = (TextView) view1.findViewById(R.id.checkOut_singlePrice);
        holder.iv_logo = (ImageView) view1.findViewById(R.id.iv_logo);

        holder.rl_shifu = (LinearLayout) view1.findViewById(R.id.rl_shifu);
        holder.rl_item = (RelativeLayout) view1.findViewById(R.id.rl_item);
        holder.tv_ship = (TextView) view1.findViewById(R.id.tv_ship);
        holder.ll_pay = (LinearLayout) view1.findViewById(R.id.ll_pay);
        holder.tv_pay = (TextView) view1.findViewById(R.id.tv_pay);
        holder.tv_cancle = (TextView) view1.findViewById(R.id.tv_cancle);
        holder.tv_delete = (TextView) view1.findViewById(R.id.tv_delete);
        view1.setTag(holder);
        // Only the last goods item shows the summary row, so an order with 3 items shows its total
        // once, under item index 2.
        if (i1 == listOrder.get(i).goodsList.size() - 1) {
            holder.rl_shifu.setVisibility(View.VISIBLE);
        }
        holder.storeName.setText(data.name);

        // The order's pay_price is shown, not a per-item amount; the per-item price goes in
        // checkOut_singlePrice.
        holder.checkOut_price.setText("￥" + listOrder.get(i).pay_price);

        holder.checkOut_number.setText("×" + data.goodsnum);

        holder.checkOut_singlePrice.setText("￥" + data.sale_price);
        ImageLoader.getInstance().displayImage(data.icon, holder.iv_logo, ZhudouApplication.optionsSmallImagePhoto,
                null);
        final OrderInfo orderInfo = listOrder.get(i);
        // Only one action group is shown per state: the pay and cancel row for 1, the shipping
        // link for 4, the delete link for 6. Other states show none.
        if (orderInfo.state == 1) {
            holder.ll_pay.setVisibility(View.VISIBLE);
        } else if (orderInfo.state == 4) {
            holder.tv_ship.setVisibility(View.VISIBLE);
        } else if (orderInfo.state == 6) {
            holder.tv_delete.setVisibility(View.VISIBLE);
        }

        // Tagging each control with its order lets the shared onClick recover which order was
        // tapped without knowing the row position.
        holder.rl_item.setTag(orderInfo);
        holder.tv_cancle.setTag(orderInfo);
        holder.tv_pay.setTag(orderInfo);
        holder.tv_delete.setTag(orderInfo);
        holder.tv_delete.setOnClickListener(this);
        holder.rl_item.setOnClickListener(this);

        holder.tv_ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog must exist before the request, because the 500 and 600 replies on
                // hanlder dismiss it.
                progressDialog = ProgressDialog.show(context, "", "数据请求中...", true, true);
                // The shared hanlder is passed directly here, since the ship replies do not read
                // the order field.
                RequestService.ordership(context, orderInfo.order_code, hanlder);
            }
        });
        holder.tv_pay.setOnClickListener(this);
        holder.tv_cancle.setOnClickListener(this);
        return view1;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    private class ViewHolder {
        public TextView storeName;
        public TextView checkOut_price;
        public TextView checkOut_number;
        public TextView checkOut_singlePrice;
        public ImageView iv_logo;
        public LinearLayout rl_shifu;
        public RelativeLayout rl_item;
        public TextView tv_ship;
        public LinearLayout ll_pay;
        public TextView tv_pay;
        public TextView tv_cancle;
        public TextView tv_delete;
    }

    /**
     * Created only by the shipping tap and dismissed by the 500 and 600 replies.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by the latest tap in onClick. Deleting reads it, so it acts on whichever order was
     * tapped last. The 208 and 209 results read it while it holds the order of their request.
     */
    OrderInfo order;

    @Override
    public void onClick(View view) {
        // Every case first copies the tapped view's tag into order, so later reply handling starts
        // from the last tapped order.
        switch (view.getId()) {
            case R.id.rl_item:

                order = (OrderInfo) view.getTag();
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("code", order.order_code);
                context.startActivity(intent);

                break;

            case R.id.tv_cancle:
                order = (OrderInfo) view.getTag();
                cancleorder(order);
                break;
            case R.id.tv_pay:
                order = (OrderInfo) view.getTag();
                Intent intent2 = new Intent(context, Activity_PaymentMode.class);
                intent2.putExtra("order_code" , order.order_code);
                context.startActivity(intent2);
                break;
            case R.id.tv_delete:
                order = (OrderInfo) view.getTag();
                deleteorder(order);
                break;
            default:
                break;
        }
    }

    /**
     * A confirmation dialog; Cancel only closes it, and confirming sends the request and then
     * closes it.
     */
    private void cancleorder(final OrderInfo orderInfo) {
        final Dialog Code_dialog = new Dialog(context, R.style.custom_dialog);
        View view_Code = LayoutInflater.from(context).inflate(R.layout.dialog_exitaccount, null);
        Button btn_sure = (Button) view_Code.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) view_Code.findViewById(R.id.btn_cancle);

        TextView content = (TextView) view_Code.findViewById(R.id.content);
        content.setText("确认取消该订单吗？");
        Code_dialog.setContentView(view_Code);
        Code_dialog.show();
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Code_dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // handlerFor binds the reply to orderInfo. A later tap on another row then cannot
                // change which order code the broadcast carries.
                RequestService.cancleorder(context, orderInfo.order_code, handlerFor(orderInfo));
                Code_dialog.dismiss();
            }
        });
    }

    private void deleteorder(OrderInfo info) {
        final Dialog Code_dialog = new Dialog(context, R.style.custom_dialog);
        View view_Code = LayoutInflater.from(context).inflate(R.layout.dialog_exitaccount, null);
        Button btn_sure = (Button) view_Code.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) view_Code.findViewById(R.id.btn_cancle);

        TextView content = (TextView) view_Code.findViewById(R.id.content);
        content.setText("订单删除后不可恢复，确定删除?");
        Code_dialog.setContentView(view_Code);
        Code_dialog.show();
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Code_dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request and its reply both use the order held in the field when the confirm
                // button is pressed.
                RequestService.deleteorder(context, order.order_code, handlerFor(order));
                Code_dialog.dismiss();
            }
        });
    }

    /**
     * Wraps the shared hanlder for one request. handleMessage calls hanlder directly on the same
     * thread, so swapping the field around that call is enough. Example: cancel is sent for order
     * A, then delete is tapped on B, so order is B. When A's reply 208 arrives, order becomes A,
     * the broadcast carries A's code, and order returns to B.
     */
    private Handler handlerFor(final OrderInfo target) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                OrderInfo last = order;
                order = target;
                hanlder.handleMessage(msg);
                order = last;
            }
        };
    }

    /**
     * Created with the no-argument constructor, so the adapter must be built on a thread with a
     * Looper; replies are handled on that thread.
     */
    Handler hanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Replies 208 and 209 send the same update broadcast for order.order_code. They
                // differ only in the delete flag, false for 208 and true for 209.
                case 208:
                    Intent intent = new Intent();
                    intent.setAction("com.example.corn");
                    intent.putExtra("delete", false);
                    intent.putExtra("action", "updatepayorder");
                    intent.putExtra("order_code", order.order_code);
                    context.sendBroadcast(intent);
                    break;
                case 209:
                    Intent intent2 = new Intent();
                    intent2.setAction("com.example.corn");
                    intent2.putExtra("delete", true);
                    intent2.putExtra("action", "updatepayorder");
                    intent2.putExtra("order_code", order.order_code);
                    context.sendBroadcast(intent2);
                    break;
                case 500:
                    // This assumes the shipping tap created progressDialog before its request.
                    progressDialog.dismiss();
                    // Every element must be Serializable for the extra below. One ActivityShip
                    // screen is started per element, so a two-item list opens two screens.
                    List list = (List) msg.obj;
                    for (int i = 0; i < list.size(); i++) {
                        Intent intent3 = new Intent(context, ActivityShip.class);
                        intent3.putExtra("shipbean", (Serializable) list.get(i));
                        context.startActivity(intent3);
                    }
                    break;
                case 600:
                    // Reply 600 only closes the progress dialog and opens nothing.
                    progressDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };
}
