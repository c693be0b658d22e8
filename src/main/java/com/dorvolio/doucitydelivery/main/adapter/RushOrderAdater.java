/*
 * Shows a paged list of orders open for grabbing in a RecyclerView, where a null entry in the
 * backing list stands for a footer row that either asks for the next page or reports the end. The
 * owning fragment supplies pages through setData and addData with the total and current page
 * numbers, and the footer compares the two to decide whether to call the registered load-more
 * listener. Each order row shows pickup and delivery details, distances from the location stored
 * in MyApplication, and a grab button. Grabbing runs two POST requests in turn: a limit check,
 * then, only on a true answer, the status update, whose success handler lowers the count in the
 * pending sales label, drops the row and refreshes the pickup list.
 */
package com.dorvolio.doucitydelivery.main.adapter;

import android.icu.math.BigDecimal;
import android.icu.text.DecimalFormat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.NetworkResponse;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.http.OnLoadMoreListener;
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.util.MyOnClickListener;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.fragment.order.RushOrdersFragment;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RushOrderAdater extends RecyclerView.Adapter<RushOrderAdater.MyHolder> {
    /**
     * Entries may be null, and each null is drawn as a footer row rather than an order, so every
     * read of an element checks for null first.
     */
    ArrayList<MobileOrder> data= new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The two view type codes are returned by getItemViewType and switched on in
     * onCreateViewHolder and in the MyHolder constructor, so the three places must agree.
     */
    private final int LIST_VIEW_ITEM=0;
    private final int LOAD_VIEW_ITEM=1;
    MyActivity activity;
    RushOrdersFragment fragment;
    /**
     * These are read only by the footer row: equal values mean the last page is loaded, while a
     * smaller page means more can be fetched.
     */
    int totalPage,page;

    public RushOrderAdater(MyActivity activity, RushOrdersFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show up
     * here. When refresh is false the caller must notify the adapter itself.
     */
    public void setData(ArrayList<MobileOrder> data,int totalPage,int page,boolean refresh) {
        this.data = data;
        this.totalPage = totalPage;
        this.page = page;
        if(refresh){
            notifyDataSetChanged();
        }
    }

    /**
     *
     * @param totalPage 总页数
     * @param page  当前页数
     */
    public void addData(ArrayList<MobileOrder> data,int totalPage,int page) {
        // The page numbers are replaced before the items are appended, and since items are copied
        // one by one, a null in the given list becomes another footer row here.
        this.totalPage = totalPage;
        this.page = page;
        for (MobileOrder mobileOrder : data) {
            this.data.add(mobileOrder);
            // The position passed is the index of the added item, the new size less one.
            notifyItemInserted(this.data.size() - 1);
        }
    }

    public ArrayList<MobileOrder> getDatasList(){
        return data;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view=null;
        switch (viewType) {
            case LIST_VIEW_ITEM:
                // attachToRoot is false because the RecyclerView attaches the row itself when it
                // lays it out.
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.rush_order_list_item, viewGroup, false);
                break;
            case LOAD_VIEW_ITEM:
                view=LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.list_loadding_item, viewGroup, false);
                break;
        }
       return new MyHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, final int i) {

       // A null entry is the footer, which has only loadding_text bound; the order fields of its
       // holder are never set.
       if(data.get(i)==null){
            // When page is greater than totalPage neither branch runs and the footer keeps
            // whatever text it had.
            if(page==totalPage){
                myHolder.loadding_text.setText("已经到底了！");
            }else if(page<totalPage){
                // loadMore is called each time the footer is bound while pages remain, for example
                // page 2 of 5, and the loading text is shown only when a listener is registered.
                if(onLoadMoreListener!=null){
                    onLoadMoreListener.loadMore();
                    myHolder.loadding_text.setText("加载中...");
                }
            }
        }else{
            // The times are joined to their labels by string concatenation, so a null value would
            // be shown as the word null after the label.
            myHolder.time_get_goods_text.setText("取货时间："+data.get(i).getTakeGoodsTime());
            myHolder.arrival_time_text.setText("送货时间："+ data.get(i).getDeliverGoodsTime());
            // A null or empty value clears the text, so a recycled holder keeps none of the
            // previous order's text.
            if(data.get(i).getBusinessName()!=null&&!data.get(i).getBusinessName().equals("")){
                myHolder.get_store_text.setText(data.get(i).getBusinessName());
            }else{
                myHolder.get_store_text.setText("");
            }
            if(data.get(i).getBusinessAddress()!=null&&!data.get(i).getBusinessAddress().equals("")){
                myHolder.get_address_text.setText(data.get(i).getBusinessAddress());
            }else{
                myHolder.get_address_text.setText("");
            }
            if(data.get(i).getCustomerName()!=null&&!data.get(i).getCustomerName().equals("")){
                myHolder.arrive_store_text.setText(data.get(i).getCustomerName());
            }else{
                myHolder.arrive_store_text.setText("");
            }
            if(data.get(i).getCustomerAddress()!=null&&!data.get(i).getCustomerAddress().equals("")){
                myHolder.arrive_address_text.setText(data.get(i).getCustomerAddress());
            }else{
                myHolder.arrive_address_text.setText("");
            }
            if(data.get(i).getDeliveryMoney()!=null){
                // The money value is turned into text by concatenation with an empty string, using
                // its own string form.
                myHolder.unit_price_text.setText(data.get(i).getDeliveryMoney()+"");
            }else{
                myHolder.unit_price_text.setText("");
            }
            if(data.get(i).getRemark()!=null){
                myHolder.user_attention_text.setText(data.get(i).getRemark());
            }else{
                myHolder.user_attention_text.setText("");
            }
            // A coordinate of exactly 0.0 is treated as "no location fix yet", and the distance
            // text is then cleared. LatLng takes latitude first, so the Y value is passed
            // as latitude and the X value as longitude.
            if(data.get(i).getTakeX()!=null&&data.get(i).getTakeY()!=null&&MyApplication.latitude!=0.0&&MyApplication.longitude!=0.0){
                //取
                //开始位置的经纬度
                float distance = AMapUtils.calculateLineDistance(new LatLng(data.get(i).getTakeY(),data.get(i).getTakeX()),new LatLng(MyApplication.latitude,MyApplication.longitude));
                // Under 1000 metres the float is cut to whole metres, so 850.7 shows as 850m.
                if (distance < 1000) {
                    myHolder.get_distance_text.setText((int) distance + "m");
                } else {
                    // At 1000 metres or more the value is divided by 1000 and formatted with one
                    // decimal, so 2345.6 gives 2.3456 and shows as 2.3km.
                    BigDecimal bigDecimal = new BigDecimal(distance);
                    BigDecimal bigDecimal1 = new BigDecimal(1000);
                    BigDecimal divide = bigDecimal.divide(bigDecimal1);
                    DecimalFormat dcmFormat = new DecimalFormat("##0.0");
                    String result = dcmFormat.format(divide.floatValue());
                    myHolder.get_distance_text.setText(result + "km");
                }
            }else{
                myHolder.get_distance_text.setText("");
            }
            if(data.get(i).getDeliveryX()!=null&&data.get(i).getDeliveryY()!=null&&MyApplication.latitude!=0.0&&MyApplication.longitude!=0.0){
                //送
                //结束位置的经纬度
                float distance = AMapUtils.calculateLineDistance(new LatLng(data.get(i).getDeliveryY(),data.get(i).getDeliveryX()),new LatLng(MyApplication.latitude,MyApplication.longitude));
                // Unlike the pickup distance, the delivery distance is always shown in kilometres
                // with one decimal, so 300 metres shows as 0.3km and 1234 as 1.2km.
                BigDecimal bigDecimal = new BigDecimal(distance);
                BigDecimal bigDecimal1 = new BigDecimal(1000);
                BigDecimal divide = bigDecimal.divide(bigDecimal1);
                DecimalFormat dcmFormat = new DecimalFormat("##0.0");
                String result = dcmFormat.format(divide.floatValue());
                myHolder.arrive_distance_text.setText(result+"km");
            }else{
                myHolder.arrive_distance_text.setText("");
            }
            // The nested adapter gets the second text field first and the first text field second;
            // it belongs to this holder, so each rebind replaces the previous order's attributes.
            myHolder.orderInfoAdapter.setData(data.get(i).getText2(),data.get(i).getText1());
            // The grab button is only active, shown by the green frame, when the business/station
            // status flag and MyApplication.isWorking are both true. The click handler checks the
            // same condition again at click time.
            if(MyApplication.mobileDeliveryman.isBusinessAndStaStatus()&&MyApplication.isWorking){
                myHolder.grab_sheet_text.setBackgroundResource(R.drawable.frame_4_21c072);
            }else{
                myHolder.grab_sheet_text.setBackgroundResource(R.drawable.frame_4_f2f2f2);
            }
            myHolder.grab_sheet_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(MyApplication.mobileDeliveryman.isBusinessAndStaStatus()&&MyApplication.isWorking){
                        // On confirm the limit check runs with the order id as a string and the
                        // position captured at bind time; on cancel the dialog is dismissed here.
                        new TagDialog().TipsMessage(activity,"抢单后请按照平台规定完成配送","确认抢单？","取消","确定").setOnClickListener(new MyOnClickListener() {
                            @Override
                            public void onClick(boolean confirmed, AlertDialog dialog) {
                                if(confirmed){
                                    getRobOrderNums(""+data.get(i).getOrderID(),i);
                                }else{
                                    dialog.dismiss();
                                }
                            }
                        });
                    }else{
                        // Shown when the user is not working or the status flag is false, telling
                        // them to start work in the personal center first.
                        MyToast.setToast("\"个人中心-开工\" 以后才能抢单");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes footer entries, since they are ordinary null elements of the same
        // list.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on whether the entry is null, which is how footer rows get
        // the loading layout.
        if(data.get(position)==null){
            return LOAD_VIEW_ITEM;
        }else{
            return LIST_VIEW_ITEM;
        }
    }

    /**
     * Only the fields for the holder's own view type are looked up; the rest stay null, so code
     * must not touch order fields on a footer holder or loadding_text on an order holder.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        TextView time_get_goods_text,arrival_time_text,unit_price_text,get_store_text,get_address_text,get_distance_text,
                arrive_store_text,arrive_address_text,arrive_distance_text,grab_sheet_text,user_attention_text;
        TextView loadding_text;
        RecyclerView commodity_attribute_recycler;
        OrderInfoAdapter orderInfoAdapter;

        public MyHolder(View itemView,int viewType) {
            super(itemView);
            switch(viewType){
                case LIST_VIEW_ITEM:
                    time_get_goods_text = itemView.findViewById(R.id.time_get_goods_text);
                    arrival_time_text = itemView.findViewById(R.id.arrival_time_text);
                    unit_price_text = itemView.findViewById(R.id.unit_price_text);
                    get_store_text = itemView.findViewById(R.id.get_store_text);
                    get_address_text = itemView.findViewById(R.id.get_address_text);
                    get_distance_text = itemView.findViewById(R.id.get_distance_text);

                    arrive_store_text = itemView.findViewById(R.id.arrive_store_text);
                    arrive_address_text = itemView.findViewById(R.id.arrive_address_text);
                    arrive_distance_text = itemView.findViewById(R.id.arrive_distance_text);
                    grab_sheet_text = itemView.findViewById(R.id.grab_sheet_text);
                    user_attention_text = itemView.findViewById(R.id.user_attention_text);

                    commodity_attribute_recycler = itemView.findViewById(R.id.commodity_attribute_recycler);
                    // Each order holder creates one attribute adapter with a horizontal layout
                    // manager, and it is reused for every order bound to that holder.
                    orderInfoAdapter = new OrderInfoAdapter(activity);
                    commodity_attribute_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false));
                    commodity_attribute_recycler.setAdapter(orderInfoAdapter);
                    break;
                case LOAD_VIEW_ITEM:
                    loadding_text=itemView.findViewById(R.id.loadding_text);
                    break;
            }
        }
    }

    /**
     * 暴露出去
     */
    public void addOnLoadMoreListener (OnLoadMoreListener onLoadMoreListener){
        // Only one listener is kept, and a later call replaces the earlier one.
        this.onLoadMoreListener = onLoadMoreListener;
    }

    //判断是否能够抢单
    void getRobOrderNums(final String orderID,final int i){
        // This request is a POST with no parameters. The server decides the limit for the
        // current user.
        new MyService(activity) {
            // The start, error and header callbacks are empty, so a failed check shows nothing to
            // the user and leaves the list as it is.
            @Override
            public void onStartRequest(String url) {

            }

            @Override
            public void onErrorRequest(Throwable error, String message) {

            }

            @Override
            public void onSuccessRequest(String result) {
                // The reply is read as an HTTPResult of Boolean, where true means the user may
                // take another order.
                HTTPResult<Boolean> body = MyApplication.getMyGson().fromJson(
                        result, new TypeToken<HTTPResult<Boolean>>() {}.getType());
                if(body.getReturnData()){
                    // The order id and row position are passed on unchanged to the grab request.
                    updateMobileOrder(orderID,i);
                }else{
                    MyToast.setToast("您的单量已经达到上限");
                }
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        }.getRequestService(MyService.POST, "/mobileOrder/getRobOrderNums",null);
    }

    /*
    * 抢单
    * */
    void updateMobileOrder(String orderID, final int i){
        Map<String, String> params = new HashMap<>();
        // Both values are sent as string request parameters to the update endpoint.
        params.put("orderID",orderID);
        params.put("orderStatus","3");
        new MyService(activity) {
            @Override
            public void onStartRequest(String url) {

            }

            @Override
            public void onErrorRequest(Throwable error, String message) {

            }

            @Override
            public void onSuccessRequest(String result) {
                HTTPResult<Integer> httpResult = MyApplication.getMyGson().fromJson(result, new TypeToken<HTTPResult<Integer>>() {
                }.getType());
                // Return codes 0, 1 and 2 each show their own toast; any other code shows none but
                // still reaches the steps below.
                switch (httpResult.getReturnData()){
                    case 0:
                        MyToast.setToast("抢单成功");
                        break;
                    case 1:
                        MyToast.setToast("订单出错");
                        break;
                    case 2:
                        MyToast.setToast("订单已经被抢了");
                        break;
                }
                // The count is read back from the label text, so the label must keep the form
                // text, full-width open bracket, number, full-width close bracket.
                String rushOrdersLabel=HomeActivity.getPendingSalesFragment().rush_orders_text.getText().toString();
                // For a label ending in （5） the split on the full-width brackets yields 5, and the
                // label is then set to （4）.
                int count = Integer.parseInt(rushOrdersLabel.split("（")[1].split("）")[0]);
                //抢单后减一
                HomeActivity.getPendingSalesFragment().rush_orders_text.setText("待抢单（"+(count-1)+"）");

                // The row is removed whatever return code came back, including 1 and 2, so the
                // list shrinks by one on every successful response. It is found by the order's
                // id, as the list may have been reloaded or paged while the request ran.
                int row = MobileOrder.indexOf(data, Integer.parseInt(orderID));
                // When the order is no longer in the list, nothing is removed or notified, and
                // only the label and the pickup list are updated.
                if (row >= 0) {
                    data.remove(row);
                    notifyItemRemoved(row);
                    // Rows after it shift up by one, so their bound positions are refreshed.
                    // Otherwise their click listeners would keep the old captured index and act on
                    // the wrong order.
                    notifyItemRangeChanged(row,data.size());
                }

                //刷新取货列表数据
                HomeActivity.getPendingSalesFragment().pickUpGoodsFragment.manualRefresh();
            }

            // Response headers are not used by this request.
            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        }.getRequestService(MyService.POST,"/mobileOrder/updateMobileOrder",params);
    }
}
