/*
 * Shows one product handed in through the launching Intent as a serialized GoodsBean: banner
 * images, a list of detail images, the price, service labels, a cart badge and a quantity stepper
 * with add-to-cart and buy-now buttons. onCreate reads the bean, registers a broadcast receiver
 * that refreshes the badge, and builds the views. onResume asks RequestService for the live
 * status, and the Handler's reply overwrites status, stock list and quantity, greying the buttons
 * when stock is 1 or less. The stepper and both buttons share quantity and limitCount, so a
 * selection is capped by whichever of the two is smaller. Actions that need a session open
 * Login_Activity for a result, and that result decides whether the badge shows.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.ImgFlowAdapter;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.bean.Stock;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.datasave.ZhuDouDB1;
import com.elrelor.zhudou.imageloader.GlideImageLoader;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.BannerLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 单个商品的详情页面
 */

public class GoodsDetailActivity extends Activity {


    /**
     * Sent as the "tag" extra when tologin opens the login screen.
     */
    private String tag = "GoodsDetailActivity";

    private Context mContext;
    //轮播图控件
    private BannerLayout banner;
    //头部标题
    private TextView tv_title;
    //商品详细描述
    private TextView tv_decription;
    //商品的价格
    private TextView tv_price;
    private TextView tv_tab_left;
    //商品详细信息的展示列表
    private RecyclerView recyclerview;
    //右下角的购物车的图标
    private ImageView m_list_car;
    //购物车中商品的数量
    private TextView tv_shopcar_num;
    //选择的商品的数量
    private TextView tv_select_num;
    //头部的后退的按钮
    private ImageView iv_back;
    //右下角的加号的按钮
    private ImageView iv_jia;
    //右下角的减号的按钮
    private ImageView iv_jian;
    //右下角的立即购买的按钮
    private TextView tv_buy_now;
    //右下角的加入到购物车的按钮
    private TextView tv_add;
    //没有详情数据的时候显示
    private TextView tv_nodata;
    //服务1
    private TextView tv_service1;
    //服务2
    private TextView tv_service2;
    //服务3
    private TextView tv_service3;
    //服务4
    private TextView tv_service4;
    /**
     * Rows for the third and fourth service labels; initview makes them INVISIBLE, which keeps
     * their layout space, when those labels are empty.
     */
    private LinearLayout ll_server3;
    private LinearLayout ll_server4;
    //商品已经售完的图片
    private ImageView iv_sellout;
    /*
   *  商品的库存数量
   */
    private int quantity;

    /**
     * Per-order purchase cap, set from Constant.max_order_item in onCreate; every click handler
     * compares it with quantity to decide whether the cap or the stock is the limit.
     */
    private int limitCount;

    //传递过来的商品
    private GoodsBean goodsBean;


    //用于滚动的view
    private ScrollView scrollView;
    /**
     * Placeholder shown in place of the banner when the bean has no topics.
     */
    private ImageView iv_empty;
    //商品的id
    private long id;

