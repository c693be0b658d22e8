/*
 * Shows the courier's orders waiting for pickup as a paged list and handles the actions on each
 * row. A null entry in the data list stands for the loading footer: getItemViewType maps it to
 * LOAD_VIEW_ITEM, and binding it either shows the end-of-list text or asks the OnLoadMoreListener
 * for the next page. Order rows bind texts, call buttons, the pickup photo, a detail link and a
 * confirm-pickup button, and each order holder owns an OrderInfoAdapter for the order's chips.
 * Taking a photo stores the order's ID in orderID before the camera opens, and setListImage later
 * uploads the picture for that ID. Confirming pickup posts a status change and removes the row on
 * success.
 */
package com.dorvolio.doucitydelivery.main.adapter;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.NetworkResponse;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.http.MyImageLoader;
import com.dorvolio.doucitydelivery.core.http.OnLoadMoreListener;
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.util.AccountValidatorUtil;
import com.dorvolio.doucitydelivery.core.util.MultiMedia;
import com.dorvolio.doucitydelivery.core.util.MyOnClickListener;
import com.dorvolio.doucitydelivery.main.activity.WebImgaeActivity;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;
import com.dorvolio.doucitydelivery.main.http.model.addTakeGoodsPic;
import com.dorvolio.doucitydelivery.main.activity.order.OrderDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PickUpGoodsAdater extends RecyclerView.Adapter<PickUpGoodsAdater.MyHolder> {

    /**
     * View type for an order row; getItemViewType, onCreateViewHolder and the holder's constructor
     * all switch on these two values, so they must stay in step.
     */
    private final int LIST_VIEW_ITEM = 0;
    private final int LOAD_VIEW_ITEM = 1;

    MyActivity activity;
    /**
     * Orders in display order; a null element is the loading footer, so every read of an element
     * has to handle null first.
     */
    ArrayList<MobileOrder> data;

    /**
     * The order ID of the last camera launch; the upload finds its row by this id.
     */
    int orderID;
    private OnLoadMoreListener onLoadMoreListener;//回调接口

    /**
     * Compared with page when the footer binds: equal shows the end text, smaller triggers another
     * load.
     */
    int totalPage;//总页数
    int page;

    public PickUpGoodsAdater(MyActivity activity) {
        data = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * 加载数据
     */
    public void setData(ArrayList<MobileOrder> data, int totalPage, int page, boolean refresh) {
        // The caller's list object itself is kept, so adapter and caller share one list; rows are
        // only notified when refresh is true, otherwise the caller has to notify.
        this.data = data;
        this.totalPage = totalPage;
        this.page = page;
        if (refresh) {
            notifyDataSetChanged();
        }
    }


    /**
     * Each order is appended and its insert is announced at once, at the new item's index.
     */
    public void addData(ArrayList<MobileOrder> data, int totalPage, int page) {
        this.totalPage = totalPage;
        this.page = page;
        // New orders land after the list's current last element, whatever that element is.
        for (MobileOrder order : data) {
            this.data.add(order);
            notifyItemInserted(this.data.size() - 1);
        }
    }

    /**
     * 上传图片
     *
     * @param path
     */
    public void setListImage(String path) {
        // Relies on orderID set by a prior camera launch from a row, and before any launch it is
        // still 0; the compressed picture's path is uploaded, not the original.
        addTakeGoodsPic(MultiMedia.compressedPictures(path), orderID);
    }



    /**
     * Returns the live list, so changes made through it bypass the adapter's notifications.
     */
    public ArrayList<MobileOrder> getDatasList() {
        return data;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only the two known values arrive here, and the
        // holder then looks up views for the same type.
        View view = null;
        switch (viewType) {
            case LIST_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.pick_up_goods_list_item, parent, false);
                break;
            case LOAD_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.list_loadding_item, parent, false);
                break;
        }
        return new MyHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Footer row: page equal to totalPage shows the end text; page below totalPage requests
        // the next page while binding and shows the loading text. When page exceeds totalPage, or
        // no listener is set, the text is left as the layout or an earlier bind had it.
        if (data.get(position) == null) {
            //data.get(position)==null  分页
            if (page == totalPage) {
                holder.loadding_text.setText("已经到底了！");
            } else if (page < totalPage) {
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.loadMore();
                    holder.loadding_text.setText("加载中...");
                }
            }
        } else {
            // Times are concatenated after their labels, so a null time appears as the word null.
            holder.time_get_goods_text.setText("取货时间：" + data.get(position).getTakeGoodsTime());
            holder.arrival_time_text.setText("送货时间：" + data.get(position).getDeliverGoodsTime());

            // Empty or null texts are cleared, so a recycled row keeps no previous order's text.
            if (data.get(position).getBusinessName() != null && !data.get(position).getBusinessName().equals("")) {
                holder.get_store_text.setText(data.get(position).getBusinessName());
            } else {
                holder.get_store_text.setText("");
            }

            if (data.get(position).getBusinessAddress() != null && !data.get(position).getBusinessAddress().equals("")) {
                holder.get_address_text.setText(data.get(position).getBusinessAddress());
            } else {
                holder.get_address_text.setText("");
            }

            if (data.get(position).getCustomerName() != null && !data.get(position).getCustomerName().equals("")) {
                holder.arrive_store_text.setText(data.get(position).getCustomerName());
            } else {
                holder.arrive_store_text.setText("");
            }

            if (data.get(position).getCustomerAddress() != null && !data.get(position).getCustomerAddress().equals("")) {
                holder.arrive_address_text.setText(data.get(position).getCustomerAddress());
            } else {
                holder.arrive_address_text.setText("");
            }

            if (data.get(position).getDeliveryMoney() != null) {
                // The money value becomes text through string concatenation, so it shows in its
                // default string form.
                holder.unit_price_text.setText("" + data.get(position).getDeliveryMoney());
            } else {
                holder.unit_price_text.setText("");
            }

            // Unlike the name fields, an empty remark is set as is, which gives the same blank
            // result.
            if (data.get(position).getRemark() != null) {
                holder.user_attention_text.setText(data.get(position).getRemark());
            } else {
                holder.user_attention_text.setText("");
            }

            // The nested chip adapter is refilled on every bind with the order's tag lists and
            // type flags, so a recycled row never keeps an earlier order's chips.
            holder.orderInfoAdapter.setData(data.get(position).getText2(), data.get(position).getText1());


            //电话
            holder.pick_up_goods_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.get(position).getBusinessPhone() != null && !data.get(position).getBusinessPhone().equals("")) {
                        new TagDialog().DialPrompt(activity, data.get(position).getBusinessPhone(), "拨打取货人电话");
                    }else{
                        MyToast.setToast("暂无数据");
                    }
                }
            });


            //电话
            holder.delivery_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.get(position).getCustomerPhone() != null && !data.get(position).getCustomerPhone().equals("")) {
                        new TagDialog().DialPrompt(activity, data.get(position).getCustomerPhone(), "拨打送货人电话");
                    }else{
                        MyToast.setToast("暂无数据");
                    }
                }
            });


            //拍照取货
            if (data.get(position).getTakeGoodsPic() != null && !data.get(position).getTakeGoodsPic().equals("") && AccountValidatorUtil.isUrl(data.get(position).getTakeGoodsPic())) {
                holder.delete_photos_image.setVisibility(View.VISIBLE);
                MyImageLoader.ImageLoaderShow(data.get(position).getTakeGoodsPic(), holder.photo_taking_image, 0, -1);
            } else {
                holder.delete_photos_image.setVisibility(View.GONE);
                holder.photo_taking_image.setImageResource(R.mipmap.icon_paizhaoquhuo);
            }
            holder.photo_taking_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an uploaded picture opens it in WebImgaeActivity with request code
                    // 0; tapping the placeholder starts a new capture.
                    if (data.get(position).getTakeGoodsPic() != null && !data.get(position).getTakeGoodsPic().equals("") && AccountValidatorUtil.isUrl(data.get(position).getTakeGoodsPic())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", data.get(position).getTakeGoodsPic());
                        activity.openActivity(activity, WebImgaeActivity.class, bundle, 0);
                    } else {
                        // The order's ID is stored before the camera opens, because the upload
                        // that follows reads it back.
                        orderID=data.get(position).getOrderID();
                        MultiMedia.openSysCamera(activity);
                    }

                }
            });

            //上传图片
            holder.delete_photos_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming re-upload takes the same path as the first capture, setting
                    // orderID and then opening the camera; the dialog is dismissed explicitly only
                    // on cancel.
                    new TagDialog().TipsMessage(activity, "是否需要重新上传", "操作提示", "暂不", "重新上传").setOnClickListener(new MyOnClickListener() {
                        @Override
                        public void onClick(boolean confirmed, AlertDialog alertDialog) {
                            if (confirmed) {
                                orderID=data.get(position).getOrderID();
                                MultiMedia.openSysCamera(activity);
                            } else {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            });

            holder.order_details_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入详情
                    Bundle bundle = new Bundle();
                    // The detail screen receives the order ID and its list position, and is opened
                    // with request code 1302.
                    bundle.putInt("ID", data.get(position).getOrderID());
                    bundle.putInt("NUM", position);
                    activity.openActivity(activity, OrderDetailsActivity.class, bundle, 1302);
                }
            });

            holder.pick_goods_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pickup goes ahead only when a picture is uploaded and the device is closer
                    // to the pickup point than the courier's delivery scope; otherwise a toast
                    // explains which condition failed.
                    new TagDialog().TipsMessage(activity, "请在成功取货后点击确认", "确认已取货", "取消", "确认").setOnClickListener(new MyOnClickListener() {
                        @Override
                        public void onClick(boolean confirmed, AlertDialog alertDialog) {
                            if (confirmed) {
                                alertDialog.dismiss();
                                //确定
                                if (data.get(position).getTakeGoodsPic() != null && !data.get(position).getTakeGoodsPic().equals("") && AccountValidatorUtil.isUrl(data.get(position).getTakeGoodsPic())) {
                                    // LatLng takes latitude first, so takeY is used as latitude
                                    // and takeX as longitude; the device position comes from
                                    // MyApplication.
                                    LatLng latLng=new LatLng(data.get(position).getTakeY(),data.get(position).getTakeX());
                                    LatLng latLngMe=new LatLng(MyApplication.latitude, MyApplication.longitude);
                                    // calculateLineDistance gives the straight-line distance in
                                    // meters, compared directly with the delivery scope; e.g. 320
                                    // against a scope of 500 passes, while exactly 500 fails since
                                    // the test is strict.
                                    double acquisitionDistance=AMapUtils.calculateLineDistance(latLng,latLngMe);
                                    if (acquisitionDistance<MyApplication.mobileDeliveryman.getPersonalInformation().getDeliveryScope()){
                                        updateOrderStatus(data.get(position).getOrderID()+"",position);
                                    }else{
                                        MyToast.setToast("您还没有到附近目的地");
                                    }
                                } else {
                                    MyToast.setToast("请先上传取货图片");
                                }
                            } else {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the footer; any other element is an order row.
        if (data.get(position) == null) {
            return LOAD_VIEW_ITEM;
        } else {
            return LIST_VIEW_ITEM;
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        /**
         * The two call icons, the photo slot and the re-upload icon of an order row.
         */
        ImageView pick_up_goods_image,delivery_image, photo_taking_image,delete_photos_image;//取货图片
        FrameLayout order_details_frame;//订单详情

        TextView time_get_goods_text, arrival_time_text, unit_price_text, get_store_text;
        TextView get_address_text,arrive_store_text, arrive_address_text, user_attention_text, pick_goods_text;
        /**
         * Horizontal list that shows the order's chips through orderInfoAdapter.
         */
        RecyclerView commodity_attribute_recycler;//订单详情填充信息

        OrderInfoAdapter orderInfoAdapter;//订单详情填充信息
        /**
         * Only set in footer holders.
         */
        TextView loadding_text;


        /**
         * Only the views of the given type are looked up and the other group stays null, so
         * order-row fields must not be used on a footer holder.
         */
        public MyHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case LIST_VIEW_ITEM:
                    pick_up_goods_image =itemView.findViewById(R.id.pick_up_goods_image);
                    delivery_image =itemView.findViewById(R.id.delivery_image);
                    photo_taking_image =itemView.findViewById(R.id.photo_taking_image);
                    order_details_frame =itemView.findViewById(R.id.order_details_frame);

                    time_get_goods_text =itemView.findViewById(R.id.time_get_goods_text);
                    arrival_time_text =itemView.findViewById(R.id.arrival_time_text);
                    unit_price_text =itemView.findViewById(R.id.unit_price_text);
                    get_store_text =itemView.findViewById(R.id.get_store_text);
                    get_address_text =itemView.findViewById(R.id.get_address_text);
                    arrive_store_text =itemView.findViewById(R.id.arrive_store_text);
                    arrive_address_text =itemView.findViewById(R.id.arrive_address_text);
                    user_attention_text =itemView.findViewById(R.id.user_attention_text);
                    pick_goods_text =itemView.findViewById(R.id.pick_goods_text);
                    commodity_attribute_recycler =itemView.findViewById(R.id.commodity_attribute_recycler);

                    // Each order-row holder gets its own chip adapter and horizontal layout,
                    // created once and reused across rebinds.
                    orderInfoAdapter = new OrderInfoAdapter(activity);
                    commodity_attribute_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    commodity_attribute_recycler.setAdapter(orderInfoAdapter);
                    delete_photos_image =itemView.findViewById(R.id.delete_photos_image);
                    break;
                case LOAD_VIEW_ITEM:
                    loadding_text =itemView.findViewById(R.id.loadding_text);
                    break;
            }
        }
    }

    /**
     * 分页回调接口
     *
     * @param onLoadMoreListener
     */
    public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // Only one listener is kept, so a later call replaces the earlier one; until one is set
        // the footer never triggers loading.
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * On success the picture URL goes to the row that holds orderId then.
     */
    void addTakeGoodsPic(String path,int orderId){
        // Sent as a file post: multipartFile carries the local picture path and orderID the
        // order's id as text.
        Map<String,String>map=new HashMap<>();
        map.put("multipartFile",path);
        map.put("orderID",orderId+"");
        new MyService(activity) {
            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }

            @Override
            public void onStartRequest(String url) {
                // serviceDialog is the loading dialog for this request; both the success and the
                // error callback dismiss it.
                serviceDialog = new TagDialog().Loading(activity, true);
            }

            @Override
            public void onSuccessRequest(String jsonBody) {
                serviceDialog.dismiss();

                // The reply is parsed as HTTPResult of addTakeGoodsPic, whose success flag and URL
                // drive the update below.
                HTTPResult<addTakeGoodsPic> result=MyApplication.getMyGson().fromJson(jsonBody,new TypeToken<HTTPResult<addTakeGoodsPic>>(){}.getType());

                if (result.getReturnData().getSuccess()){
                    // The row is found again by the order's id, as the list may have changed.
                    int row = MobileOrder.indexOf(data, orderId);
                    if (row >= 0) data.get(row).setTakeGoodsPic(result.getReturnData().getUrl());
                    // The whole list is refreshed even when no row matches, so the matched row
                    // switches from the placeholder to the uploaded image.
                    notifyDataSetChanged();
                }else{
                    MyToast.setToast("上传失败");
                }
            }

            @Override
            public void onErrorRequest(Throwable throwable, String message) {
                // A network error only closes the dialog; no toast is shown and the row keeps its
                // old picture.
                serviceDialog.dismiss();
            }

        }.getRequestService(MyService.POST_FILE, "/mobileOrder/addTakeGoodsPic", map);
    }


    //修改订单状态
    void updateOrderStatus(String orderId, int num){
        Map<String,String>map=new HashMap<>();
        map.put("orderID", orderId);
        // orderStatus is sent as the literal "4" together with the order's id.
        map.put("orderStatus","4");
        new MyService(activity){
            @Override
            public void onHeadersRequest(NetworkResponse response) {}
            @Override
            public void onStartRequest(String url) {
                serviceDialog=new TagDialog().Loading( activity, true);
            }
            @Override
            public void onSuccessRequest(String jsonBody){
                serviceDialog.dismiss();

                HTTPResult<Boolean> result= MyApplication.getMyGson().fromJson(jsonBody,new TypeToken<HTTPResult<Boolean>>(){}.getType());

                if (result.getReturnData()){
                    // The order's row is found by its id, in case the list changed meanwhile, and
                    // the ranges that follow are re-notified so later rows rebind with shifted
                    // positions.
                    int row = MobileOrder.indexOf(data, Integer.parseInt(orderId));
                    if (row >= 0) {
                        data.remove(row);
                        notifyItemRemoved(row);
                        notifyItemRangeChanged(row, data.size());
                    }

                    // The pending-pickup count is read from the tab text between the full-width
                    // brackets, e.g. "待取货（5）" gives 5, which is written back as 4 after this
                    // pickup.
                    String countText=HomeActivity.getPendingSalesFragment().order_collection_text.getText().toString().split("（")[1].split("）")[0];
                    int numberOfPieces=Integer.parseInt(countText)-1;
                    HomeActivity.getPendingSalesFragment().order_collection_text.setText("待取货（"+numberOfPieces+"）");

                    MyToast.setToast("提货成功");
                    // The delivery list on the same fragment is then refreshed through
                    // manualRefresh.
                    HomeActivity.getPendingSalesFragment().deliveryFragment.manualRefresh();
                }else{
                    MyToast.setToast("提货异常");
                }
            }
            @Override
            public void onErrorRequest(Throwable throwable, String message){
                // On error the dialog closes and the row stays in place.
                serviceDialog.dismiss();
            }
        }.getRequestService(MyService.POST,"/mobileOrder/updateOrderStatus",map);
    }

}
