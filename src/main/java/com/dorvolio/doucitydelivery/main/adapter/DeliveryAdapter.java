/*
 * Shows the courier's in-delivery orders in a RecyclerView, where a null entry in the list acts as
 * a footer row that shows the end text or asks the listener for the next page. Binding fills each
 * order row and sets its click handlers: phone calls, viewing the pickup and delivery photos,
 * taking a delivery photo, opening order details, and confirming delivery. The photo handlers
 * first store the order id in the shared field orderID and then call MultiMedia.openSysCamera;
 * setListImage later compresses the given image path and uploads it for that stored id through
 * addDeliverGoodsPic. After an upload succeeds, the returned URL is saved on the order and the
 * confirm dialog opens. Confirming needs a URL photo and the courier within delivery scope of the
 * order's point; updateOrderStatus then posts the status, removes the row and lowers the count in
 * the home page's delivery tab.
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
import com.dorvolio.doucitydelivery.map.activity.DistributionDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类的描述：商配样式
 */
public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.MyHolder> {
    /**
     * Serves as the context for dialogs, screen navigation, the MyService requests and each row's
     * inner OrderInfoAdapter.
     */
    MyActivity activity;
    /**
     * getItemViewType picks between these two values: a null entry gets LOAD_VIEW_ITEM (1) and
     * every other entry gets LIST_VIEW_ITEM (0).
     */
    private final int LIST_VIEW_ITEM = 0, LOAD_VIEW_ITEM = 1;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The footer compares these two values when it binds. Equal values show the end text, and page
     * < totalPage triggers loadMore. If page > totalPage, neither branch sets any text.
     */
    int totalPage, page;
    /**
     * 当前Adapter集合，null 项表示加载更多条目
     */
    ArrayList<MobileOrder> data = new ArrayList<>();


    ///////////////////////////ADAPTER核心函数/////////////////////////////////////
    public DeliveryAdapter(MyActivity myActivity) {
        // data starts as an empty list, so getItemCount returns 0 until setData or addData
        // supplies orders.
        this.activity = myActivity;
    }

    /**
     * 替换数据，按需刷新视图
     */
    public void setData(ArrayList<MobileOrder> data, int pageTotal, int page, boolean isNotifyItem) {
        // The caller's list is kept by reference, not copied. Later appends and removals here, and
        // the list returned by getDatasList, act on that same list.
        this.data = data;
        this.totalPage = pageTotal;
        this.page = page;
        // When isNotifyItem is false, no refresh is posted, and the caller must notify the adapter
        // before the RecyclerView reads the new list.
        if (isNotifyItem) this.notifyDataSetChanged();
    }

    /**
     * 追加数据，并逐条通知插入
     */
    public void addData(ArrayList<MobileOrder> data, int pageTotal, int page) {
        // Appends to the current list and does not replace it. Any null in the incoming list is
        // appended too and binds as another footer row.
        this.totalPage = pageTotal;
        this.page = page;
        for (MobileOrder order : data) {
            this.data.add(order);
            // Notifies at the new item's index, data.size() - 1 after the add.
            this.notifyItemInserted(this.data.size() - 1);
        }
    }

    /**
     * Returns the live list, null footer entries included. Changing it without a notify call puts
     * the view out of step with the adapter.
     */
    public ArrayList<MobileOrder> getDatasList() {
        return data;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // viewType comes only from getItemViewType, so it is always 0 or 1 and the view is never
        // left null.
        switch (viewType) {
            case LIST_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.delivery_item_view, parent, false);
                break;
            case LOAD_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.list_loadding_item, parent, false);
                break;
        }
        return new MyHolder(view, viewType);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // A null entry is the load-more footer. Its holder has only loadding_text set, so none of
        // the order fields below may be touched for it.
        if (data.get(position) == null) {
            // Example: page 3 of 3 shows the end text. Page 2 of 3 calls loadMore each time this
            // footer is bound, so scrolling it back into view can request again.
            if (page == totalPage) {
                holder.loadding_text.setText("已经到底了！");
            } else if (page < totalPage) {
                //回调接口
                if (onLoadMoreListener != null) {
                    // Without a listener, the footer keeps whatever text its layout or an earlier
                    // bind left on it.
                    onLoadMoreListener.loadMore();
                    holder.loadding_text.setText("加载中...");
                }
            }
        } else {
            // Times are prefixed with their pickup and delivery labels and shown as returned by
            // the order, without any formatting.
            holder.time_get_goods_text.setText("取货时间：" + data.get(position).getTakeGoodsTime());
            holder.arrival_time_text.setText("送货时间：" + data.get(position).getDeliverGoodsTime());
            // Empty or null values clear the text, so a recycled holder shows no other order's
            // name or address.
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
                // Concatenating with an empty string turns the money value into its plain string
                // form.
                holder.unit_price_text.setText("" + data.get(position).getDeliveryMoney());
            } else {
                holder.unit_price_text.setText("");
            }
            // Unlike the name and address fields above, the remark is shown even when empty; only
            // null clears it.
            if (data.get(position).getRemark() != null) {
                holder.user_attention_text.setText(data.get(position).getRemark());
            } else {
                holder.user_attention_text.setText("");
            }
            // Refills the holder's own OrderInfoAdapter, passing getText2 first and getText1
            // second.
            holder.orderInfoAdapter.setData(data.get(position).getText2(), data.get(position).getText1());

            /**
             * 电话联系取货商家
             */
            holder.pick_up_goods_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing or empty phone number shows a no-data toast instead of the dial
                    // prompt.
                    if (data.get(position).getBusinessPhone() != null && !data.get(position).getBusinessPhone().equals(""))
                        new TagDialog().DialPrompt(activity, data.get(position).getBusinessPhone(), "拨打取货人电话");
                    else
                        MyToast.setToast("暂无数据");
                }
            });
            /**
             * 电话联系收货人
             */
            holder.delivery_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.get(position).getCustomerPhone() != null && !data.get(position).getCustomerPhone().equals(""))
                        new TagDialog().DialPrompt(activity, data.get(position).getCustomerPhone(), "拨打送货人电话");
                    else
                        MyToast.setToast("暂无数据");
                }
            });
            /**
             * 取货照片
             */
            if (data.get(position).getTakeGoodsPic() != null && AccountValidatorUtil.isUrl(data.get(position).getTakeGoodsPic())) {
                // Loads the pickup photo only when the value passes the URL check; anything else
                // shows the default camera icon.
                MyImageLoader.ImageLoaderShow(data.get(position).getTakeGoodsPic(), holder.photo_taking_image, 0, -1);
            } else {
                holder.photo_taking_image.setImageResource(R.mipmap.icon_paizhaoquhuo);
            }
            holder.photo_taking_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The viewer receives the raw pickup picture value under "URL", even when it
                    // is not a URL.
                    bundle.putString("URL", data.get(position).getTakeGoodsPic());
                    activity.openActivity(activity, WebImgaeActivity.class, bundle, 0);
                }
            });
            /**
             * 送货照片
             * 已有送货照片则显示，否则显示默认图片
             */
            if (data.get(position).getDeliverGoodsPic() != null && AccountValidatorUtil.isUrl(data.get(position).getDeliverGoodsPic())) {
                //显示删除按钮
                holder.delete_photos_image.setVisibility(View.VISIBLE);
                // The delete button shows only while a valid delivery photo URL exists, so a row
                // without a photo gives no way to start a re-upload.
                MyImageLoader.ImageLoaderShow(data.get(position).getDeliverGoodsPic(), holder.deliver_photo_taking_image, 0, -1);
            } else {
                holder.deliver_photo_taking_image.setImageResource(R.mipmap.icon_paizhaoquhuo);
                //隐藏删除按钮
                holder.delete_photos_image.setVisibility(View.GONE);
            }
            /**
             * 选择送货图片
             */
            holder.deliver_photo_taking_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是已经加载过图片
                    if (data.get(position).getDeliverGoodsPic() != null && !data.get(position).getDeliverGoodsPic().equals("") && AccountValidatorUtil.isUrl(data.get(position).getDeliverGoodsPic())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", data.get(position).getDeliverGoodsPic());
                        activity.openActivity(activity, WebImgaeActivity.class, bundle, 0);
                    } else {
                        //没有加载图片
                        orderID = data.get(position).getOrderID();
                        // orderID must be set before the camera opens, because setListImage
                        // uploads to whatever id this field holds when the photo comes back.
                        MultiMedia.openSysCamera(activity);
                    }
                }
            });
            /**
             * 重新上传照片
             */
            holder.delete_photos_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-upload keeps the old URL on the order until a new upload succeeds. Only a
                    // confirmed choice stores this order's id and opens the camera again.
                    new TagDialog().TipsMessage(activity, "是否需要重新上传", "操作提示", "暂不", "重新上传").setOnClickListener(new MyOnClickListener() {
                        @Override
                        public void onClick(boolean confirmed, AlertDialog dialog) {
                            if (confirmed) {
                                orderID = data.get(position).getOrderID();
                                MultiMedia.openSysCamera(activity);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
            holder.order_details_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The details screen gets the order id and this row's position, and it is
                    // started with its REQUEST_CODE so a result can come back.
                    bundle.putInt("ID", data.get(position).getOrderID());
                    bundle.putInt("NUM", position);
                    activity.openActivity(activity, DistributionDetailsActivity.class, bundle, DistributionDetailsActivity.REQUEST_CODE);
                }
            });
            /**
             * 点击确认送达
             */
            holder.pick_goods_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming delivery checks in order: a delivery photo URL must exist, then
                    // the courier must be close enough; only then is the status update sent.
                    new TagDialog().TipsMessage(activity, "请在成功送达商品后点击确认", "确认已送达", "取消", "确认").setOnClickListener(new MyOnClickListener() {
                        @Override
                        public void onClick(boolean confirmed, AlertDialog dialog) {
                            if (confirmed) {
                                dialog.dismiss();
                                // calculateLineDistance returns metres between the order's point
                                // (getDeliveryY as latitude, getDeliveryX as longitude) and the
                                // stored position. Example: 300 against a scope of 500 passes, and
                                // 600 shows the too-far toast.
                                if (data.get(position).getDeliverGoodsPic() != null && !data.get(position).getDeliverGoodsPic().equals("") && AccountValidatorUtil.isUrl(data.get(position).getDeliverGoodsPic())) {
                                    //判断是到达附近
                                    if (AMapUtils.calculateLineDistance(new LatLng(data.get(position).getDeliveryY(), data.get(position).getDeliveryX()), new LatLng(MyApplication.latitude, MyApplication.longitude)) < MyApplication.mobileDeliveryman.getPersonalInformation().getDeliveryScope()) {
                                        //开始更改状态
                                        updateOrderStatus(data.get(position).getOrderID() + "", position);
                                    } else {
                                        MyToast.setToast("您还没有到附近目的地");
                                    }
                                } else {
                                    // Reached when no valid delivery photo URL is set; the photo
                                    // has to be uploaded before delivery can be confirmed.
                                    MyToast.setToast("请提交相关照片");
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any null footer entries, since they take up rows like orders.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in data is the only thing that makes a row the loading footer.
        if (data.get(position) == null) {
            return LOAD_VIEW_ITEM;
        }
        return LIST_VIEW_ITEM;
    }


    /**
     * Which fields are set depends on the view type passed in. List rows get every order view plus
     * a nested adapter, and footer rows get only loadding_text.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        //待运送列表==============================================
        //联系取货人
        ImageView pick_up_goods_image;
        //联系收货人
        ImageView delivery_image;
        //拍摄取货照片
        ImageView photo_taking_image;
        //订单明细
        FrameLayout order_details_frame;
        //时间取货时间
        TextView time_get_goods_text;
        //送货时间
        TextView arrival_time_text;
        //价格
        TextView unit_price_text;
        //取货商家
        TextView get_store_text;
        //取货地址
        TextView get_address_text;
        //送货商家
        TextView arrive_store_text;
        //送货地址
        TextView arrive_address_text;
        //用户注意
        TextView user_attention_text;
        //确认送达
        TextView pick_goods_text;
        //送货拍摄照片
        ImageView deliver_photo_taking_image;
        //删除
        ImageView delete_photos_image;
        //商家配送数量
        RecyclerView commodity_attribute_recycler;
        /**
         * Each list holder creates its own adapter once, and binding only calls setData on it, so
         * recycled rows reuse it.
         */
        OrderInfoAdapter orderInfoAdapter;
        //加载
        TextView loadding_text;

        public MyHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case LIST_VIEW_ITEM:
                    pick_up_goods_image = itemView.findViewById(R.id.pick_up_goods_image);
                    delivery_image = itemView.findViewById(R.id.delivery_image);
                    photo_taking_image = itemView.findViewById(R.id.photo_taking_image);
                    order_details_frame = itemView.findViewById(R.id.order_details_frame);
                    time_get_goods_text = itemView.findViewById(R.id.time_get_goods_text);
                    arrival_time_text = itemView.findViewById(R.id.arrival_time_text);
                    unit_price_text = itemView.findViewById(R.id.unit_price_text);

                    get_store_text = itemView.findViewById(R.id.get_store_text);
                    get_address_text = itemView.findViewById(R.id.get_address_text);
                    arrive_store_text = itemView.findViewById(R.id.arrive_store_text);

                    arrive_address_text = itemView.findViewById(R.id.arrive_address_text);
                    user_attention_text = itemView.findViewById(R.id.user_attention_text);
                    pick_goods_text = itemView.findViewById(R.id.pick_goods_text);
                    deliver_photo_taking_image = itemView.findViewById(R.id.deliver_photo_taking_image);
                    delete_photos_image = itemView.findViewById(R.id.delete_photos_image);
                    commodity_attribute_recycler = itemView.findViewById(R.id.commodity_attribute_recycler);
                    orderInfoAdapter = new OrderInfoAdapter(activity);
                    // The nested list scrolls horizontally inside the order row.
                    commodity_attribute_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    commodity_attribute_recycler.setAdapter(orderInfoAdapter);

                    break;
                case LOAD_VIEW_ITEM:
                    loadding_text = itemView.findViewById(R.id.loadding_text);
                    //  加载view
                    break;
            }
        }
    }


    /**
     * 加载更多回调接口
     *
     * @param loadMoreListener 被回调接口
     */
    public void addOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // Only one listener is kept; a second call replaces the first.
        this.onLoadMoreListener = loadMoreListener;
    }///////////////////////////ADAPTER核心函数/////////////////////////////////////


    /**
     * 压缩并上传拍摄的送货照片
     *
     * @param imagePath 照片路径
     */
    public void setListImage(String imagePath) {
        // Uses the orderID saved when the camera was opened. If no camera launch happened, it is
        // still 0.
        addDeliverGoodsPic(MultiMedia.compressedPictures(imagePath), orderID);
    }

    /**
     * Shared between the camera-launch handlers and setListImage. It holds the last order a photo
     * was requested for.
     */
    int orderID;


    /**
     * 上传照片
     *
     * @param imagePath 照片
     * @param orderId   订单ID
     */
    void addDeliverGoodsPic(String imagePath, final int orderId) {
        // multipartFile carries the compressed image path, and MyService.POST_FILE sends it
        // together with the order id.
        Map<String, String> map = new HashMap<>();
        map.put("multipartFile", imagePath);
        map.put("orderID", orderId + "");
        new MyService(activity) {
            @Override
            public void onStartRequest(String url) {
                // The loading dialog opened here is dismissed on both success and error, so each
                // path must reach a dismiss call.
                serviceDialog = new TagDialog().Loading(activity, true);
            }

            @Override
            public void onSuccessRequest(String json) {
                serviceDialog.dismiss();
                // The reply is parsed into HTTPResult<addTakeGoodsPic>, and its getSuccess flag
                // decides between storing the URL and the failure toast.
                HTTPResult<addTakeGoodsPic> httpResult = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<addTakeGoodsPic>>() {
                }.getType());
                if (httpResult.getReturnData().getSuccess()) {
                    // Stores the returned URL on the order's row, found by its id, since the list
                    // may have been reloaded while the camera was open; a reload that dropped the
                    // order leaves no row to update.
                    final int position = MobileOrder.indexOf(data, orderId);
                    if (position < 0) return;
                    data.get(position).setDeliverGoodsPic(httpResult.getReturnData().getUrl());
                    // A full refresh re-binds the row so that it shows the new photo and the
                    // delete button.
                    notifyDataSetChanged();
                    /**
                     * 点击确认送达
                     */
                    new TagDialog().TipsMessage(activity, "请在成功送达商品后点击确认", "确认已送达", "取消", "确认").setOnClickListener(new MyOnClickListener() {
                        @Override
                        public void onClick(boolean confirmed, AlertDialog dialog) {
                            if (confirmed) {
                                dialog.dismiss();
                                if (data.get(position).getDeliverGoodsPic() != null && !data.get(position).getDeliverGoodsPic().equals("") && AccountValidatorUtil.isUrl(data.get(position).getDeliverGoodsPic())) {
                                    //判断是到达附近
                                    if (AMapUtils.calculateLineDistance(new LatLng(data.get(position).getDeliveryY(), data.get(position).getDeliveryX()), new LatLng(MyApplication.latitude, MyApplication.longitude)) < MyApplication.mobileDeliveryman.getPersonalInformation().getDeliveryScope()) {
                                        //开始更改状态
                                        updateOrderStatus(data.get(position).getOrderID() + "", position);
                                    } else {
                                        MyToast.setToast("您还没有到附近目的地");
                                    }
                                } else {
                                    MyToast.setToast("请提交相关照片");
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                } else
                    MyToast.setToast("上传失败");
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }

            @Override
            public void onErrorRequest(Throwable throwable, String message) {
                // On error, the dialog is closed and nothing else happens: no toast, and the order
                // keeps its old photo value.
                serviceDialog.dismiss();
            }
        }.getRequestService(MyService.POST_FILE, "/mobileOrder/addDeliverGoodsPic", map);
    }


    /**
     * 更改订单状态
     */
    void updateOrderStatus(String orderId, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("orderID", orderId);
        // The status is sent as the string "5"; the server reply decides whether the row is
        // removed.
        map.put("orderStatus", "5");
        new MyService(activity) {
            @Override
            public void onStartRequest(String url) {
                serviceDialog = new TagDialog().Loading(activity, true);
            }

            @Override
            public void onSuccessRequest(String json) {
                serviceDialog.dismiss();
                HTTPResult<Boolean> httpResult = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<Boolean>>() {
                }.getType());
                // The reply is parsed as HTTPResult<Boolean>. A false value leaves the list, the
                // tab count and the toasts unchanged.
                if (httpResult.getReturnData()) {
                    // Removes the order's row, found by its id in case the list changed meanwhile,
                    // then shifts the indices of the following rows.
                    int row = MobileOrder.indexOf(data, Integer.parseInt(orderId));
                    if (row >= 0) {
                        data.remove(row);
                        notifyItemRemoved(row);
                        // Re-binds the rows from the removed index on, so their click handlers
                        // capture their new positions.
                        notifyItemRangeChanged(row, data.size());
                    }
                    // Reads the count between full-width brackets in the tab label. Example:
                    // "配送中（3）" gives 3 and is rewritten as "配送中（2）". A label without that
                    // bracketed number makes the parse throw.
                    int count = Integer.parseInt(HomeActivity.getPendingSalesFragment().distribution_text.getText().toString().split("（")[1].split("）")[0]);
                    HomeActivity.getPendingSalesFragment().distribution_text.setText("配送中（" + (count - 1) + "）");
                    MyToast.setToast("成功送达");
                }
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }

            @Override
            public void onErrorRequest(Throwable throwable, String message) {
                // On error, only the loading dialog is closed, and the order row stays in the
                // list.
                serviceDialog.dismiss();
            }
        }.getRequestService(MyService.POST, "/mobileOrder/updateOrderStatus", map);

    }
}
