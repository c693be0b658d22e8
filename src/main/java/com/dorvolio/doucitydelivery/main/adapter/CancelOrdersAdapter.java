/*
 * Adapts a list of cancelled delivery orders to a RecyclerView and pages it using null entries as
 * loading rows. The caller supplies pages through setData and addData, passing the current and
 * total page numbers. When a loading row is bound, it compares these two numbers and either shows
 * the end-of-list text or calls the registered OnLoadMoreListener. Each order row shows the pickup
 * and delivery details and the distances from the device position kept on MyApplication. It also
 * holds a nested horizontal OrderInfoAdapter, and a click on it opens OrderDetailsActivity with
 * the order id.
 */
package com.dorvolio.doucitydelivery.main.adapter;

import android.icu.math.BigDecimal;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.http.OnLoadMoreListener;
import com.dorvolio.doucitydelivery.main.activity.order.OrderDetailsActivity;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;

import java.util.ArrayList;

/*
    取消订单
 */
public class CancelOrdersAdapter extends RecyclerView.Adapter<CancelOrdersAdapter.MyHolder> {
    /**
     * Holds order rows plus null entries that act as loading markers. setData stores the caller's
     * list itself, so later changes its owner makes to that list show up in getItemCount and in
     * binding.
     */
    ArrayList<MobileOrder> data;
    MyActivity activity;
    /*
        分页
     */
    int page, totalPage;

    public CancelOrdersAdapter(MyActivity activity) {
        data = new ArrayList<>();
        this.activity = activity;
    }


