/*
 * Feeds a RecyclerView with completed delivery orders, where a null entry in the list stands for a
 * footer row that shows the loading state. Callers fill the list through setData or addData along
 * with the current and total page numbers. getItemViewType picks the layout from whether the entry
 * is null, and onCreateViewHolder and the MyHolder constructor then look up only that layout's
 * views. Binding the footer while page is below totalPage calls the registered OnLoadMoreListener,
 * which is how the next page gets requested. Order rows show addresses, price, distances from the
 * device position and goods pictures, and they open a picture screen or the order details screen
 * when tapped.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.http.MyImageLoader;
import com.dorvolio.doucitydelivery.core.http.OnLoadMoreListener;
import com.dorvolio.doucitydelivery.main.activity.WebImgaeActivity;
import com.dorvolio.doucitydelivery.main.activity.order.OrderDetailsActivity;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;

import java.util.ArrayList;

public class CompletedOrdersAdapter extends RecyclerView.Adapter<CompletedOrdersAdapter.MyHolder> {
    /**
     * Used to build each holder's OrderInfoAdapter and its layout manager, and to open the picture
     * and order details screens from click handlers.
     */
    MyActivity activity;
    /**
     * Compared with page only when the footer is bound: equal values show the end-of-list text,
     * and a smaller page triggers loading more.
     */
    int totalPage;
    int page;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * MyHolder, so the two values must stay distinct.
     */
    private final int LIST_VIEW_ITEM = 0;
    private final int LOAD_VIEW_ITEM = 1;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Starts empty so the item count is 0 before setData runs, and any null element is rendered as
     * the footer row.
     */
    ArrayList<MobileOrder> data = new ArrayList<>();

    public CompletedOrdersAdapter(MyActivity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<MobileOrder> data, int totalPage, int page, boolean isnotify) {
        // Stores the caller's list object itself rather than a copy, so later changes to that list
        // show up here, and addData appends to it.
        this.data = data;
        this.totalPage = totalPage;
        this.page = page;
        // With isnotify false the RecyclerView is not told, and the new rows appear only after
        // some later notify call.
        if (isnotify){
            notifyDataSetChanged();
        }
    }

    /**
     * 添加数据
     */
    public void addData(ArrayList<MobileOrder> data, int totalPage, int page) {
        this.totalPage = totalPage;
        this.page = page;
        // Each order is appended and announced on its own; adding three orders to a list of 10
        // notifies positions 10, 11 and 12 in turn.
        for (MobileOrder temp : data
        ) {
            this.data.add(temp);
            notifyItemInserted(this.data.size() - 1);
        }
    }

    /**
     * 获取list列表
     */
    public ArrayList<MobileOrder> getDatasList() {
        // Returns the live list, so edits made through it change what the adapter shows without
        // any notify call.
        return data;
    }


    public CompletedOrdersAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The viewType comes from getItemViewType, so a null entry gets the loading layout and any
        // other entry gets the order layout.
        switch (viewType) {
            case LIST_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).
                        inflate(R.layout.completed_orders_item_view, parent, false);
                break;
            case LOAD_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).
                        inflate(R.layout.list_loadding_item, parent, false);
                break;
        }


        return new CompletedOrdersAdapter.MyHolder(view, viewType);

    }

    public void onBindViewHolder(final CompletedOrdersAdapter.MyHolder holder, final int position) {
        // A null entry is the footer, which only has loadding_text looked up.
        if (data.get(position) == null) {
            // For example, with page 3 and totalPage 3 the footer reads the end text, while page 2
            // of 3 calls loadMore and shows the loading text.
            if (page == totalPage) {
                holder.loadding_text.setText("已经到底了！");
            } else if (page < totalPage) {
                // With no listener registered, nothing is requested and the footer text is not
                // changed.
                if (onLoadMoreListener != null) {
                    // 开始加载
                    onLoadMoreListener.loadMore();
                    holder.loadding_text.setText("加载中...");
                }
            }

        } else {

            // A field the order lacks is cleared, so a recycled holder keeps no text from an
            // earlier order.
            if(data.get(position).getBusinessAddress() != null && !data.get(position).getBusinessAddress().equals("")){
                holder.get_address_text.setText(data.get(position).getBusinessAddress());
            }else{
                holder.get_address_text.setText("");
            }

            // The price text is whatever getDeliveryMoney returns, turned into a string by
            // concatenation.
            if(data.get(position).getDeliveryMoney() != null ){
                holder.unit_price_text.setText(data.get(position).getDeliveryMoney()+"");
            }else{
                holder.unit_price_text.setText("");
            }

            if(data.get(position).getBusinessName() != null && !data.get(position).getBusinessName().equals("")){
                holder.get_store_text.setText(data.get(position).getBusinessName());
            }else{
                holder.get_store_text.setText("");
            }
            if(data.get(position).getRemark() != null){
                holder.user_attention_text.setText(data.get(position).getRemark());
            }else{
                holder.user_attention_text.setText("");
            }

            // Clears the distance when the device position is still 0 on either axis, which is
            // treated as not yet known.
            if(data.get(position).getTakeX() !=  null && data.get(position).getTakeY()!=null && MyApplication.latitude != 0 && MyApplication.longitude != 0){
                // LatLng takes latitude first, so TakeY is used as latitude and TakeX as
                // longitude, and the distance is from the pickup point to the device.
                LatLng start = new LatLng(data.get(position).getTakeY(), data.get(position).getTakeX());
                LatLng end = new LatLng(MyApplication.latitude, MyApplication.longitude);
                float distance = AMapUtils.calculateLineDistance(start, end);
                // Converts metres to kilometres, so 2340 m becomes 2.34 and is formatted as
                // "2.3km". The "0" before the point in the pattern keeps the leading zero, so 500
                // m shows "0.5km".
                BigDecimal temp_distance = new BigDecimal(distance).divide(new BigDecimal(1000));
                DecimalFormat df = new DecimalFormat("##0.0");
                String dis = df.format(temp_distance.floatValue());
                holder.get_distance_text.setText(dis+"km");
            }else{
                holder.get_distance_text.setText("");
            }

            // Same calculation as the pickup distance, using the delivery point instead.
            if(data.get(position).getDeliveryX() !=  null && data.get(position).getDeliveryY()!=null && MyApplication.latitude != 0 && MyApplication.longitude != 0){
                LatLng start = new LatLng(data.get(position).getDeliveryY(), data.get(position).getDeliveryX());
                LatLng end = new LatLng(MyApplication.latitude, MyApplication.longitude);
                float distance = AMapUtils.calculateLineDistance(start, end);
                BigDecimal temp_distance = new BigDecimal(distance).divide(new BigDecimal(1000));
                DecimalFormat df = new DecimalFormat("##0.0");
                String dis = df.format(temp_distance.floatValue());
                holder.arrive_distance_text.setText(dis+"km");
            }else{
                holder.arrive_distance_text.setText("");
            }
            if(data.get(position).getCustomerName() != null && !data.get(position).getCustomerName().equals("")) {
                holder.arrive_store_text.setText(data.get(position).getCustomerName());
            }else{
                holder.arrive_store_text.setText("");
            }
            if(data.get(position).getCustomerAddress() != null && !data.get(position).getCustomerAddress().equals("")){
                holder.arrive_address_text.setText(data.get(position).getCustomerAddress());
            }else{
                holder.arrive_address_text.setText("");
            }

            // The holder's inner adapter is created once per holder and refilled on every bind,
            // with text2 passed first and text1 second.
            holder.orderInfoAdapter.setData(data.get(position).getText2(),data.get(position).getText1());

            holder.completion_time_text.setText(data.get(position).getFinishTime()+" 已送达，订单完成");

            // The same picture address is loaded here and passed under the "URL" key when the
            // image is tapped.
            MyImageLoader.ImageLoaderShow(data.get(position).getTakeGoodsPic(),holder.parts_already_taken_image,0,-1);
            holder.parts_already_taken_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The order is read from data when the click happens, using the position
                    // captured at bind time.
                    bundle.putString("URL",data.get(position).getTakeGoodsPic());
                    activity.openActivity(activity, WebImgaeActivity.class,bundle,0);
                }
            });
            MyImageLoader.ImageLoaderShow(data.get(position).getDeliverGoodsPic(),holder.received_image,0,-1);
            holder.received_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL",data.get(position).getDeliverGoodsPic());
                    activity.openActivity(activity, WebImgaeActivity.class,bundle,0);
                }
            });
            holder.order_details_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The order details screen receives the order id under the "ID" key.
                    bundle.putInt("ID",data.get(position).getOrderID());
                    activity.openActivity(activity, OrderDetailsActivity.class,bundle,0);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes footer entries, because they are null elements of the same list.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This null check must match the one in onBindViewHolder, since each holder only has the
        // views for its own type.
        if (data.get(position) == null) {
            return LOAD_VIEW_ITEM;
        }
        return LIST_VIEW_ITEM;
    }

    /**
     * Only the fields for the holder's view type are looked up, and the rest stay null, so a
     * footer holder cannot be bound as an order row or the reverse.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView loadding_text;
        LinearLayout order_details_linear;
        TextView unit_price_text;
        TextView get_store_text;
        TextView specific_address_text;
        TextView user_attention_text;
        TextView get_distance_text;
        TextView arrive_store_text;
        TextView arrive_address_text;
        TextView arrive_distance_text;
        TextView get_address_text;
        TextView completion_time_text;
        RecyclerView commodity_attribute_recycler;
        OrderInfoAdapter orderInfoAdapter;

        ImageView parts_already_taken_image;
        ImageView received_image;

        public MyHolder(View view, int viewType) {
            super(view);
            switch (viewType) {
                case LIST_VIEW_ITEM:
                    order_details_linear = view.findViewById(R.id.order_details_linear);
                    unit_price_text = view.findViewById(R.id.unit_price_text);
                    get_store_text = view.findViewById(R.id.get_store_text);
                    specific_address_text = view.findViewById(R.id.specific_address_text);
                    user_attention_text = view.findViewById(R.id.user_attention_text);
                    get_distance_text = view.findViewById(R.id.get_distance_text);
                    arrive_store_text = view.findViewById(R.id.arrive_store_text);
                    arrive_address_text = view.findViewById(R.id.arrive_address_text);
                    arrive_distance_text = view.findViewById(R.id.arrive_distance_text);
                    get_address_text = view.findViewById(R.id.get_address_text);
                    completion_time_text = view.findViewById(R.id.completion_time_text);

                    commodity_attribute_recycler = view.findViewById(R.id.commodity_attribute_recycler);
                    // Each order holder gets its own OrderInfoAdapter shown as a horizontal list,
                    // which onBindViewHolder refills rather than recreates.
                    orderInfoAdapter = new OrderInfoAdapter(activity);
                    commodity_attribute_recycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
                    commodity_attribute_recycler.setAdapter(orderInfoAdapter);

                    parts_already_taken_image = view.findViewById(R.id.parts_already_taken_image);
                    received_image = view.findViewById(R.id.received_image);
                    break;
                case LOAD_VIEW_ITEM:
                    loadding_text = view.findViewById(R.id.loadding_text);
                    break;
            }
        }
    }

    /**
     * Only one listener is kept, so calling this again replaces the earlier one.
     */
    public void addOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }
}