    //接收商品状态请求的结果
    Handler handler = new Handler() {


        // what 100 carries the ArrayList<GoodsBean> from getGoodstatus, and what 1000 signals a
        // failed request; any other code is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Only the first bean and its first stock entry are read, so an empty list or
                // stockList throws here. The quantity read here replaces the placeholder
                // limitCount + 1 set in onCreate, so later clicks use server stock: with a cap of
                // 5 and a server quantity of 3, the plus button stops at 3.
                case 100:
                    ArrayList<GoodsBean> goodsBeens = (ArrayList<GoodsBean>) msg.obj;
                    //只有一条数据，所以不用遍历
                    GoodsBean bean = goodsBeens.get(0);
                    // The field status is updated, but goodsBean.status keeps the Intent value
                    // that the click handlers check; buy-now copies this field into the bean only
                    // before opening checkout.
                    status = bean.status;
                    stockList = bean.stockList;
                    Stock stock = bean.stockList.get(0);
                    quantity = stock.quantity;
                    size = stock.size;

                    // Stock of 1 or less is treated as sold out, with the same grey-out initview
                    // applies when status is not 1; this branch only disables and never re-enables
                    // the buttons.
                    if (quantity <= 1) {
                        iv_sellout.setVisibility(View.VISIBLE);
                        tv_buy_now.setEnabled(false);
                        tv_add.setEnabled(false);
                        tv_buy_now.setBackgroundColor(getResources().getColor(R.color.gray));
                        tv_add.setBackgroundColor(getResources().getColor(R.color.gray));
                    }

                    break;
                // tryCount starts at 0 and passes the check at 0, 1 and 2, so at most three
                // re-requests are made. It is never reset, so the budget covers the whole activity
                // life, including the requests sent from onResume.
                case 1000:
                    //请求失败时重试
                    if (tryCount <= 2) {
                        tryCount++;
                        RequestService.getGoodstatus(mContext, "" + id, handler);
                    }
                    break;
            }

        }
    };
    /**
     * Server stock list and status from the last successful reply; buy-now copies both into the
     * bean it sends to CheckOutActivity.
     */
    private ArrayList<Stock> stockList;
    private int status;
    private int tryCount;
    private String size;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts while this
     * activity exists, even when it is in the background.
     */
    private ShopCarReciver shopCarReciver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_goods_detail);
        mContext = this;
        // Requires the "goods" extra; without it goodsBean is null and the next line throws.
        goodsBean = (GoodsBean) this.getIntent().getSerializableExtra("goods");
        // Seeds status from the Intent until the status reply arrives.
        status = goodsBean.status;
        //购物车商品数量改变的广播接收者
        shopCarReciver = new ShopCarReciver();
        IntentFilter mFilter = new IntentFilter(SvrInfo.SHOPCARRECEIVER);
        registerReceiver(shopCarReciver, mFilter);

        id = goodsBean.id;
        // With no network a dialog is shown, but setup continues and the page is still built from
        // the Intent data.
        boolean networkAvailable = Utils.isNetworkAvailable(mContext);
        if (!networkAvailable) {

            Utils.showNetWorkDialog(this, mContext, handler, null);
        }
        // initview attaches the listeners, but they only read limitCount and quantity when
        // clicked, so setting both after this call is enough.
        initview();
        limitCount = Constant.max_order_item;
        // limitCount + 1 puts quantity in the stock-above-cap branch, so before the status reply
        // the stepper is capped by limitCount alone; with a cap of 5, quantity starts at 6.
        quantity = limitCount + 1;


        // Umeng event "goodsdetail" tagged with the product name.
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("goodsname", goodsBean.name);
        MobclickAgent.onEvent(mContext, "goodsdetail", hashmap);
    }

    /**
     * Binds all views, fills the service labels, images, description, title, price and badge,
     * applies the sold-out state from the Intent bean, then attaches listeners.
     */
    private void initview() {
        banner = (BannerLayout) findViewById(R.id.banner);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tv_decription = (TextView) findViewById(R.id.tv_discription);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_tab_left = (TextView) findViewById(R.id.tv_tab_left);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        m_list_car = (ImageView) findViewById(R.id.m_list_car);
        tv_shopcar_num = (TextView) findViewById(R.id.tv_shopcar_num);
        tv_select_num = (TextView) findViewById(R.id.tv_select_num);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_jia = (ImageView) findViewById(R.id.iv_jia);
        iv_jian = (ImageView) findViewById(R.id.iv_jian);
        iv_sellout = (ImageView) findViewById(R.id.iv_sellout);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_buy_now = (TextView) findViewById(R.id.tv_buy_now);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);


        tv_service1 = (TextView) findViewById(R.id.tv_service1);
        tv_service2 = (TextView) findViewById(R.id.tv_service2);
        tv_service3 = (TextView) findViewById(R.id.tv_service3);
        tv_service4 = (TextView) findViewById(R.id.tv_service4);
        ll_server3 = (LinearLayout) findViewById(R.id.ll_server3);
        ll_server4 = (LinearLayout) findViewById(R.id.ll_server4);
        String mall_service = Constant.mall_service;

        // Splits on a literal pipe. For "A|B||D" the third entry is empty, so rows 3 and 4 are
        // hidden, and "D" is still set on a row that stays invisible. Java's split drops trailing
        // empty strings, so "A|B|" gives length 2 and rows 3 and 4 keep their layout text.
        String[] serv = mall_service.split("\\|");
        if (!TextUtils.isEmpty(serv[0])) {
            tv_service1.setText(serv[0]);
        }
        if (serv != null) {
            if (serv.length >= 2) {
                if (!TextUtils.isEmpty(serv[1])) {
                    tv_service2.setText(serv[1]);
                }
            }
            if (serv.length >= 3) {
                if (!TextUtils.isEmpty(serv[2])) {
                    tv_service3.setText(serv[2]);
                } else {
                    ll_server3.setVisibility(View.INVISIBLE);
                    ll_server4.setVisibility(View.INVISIBLE);
                }
            }
            if (serv.length >= 4) {
                if (!TextUtils.isEmpty(serv[3])) {
                    tv_service4.setText(serv[3]);
                } else {
                    ll_server4.setVisibility(View.INVISIBLE);
                }
            }

            // Cart badge visibility follows the login status.
            boolean loginStatus = Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken());
            // True here means isempty reported the token empty, that is, there is no session, so
            // the badge is hidden.
            if (loginStatus) {
                tv_shopcar_num.setVisibility(View.GONE);
            } else {
                tv_shopcar_num.setVisibility(View.VISIBLE);
            }
        }

        // Starts the page at the top.
        scrollView.smoothScrollTo(0, 0);


        // Keeps the RecyclerView from taking focus, which could otherwise scroll the enclosing
        // ScrollView away from the top.
        recyclerview.setFocusable(false);
        // The literal text "null" is handled like a missing description.
        if (goodsBean.desc_text == null || goodsBean.desc_text.equals("") || goodsBean.desc_text.equals("null")) {
            tv_decription.setVisibility(View.GONE);
        }

        ArrayList<String> images = new ArrayList<>();
        String[] flows = null;
        // details and topics are comma-separated lists: details feed the detail list, topics the
        // banner. Left null when empty.
        if (!TextUtils.isEmpty(goodsBean.details)) {
            flows = goodsBean.details.split(",");
        }
        String[] imgs = null;
        if (!TextUtils.isEmpty(goodsBean.topics)) {
            iv_empty.setVisibility(View.GONE);
            imgs = goodsBean.topics.split(",");
        } else {
            banner.setVisibility(View.GONE);
            iv_empty.setVisibility(View.VISIBLE);
        }

        // A string of commas such as "," splits to length 0, because the trailing empty entries
        // are dropped, so it shows tv_nodata just like a missing field.
        if (flows == null || flows.length == 0) {
            recyclerview.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
            // Single column with vertical scrolling turned off, so the list does not scroll on its
            // own and the outer ScrollView scrolls the whole page.
            recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerview.setAdapter(new ImgFlowAdapter(flows, this));
        }

        if (imgs != null && imgs.length > 0) {
            Collections.addAll(images, imgs);
            //banner设置方法全部调用完毕时最后调用
            banner.setImageLoader(new GlideImageLoader());
            banner.setViewUrls(images);
            // A single banner image turns autoplay off.
            if (imgs.length == 1) {

                banner.setAutoPlay(false);

            } else {
                banner.setAutoPlay(true);
            }

        }

        tv_decription.setText(goodsBean.desc_text);
        tv_title.setText(goodsBean.name);
        // Two decimals and at least one integer digit: 12.5 shows as "¥12.50", 0.3 as "¥0.30".
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        tv_price.setText("¥" + decimalFormat.format(goodsBean.sale_price));
        /*
        购物车图标上的小字
         */
        setShopCarNum();

        // 1 is the on-sale status; any other value shows the sold-out image and disables both
        // buttons.
        if (goodsBean.status == 1) {
            iv_sellout.setVisibility(View.GONE);
            tv_buy_now.setEnabled(true);
            tv_add.setEnabled(true);
        } else {
            iv_sellout.setVisibility(View.VISIBLE);
            tv_buy_now.setEnabled(false);
            tv_add.setEnabled(false);
            tv_buy_now.setBackgroundColor(getResources().getColor(R.color.gray));
            tv_add.setBackgroundColor(getResources().getColor(R.color.gray));
        }
        addListener();

    }

    /**
     * Runs each time the page returns to the foreground, for example after checkout or the cart,
     * so stock and status are fetched again; the reply lands in handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RequestService.getGoodstatus(this, "" + id, handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shopCarReciver);
    }

    /**
     * requestCode is not checked. Any result other than Login_Activity.resultCode, including
     * backing out of the login screen, hides the badge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Login_Activity.resultCode) {
            tv_shopcar_num.setVisibility(View.VISIBLE);
            setShopCarNum();
        } else {
            tv_shopcar_num.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the cart total from ZhuDouDB1: 99 or more shows "99+" at text size 9, so 120 becomes
     * "99+", and a smaller total such as 7 shows "7" at size 12.
     */
    private void setShopCarNum() {
        int goodsNumberAll = ZhuDouDB1.getInstance(mContext).getGoodsNumberAll(mContext);
        if (goodsNumberAll >= 99) {
            tv_shopcar_num.setTextSize(9);
            tv_shopcar_num.setText("99+");
        } else {
            tv_shopcar_num.setTextSize(12);
            tv_shopcar_num.setText("" + ZhuDouDB1.getInstance(mContext).getGoodsNumberAll(mContext));
        }
    }

    private void addListener() {


        /**
         * 添加商品到购物车
         * 将选择的商品数量插入数据库
         */
        tv_add.setOnClickListener(new View.OnClickListener() {
            // Checks the session, then the Intent status, then inserts the bean into ZhuDouDB1
            // before reading goodsnum for this id, merging the selection with what is already in
            // the cart. The merged total is written only when it fits the limit. Otherwise the
            // selector is cut to what still fits and a toast explains, and the user must tap
            // again.
            @Override
            public void onClick(View v) {
                boolean loginStatus = Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken());
                if (loginStatus) {
                    tologin();
                } else {
                    if (goodsBean.status != 1) {
                        Log.e("test", "goodsBean.status ==" + goodsBean.status);
                        Utils.ShowToast(mContext, "本商品卖光了");
                        return;
                    }
                    ZhuDouDB1.getInstance(mContext).insertGoods(goodsBean);
                    //购物车中已有的数量
                    int goodsnum = ZhuDouDB1.getInstance(mContext).requryGoodBygoodsid(id).goodsnum;
                    int i = Integer.parseInt(tv_select_num.getText().toString());
                    // The cap is the limit. With a limit of 5 and 3 in the cart, selecting 4 makes
                    // 7, so the selector becomes 2 and nothing is written. With 5 already in the
                    // cart the selector resets to 1. With 2 in the cart, selecting 3 writes 5.
                    if (quantity > limitCount) {//库存超过限购数量
                        if (i + goodsnum > limitCount) {
                            if (goodsnum > 0) {
                                if (limitCount - goodsnum > 0)//还能添加的数量
                                {
                                    tv_select_num.setText(limitCount - goodsnum + "");
                                    Utils.ShowToast(mContext, "本商品限购" + limitCount + "件,您购物车中已有" + goodsnum + "件,本次只能添加" + (limitCount - goodsnum) + "件");
                                } else {
                                    tv_select_num.setText("1");
                                    Utils.ShowToast(mContext, "抱歉,不能加入购物车!本商品限购" + limitCount + "件,您购物车中已有" + goodsnum + "件");
                                }
                            } else {
                                ZhuDouDB1.getInstance(mContext).updateIsShopCar(mContext, id, 1);
                                ZhuDouDB1.getInstance(mContext).updateNum(mContext, id, String.valueOf(limitCount));
                            }
                        } else if (i + goodsnum <= limitCount) {
                            ZhuDouDB1.getInstance(mContext).updateIsShopCar(mContext, id, 1);
                            ZhuDouDB1.getInstance(mContext).updateNum(mContext, id, String.valueOf(i + goodsnum));
                        }
                    } else if (quantity <= limitCount && quantity > 1) {//库存不超过限购数量
                        if (i + goodsnum > quantity) {
                            if (goodsnum > 0) {
                                if (quantity - goodsnum > 0)//还能添加的数量
                                {
                                    tv_select_num.setText(quantity - goodsnum + "");
                                    if (quantity == limitCount)//库存等于限购数量
                                    {
                                        Utils.ShowToast(mContext, "本商品限购" + limitCount + "件,您购物车中已有" + goodsnum + "件,本次只能添加" + (quantity - goodsnum) + "件");
                                    } else {//否则为库存有限
                                        Utils.ShowToast(mContext, "本商品库存仅剩" + quantity + "件了,您购物车中已有" + goodsnum + "件,本次只能添加" + (quantity - goodsnum) + "件");
                                    }

                                } else {
                                    tv_select_num.setText("1");

                                    if (quantity == limitCount) {
                                        Utils.ShowToast(mContext, "抱歉,不能加入购物车!本商品库限购" + limitCount + "件,购物车中已有" + goodsnum + "件");
                                    } else {
                                        Utils.ShowToast(mContext, "抱歉,不能加入购物车!本商品库存仅剩" + quantity + "件,购物车中已有" + goodsnum + "件");
                                    }
                                }
                            } else {
                                // Empty cart but the selection is above stock: the stock count is
                                // written in its place.
                                if (quantity - goodsnum > 0) {
                                    ZhuDouDB1.getInstance(mContext).updateIsShopCar(mContext, id, 1);
                                    ZhuDouDB1.getInstance(mContext).updateNum(mContext, id, String.valueOf(quantity));
                                }
                            }
                        } else if (i + goodsnum <= quantity) {
                            ZhuDouDB1.getInstance(mContext).updateIsShopCar(mContext, id, 1);
                            ZhuDouDB1.getInstance(mContext).updateNum(mContext, id, String.valueOf(i + goodsnum));
                        }
                    } else {//库存不足
                        Log.e("test", "quanty<0");
                        Utils.ShowToast(mContext, "本商品卖光了");
                    }
                }

            }
        });
        /*
        立即购买
         */
        tv_buy_now.setOnClickListener(new View.OnClickListener() {
            // Needs a session, status 1 on the Intent bean, stock above 1 and a selection of at
            // least 1. It writes the selection, server stock list and status into the shared
            // goodsBean before serializing it to CheckOutActivity.
            @Override
            public void onClick(View v) {
                /*
                满足条件：1.已登录  2.商品在售 3.商品库存 > 1  4.选择的数量 >= 1
                 */
                boolean loginStatus = Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken());
                if (loginStatus) {
                    tologin();
                } else {
                    if (goodsBean.status != 1) {
                        Log.e("test", "goodsBean.status ==" + goodsBean.status);
                        Utils.ShowToast(mContext, "本商品卖光了");
                        return;
                    }
                    int i = Integer.parseInt(tv_select_num.getText().toString());
                    if (quantity > 1 && i >= 1) {
                        Intent intent = new Intent(mContext, CheckOutActivity.class);
                        goodsBean.goodsnum = i;
                        goodsBean.stockList = stockList;
                        goodsBean.status = status;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goodsBean", goodsBean);
                        intent.putExtras(bundle);
                        GoodsDetailActivity.this.startActivity(intent);
                    } else {
                        Log.e("test", "quantity <= 1");
                        Utils.ShowToast(mContext, "本商品卖光了");
                    }

                }
                // The analytics event fires on every tap, including taps sent to login or refused.
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("goodsname", goodsBean.name);
                MobclickAgent.onEvent(mContext, "buygoodsonce", hashmap);
            }
        });

        /**
         * 购物车图标的点击事件
         */
        m_list_car.setOnClickListener(new View.OnClickListener() {
            // Opens the cart only with a session; otherwise it goes to login.
            @Override
            public void onClick(View v) {
                boolean loginStatus = Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken());
                if (loginStatus) {
                    tologin();
                } else {
                    GoodsDetailActivity.this.startActivity(new Intent(mContext, ShopCarActivity.class));
                }

            }
        });
        /**
         *头部的返回键
         */
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the page; onDestroy then unregisters the receiver.
                GoodsDetailActivity.this.finish();
            }
        });
        /**
         * 右下角的减号图标
         */
        iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only lowers the count when it is 2 or more, so it never goes below 1. The icon
                // test uses the new value minus 1: 3 becomes 2 and shows the "one" icon, while 4
                // becomes 3 and keeps the "more" icon.
                if (Integer.parseInt(tv_select_num.getText().toString()) >= 2) {
                    tv_select_num.setText(String.valueOf(Integer.parseInt(tv_select_num.getText().toString()) - 1));
                    if (Integer.parseInt(tv_select_num.getText().toString()) - 1 <= 1) {
                        iv_jian.setImageResource(R.drawable.number_minus_one);
                    } else {
                        iv_jian.setImageResource(R.drawable.number_minus_more);
                    }
                }

            }
        });
        /**
         *右下角的加号图标
         */
        iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the count by 1 up to the same cap used by add-to-cart. With a limit of 5
                // and stock 9 it stops at 5; with stock 3 and a limit of 5 it stops at 3, writing
                // the cap back and showing a toast. Stock of 1 or less only shows the sold-out
                // toast.
                if (goodsBean.status != 1) {
                    Utils.ShowToast(mContext, "本商品卖光了");
                    return;
                }
                int i = Integer.parseInt(tv_select_num.getText().toString());
                if (quantity > limitCount) {
                    if (i >= limitCount) {
                        Utils.ShowToast(mContext, "本商品限购" + limitCount + "件");
                        tv_select_num.setText("" + limitCount);
                    } else {
                        tv_select_num.setText(String.valueOf(Integer.parseInt(tv_select_num.getText().toString()) + 1));
                        iv_jian.setImageResource(R.drawable.number_minus_more);
                    }

                } else if (quantity <= limitCount && quantity > 1) {
                    if (i >= quantity) {
                        Utils.ShowToast(mContext, "本商品库存仅剩" + quantity + "件了");
                        tv_select_num.setText("" + quantity);
                    } else {
                        tv_select_num.setText(String.valueOf(Integer.parseInt(tv_select_num.getText().toString()) + 1));
                        iv_jian.setImageResource(R.drawable.number_minus_more);
                    }

                } else {

                    Utils.ShowToast(mContext, "本商品卖光了");
                }

            }
        });
    }

    /**
     * The result returns to onActivityResult, which shows or hides the badge.
     */
    private void tologin() {
        Intent intent = new Intent(mContext, Login_Activity.class);
        intent.putExtra("tag", tag);
        this.startActivityForResult(intent, Login_Activity.requestCode);
    }

    //购物车商品数量改变的广播接收者
    class ShopCarReciver extends BroadcastReceiver {
        /**
         * Called for SvrInfo.SHOPCARRECEIVER broadcasts and recounts the badge from the database.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("test", "已经更改了商品数量---");
            setShopCarNum();
        }
    }


}