    /**
     * Replaces the list reference and the page counters that the loading row compares. The view is
     * notified only when refresh is true; with false, the recycler sees the new data only after
     * something else notifies it.
     */
    public void setData(ArrayList<MobileOrder> data, int totalPage, int page, boolean refresh) {
        this.data = data;
        this.totalPage = totalPage;
        this.page = page;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * 增加数据
     *
     * @param newData
     * @param totalPage 总页数
     * @param page      当前页
     */
    public void addData(ArrayList<MobileOrder> newData, int totalPage, int page) {
        // New orders go after whatever the list already ends with, including a null loading entry
        // if one is there; this method does not remove that entry.
        this.totalPage = totalPage;
        this.page = page;
        // Each item is appended and announced one at a time, at its own index.
        for (MobileOrder t : newData) {
            data.add(t);
            notifyItemInserted(data.size() - 1);
        }
    }

    //返回列表数据
    public ArrayList<MobileOrder> getDatasList() {
        // Returns the live list, not a copy, so edits made through it change what the adapter
        // shows without notifying it.
        return data;
    }

    //item类型
    private final int LIST_VIEW_ITEM = 0;   //列表内容
    /**
     * Together with LIST_VIEW_ITEM, these are the types returned by getItemViewType and switched
     * on in onCreateViewHolder and MyHolder, so the two values must stay distinct.
     */
    private final int LOAD_VIEW_ITEM = 1;   //加载中

    @Override
    public CancelOrdersAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case LIST_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.cancel_orders_item_view, parent, false);
                break;
            case LOAD_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.list_loadding_item, parent, false);
                break;

        }
        // The view type is passed to the holder so that it looks up only the views the inflated
        // layout contains.
        return new CancelOrdersAdapter.MyHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(CancelOrdersAdapter.MyHolder holder, final int position) {
        // A null entry is the loading row: getItemViewType gave it a holder whose only bound view
        // is loadding_text.
        if (data.get(position) == null) {
            // Example: at page 3 of 3 the row shows the end-of-list text. At page 2 of 3 with a
            // listener set, loadMore is called and the row shows the loading text. If page is
            // greater than totalPage, or no listener is registered, the text is not set here.
            if (page == totalPage) {
                holder.loadding_text.setText("已经到底了！");
            } else if (page < totalPage && onLoadMoreListener != null) {
                //唤醒加载
                onLoadMoreListener.loadMore();
                holder.loadding_text.setText("加载中...");
            }
        } else {

//            用户取货地址
            if (data.get(position).getBusinessAddress() != null && !data.get(position).getBusinessAddress().equals("")) {
                holder.get_address_text.setText(data.get(position).getBusinessAddress());
            } else {
                // Every field is set in both branches, so a recycled holder never keeps text from
                // the order it showed before; null and empty values both give an empty text.
                holder.get_address_text.setText("");
            }
//            配送费
            if (data.get(position).getDeliveryMoney() != null) {
                holder.unit_price_text.setText(data.get(position).getDeliveryMoney() + "");
            } else {
                holder.unit_price_text.setText("");
            }
//            商户
            if (data.get(position).getBusinessName() != null && !data.get(position).getBusinessName().equals("")) {
                holder.get_store_text.setText(data.get(position).getBusinessName());
            } else {
                holder.get_store_text.setText("");
            }
//            用户备注
            if (data.get(position).getRemark() != null) {
                holder.user_attention_text.setText(data.get(position).getRemark());
            } else {
                holder.user_attention_text.setText("");
            }

//            取货距离
            if (data.get(position).getTakeX() != null && data.get(position).getTakeY() != null && MyApplication.latitude != 0 && MyApplication.longitude != 0) {
                // LatLng takes latitude first, so Y is used as latitude and X as longitude. The
                // distance is skipped when the device latitude or longitude is exactly 0.
                LatLng start = new LatLng(data.get(position).getTakeY(), data.get(position).getTakeX());
                LatLng end = new LatLng(MyApplication.latitude, MyApplication.longitude);

                // Gives the straight-line distance in meters between the pickup point and the
                // device position held on MyApplication.
                float distance = AMapUtils.calculateLineDistance(start, end);

                BigDecimal bd = new BigDecimal(distance);
                BigDecimal bd2 = new BigDecimal(1000);
                BigDecimal bd3 = bd.divide(bd2);
                DecimalFormat df = new DecimalFormat();
                String style = "##0.0";//定义要显示的数字的格式
                df.applyPattern(style);// 将格式应用于格式化器
                // Meters are divided by 1000 and formatted with one decimal and at least one
                // integer digit; for example, 560 m gives 0.56, which is shown as 0.6km.
                String distance_text = df.format(bd3.floatValue());

                holder.get_distance_text.setText(distance_text + "km");
            } else {
                holder.get_distance_text.setText("");
            }
//            送达距离
            if (data.get(position).getDeliveryX() != null && data.get(position).getDeliveryY() != null && MyApplication.latitude != 0 && MyApplication.longitude != 0) {
                // The delivery point gets the same computation, with delivery Y as latitude and X
                // as longitude, measured against the device position.
                LatLng start = new LatLng(data.get(position).getDeliveryY(), data.get(position).getDeliveryX());
                LatLng end = new LatLng(MyApplication.latitude, MyApplication.longitude);

                float distance = AMapUtils.calculateLineDistance(start, end);

                BigDecimal bd = new BigDecimal(distance);
                BigDecimal bd2 = new BigDecimal(1000);
                BigDecimal bd3 = bd.divide(bd2);
                DecimalFormat df = new DecimalFormat();
                String style = "##0.0";//定义要显示的数字的格式
                df.applyPattern(style);// 将格式应用于格式化器
                String distance_text = df.format(bd3.floatValue());

                holder.arrive_distance_text.setText(distance_text + "km");
            } else {
                holder.arrive_distance_text.setText("");
            }
//            收货人
            if (data.get(position).getCustomerName() != null && !data.get(position).getCustomerName().equals("")) {
                holder.arrive_store_text.setText(data.get(position).getCustomerName());
            } else {
                holder.arrive_store_text.setText("");
            }
//            收货地址
            if (data.get(position).getCustomerAddress() != null && !data.get(position).getCustomerAddress().equals("")) {
                holder.arrive_address_text.setText(data.get(position).getCustomerAddress());
            } else {
                holder.arrive_address_text.setText("");
            }

//            显示订单信息
            holder.orderInfoAdapter.setData(data.get(position).getText2(), data.get(position).getText1());


            // Each bind sets a new listener, replacing the one from the holder's previous order.
            // On click, it reads the order at the bound position and passes that order's id to
            // OrderDetailsActivity under the key ID.
            holder.order_details_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", data.get(position).getOrderID());
                    activity.openActivity(activity, OrderDetailsActivity.class, bundle, 0);
                }
            });

        }

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    //重新定义一个ViewHolder类集成自RecyclerView.ViewHolde
    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout order_details_linear;
        TextView unit_price_text, get_store_text, specific_address_text, user_attention_text, get_distance_text,
                arrive_store_text, arrive_address_text, arrive_distance_text, get_address_text, cancellation_time_text;
        RecyclerView commodity_attribute_recycler;
        OrderInfoAdapter orderInfoAdapter;

        /**
         * Only the views of the chosen layout are looked up. In a loading holder the order fields
         * stay null, and in an order holder loadding_text does.
         */
        public MyHolder(View itemView, int viewType) {
            super(itemView);

            switch (viewType) {
                case LIST_VIEW_ITEM:
                    order_details_linear = itemView.findViewById(R.id.order_details_linear);
                    unit_price_text = itemView.findViewById(R.id.unit_price_text);
                    get_store_text = itemView.findViewById(R.id.get_store_text);
                    specific_address_text = itemView.findViewById(R.id.specific_address_text);
                    user_attention_text = itemView.findViewById(R.id.user_attention_text);
                    get_distance_text = itemView.findViewById(R.id.get_distance_text);

                    arrive_store_text = itemView.findViewById(R.id.arrive_store_text);
                    arrive_address_text = itemView.findViewById(R.id.arrive_address_text);
                    arrive_distance_text = itemView.findViewById(R.id.arrive_distance_text);
                    get_address_text = itemView.findViewById(R.id.get_address_text);
                    cancellation_time_text = itemView.findViewById(R.id.cancellation_time_text);

                    commodity_attribute_recycler = itemView.findViewById(R.id.commodity_attribute_recycler);
                    // Each order holder owns one horizontally laid-out OrderInfoAdapter and reuses
                    // it for every order the holder is bound to.
                    orderInfoAdapter = new OrderInfoAdapter(activity);
                    commodity_attribute_recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                    commodity_attribute_recycler.setAdapter(orderInfoAdapter);

                    break;
                case LOAD_VIEW_ITEM:
                    loadding_text = itemView.findViewById(R.id.loadding_text);
                    break;
            }

        }

        TextView loadding_text;
    }

    @Override
    public int getItemViewType(int position) {
        // Whether the entry is null alone decides the type, which keeps the null check in
        // onBindViewHolder in step with the views the holder has bound.
        if (data.get(position) == null) {
            return LOAD_VIEW_ITEM;
        } else {
            return LIST_VIEW_ITEM;
        }
    }

    /*
    加载更多
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Only one listener is kept, and a later call replaces the earlier one. With none registered,
     * the loading row never asks for more.
     */
    public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

}
