/*
 * Shows the details of one order, fetched by a POST to /mobileOrder/getStationOrder with the order
 * id taken from the int extra "ID". action() registers the click listeners and starts the request.
 * The success callback fills the text views, leaving many of them at their layout text when a
 * value is null or empty. It also stores the two phone numbers and two photo URLs in fields.
 * onClick reads those fields: the phone icons open a dial prompt only when a number is present,
 * and the photos open WebImgaeActivity only when a URL is stored. Until the response arrives the
 * fields are null, so those taps show "暂无数据" or do nothing.
 */
package com.dorvolio.doucitydelivery.main.activity.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.http.MyImageLoader;
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.util.AccountValidatorUtil;
import com.dorvolio.doucitydelivery.main.activity.WebImgaeActivity;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;
import com.dorvolio.doucitydelivery.main.util.OrderStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 订单详情
 **/
public class OrderDetailsActivity extends MyActivity implements View.OnClickListener {

    /**
     * View references, all bound in findViews before action() uses them.
     */
    ImageView top_back_image;
    TextView top_title_text;
    ImageView pick_goods_phone_image;
    ImageView delivery_phone_image;
    TextView copy_code_text;
    TextView order_number_text;
    TextView get_store_text;
    TextView get_address_text;
    TextView arrive_store_text;
    TextView arrive_address_text;
    TextView goods_info_text;
    TextView time_get_goods_text;
    TextView user_vehicle_text;
    TextView user_attention_text;
    TextView order_status_text;
    TextView creation_time_text;
    TextView time_orders_text;
    TextView pick_time_text;
    TextView arrival_time_text;
    TextView user_commission_text;
    TextView state_title_text;
    ImageView pick_goods_photograph_image;
    ImageView deliver_goods_photograph_image;

    /**
     * Phone numbers copied from the response without checks; onClick treats null and empty alike
     * as no number.
     */
    String customerPhone = null;
    String businessPhone = null;
    /**
     * Pickup and delivery photo URLs, left null unless the response holds a usable value; a
     * non-null value makes the matching image open the viewer.
     */
    String url = null;
    String receiptUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details2);
        this.setStatusBar(-1,false);
    }

    @Override
    protected void findViews() {
        top_back_image = findViewById(R.id.top_back_image);
        top_title_text = findViewById(R.id.top_title_text);
        pick_goods_phone_image = findViewById(R.id.pick_goods_phone_image);
        delivery_phone_image = findViewById(R.id.delivery_phone_image);
        copy_code_text = findViewById(R.id.copy_code_text);
        order_number_text = findViewById(R.id.order_number_text);
        get_store_text = findViewById(R.id.get_store_text);
        get_address_text = findViewById(R.id.get_address_text);
        arrive_store_text = findViewById(R.id.arrive_store_text);
        arrive_address_text = findViewById(R.id.arrive_address_text);
        goods_info_text = findViewById(R.id.goods_info_text);
        time_get_goods_text = findViewById(R.id.time_get_goods_text);
        user_vehicle_text = findViewById(R.id.user_vehicle_text);
        user_attention_text = findViewById(R.id.user_attention_text);
        order_status_text = findViewById(R.id.order_status_text);
        creation_time_text = findViewById(R.id.creation_time_text);
        time_orders_text = findViewById(R.id.time_orders_text);
        pick_time_text = findViewById(R.id.pick_time_text);
        arrival_time_text = findViewById(R.id.arrival_time_text);
        user_commission_text = findViewById(R.id.user_commission_text);
        state_title_text = findViewById(R.id.state_title_text);
        pick_goods_photograph_image = findViewById(R.id.pick_goods_photograph_image);
        deliver_goods_photograph_image = findViewById(R.id.deliver_goods_photograph_image);
    }

    @Override
    protected void action() {
        top_back_image.setOnClickListener(this);
        top_title_text.setText("订单详情");

        pick_goods_phone_image.setOnClickListener(this);
        delivery_phone_image.setOnClickListener(this);
        copy_code_text.setOnClickListener(this);
        pick_goods_photograph_image.setOnClickListener(this);
        deliver_goods_photograph_image.setOnClickListener(this);

        // The request starts after the listeners are set, so taps before it completes see the null
        // fields.
        getMobileOrder();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.top_back_image:
                finish();
                break;
            case R.id.copy_code_text:
                // Copies whatever order_number_text currently shows, which is the layout text if
                // the order has not loaded yet.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label",order_number_text.getText().toString()));
                MyToast.setToast("复制成功");
                break;
            case R.id.pick_goods_phone_image:
                if (businessPhone != null && !businessPhone.equals("")){
                    new TagDialog().DialPrompt(this,businessPhone,"拨打取货人电话");
                }else {
                    MyToast.setToast("暂无数据");
                }
                break;
            case R.id.delivery_phone_image:
                if (customerPhone != null && !customerPhone.equals("")){
                    new TagDialog().DialPrompt(this,customerPhone,"拨打送货人电话");
                }else {
                    MyToast.setToast("暂无数据");
                }
                break;
            case R.id.pick_goods_photograph_image:
                // A null check is enough because url is only assigned a non-empty value.
                if (url != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("URL",url);
                    openActivity(this, WebImgaeActivity.class,bundle,0);
                }
                break;
            case R.id.deliver_goods_photograph_image:
                // receiptUrl is only assigned after passing AccountValidatorUtil.isUrl, so a
                // non-null value has already passed that check.
                if (receiptUrl != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("URL",receiptUrl);
                    openActivity(this, WebImgaeActivity.class,bundle,0);
                }
                break;
        }

    }

    /**
     *
     * 获取订单详情
     *
     **/
    void getMobileOrder(){
        Map<String,String> map = new HashMap<>();
        // The int extra is turned into a string by concatenation, e.g. 42 becomes "42";
        // Bundle.getInt returns 0 when the key is absent.
        map.put("orderID",""+getIntentExtras().getInt("ID"));

        new MyService(this){

            @Override
            public void onStartRequest(String url) {
                serviceDialog = new TagDialog().Loading(OrderDetailsActivity.this,true);
            }

            @Override
            public void onSuccessRequest(String json) {
                // The dialog is closed first, before any parsing or view updates.
                serviceDialog.dismiss();
                HTTPResult<MobileOrder> httpResult = MyApplication.getMyGson().fromJson(
                        json, new TypeToken<HTTPResult<MobileOrder>>(){}.getType()
                );
                // Each guarded field keeps its layout text when the server sends null or an empty
                // string.
                if (httpResult.getReturnData().getBusinessName() != null && !httpResult.getReturnData().getBusinessName().equals("")){
                    get_store_text.setText(httpResult.getReturnData().getBusinessName());
                }
                if (httpResult.getReturnData().getBusinessAddress() != null && !httpResult.getReturnData().getBusinessAddress().equals("")){
                    get_address_text.setText(httpResult.getReturnData().getBusinessAddress());
                }
                if (httpResult.getReturnData().getCustomerName() != null && !httpResult.getReturnData().getCustomerName().equals("")){
                    arrive_store_text.setText(httpResult.getReturnData().getCustomerName());
                }
                if (httpResult.getReturnData().getCustomerAddress() != null && !httpResult.getReturnData().getCustomerAddress().equals("")){
                    arrive_address_text.setText(httpResult.getReturnData().getCustomerAddress());
                }
                customerPhone = httpResult.getReturnData().getCustomerPhone();
                businessPhone = httpResult.getReturnData().getBusinessPhone();
                // The remark is set without a check, unlike the fields above.
                user_attention_text.setText(httpResult.getReturnData().getRemark());
                if (httpResult.getReturnData().getTakeGoodsTime() != null && !httpResult.getReturnData().getTakeGoodsTime().equals("")){
                    time_get_goods_text.setText(httpResult.getReturnData().getTakeGoodsTime());
                }

                order_number_text.setText(httpResult.getReturnData().getOrderNum());
                // The same status label from OrderStatus.showOrderStatus is shown in two places,
                // the detail row and the state title.
                order_status_text.setText(OrderStatus.showOrderStatus(httpResult.getReturnData().getOrderStatus()));
                state_title_text.setText(OrderStatus.showOrderStatus(httpResult.getReturnData().getOrderStatus()));
                creation_time_text.setText(httpResult.getReturnData().getCreateTime());


                // Time values are split on the first space to show date and time on two lines, for
                // example "2020-01-02 08:30:00" shows as "2020-01-02" over "08:30:00". A value
                // with no space shows as it is.
                if (httpResult.getReturnData().getTakeOrderTime() != null && !httpResult.getReturnData().getTakeOrderTime().equals("")){

                    String[] takeOrderTime = httpResult.getReturnData().getTakeOrderTime().split(" ");

                    // Only the first two space-separated parts are shown, so a value holding two
                    // spaces loses everything after its second space.
                    time_orders_text.setText(takeOrderTime.length > 1 ? takeOrderTime[0]+"\n"+takeOrderTime[1] : takeOrderTime[0]);
                }
                if (httpResult.getReturnData().getTakeFoodTime() != null && !httpResult.getReturnData().getTakeFoodTime().equals("")){
                    String[] takeFoodTime = httpResult.getReturnData().getTakeFoodTime().split(" ");
                    pick_time_text.setText(takeFoodTime.length > 1 ? takeFoodTime[0]+"\n"+takeFoodTime[1] : takeFoodTime[0]);
                }
                if (httpResult.getReturnData().getFinishTime() != null && !httpResult.getReturnData().getFinishTime().equals("")){
                    String[] finishTime = httpResult.getReturnData().getFinishTime().split(" ");
                    arrival_time_text.setText(finishTime.length > 1 ? finishTime[0]+"\n"+finishTime[1] : finishTime[0]);
                }

                // Builds one line per inner cargo list, joining that list's strings with " | ",
                // e.g. [["Box","2"],["Bag"]] gives "Box | 2" then "Bag" on the next line.
                if (httpResult.getReturnData().getCargo().size() > 0){
                    //cargo
                    String cargoName = "";
                    for (ArrayList<String> list : httpResult.getReturnData().getCargo()){
                        // A newline goes before every line except the first one written.
                        if (!cargoName.equals("")){
                            cargoName += "\n";
                        }
                        String name = "";
                        for (String string : list){
                            // The first string starts the line and each later one is appended
                            // after " | ".
                            if (name.equals("")){
                                name = string;
                            }else {
                                name += " | "+string;
                            }
                        }
                        cargoName = cargoName+name;

                    }
                    goods_info_text.setText(cargoName);
                }

                // Only null is checked here, so an empty vehicle name clears the view's text.
                if (httpResult.getReturnData().getCarTypeName() != null){
                    user_vehicle_text.setText(httpResult.getReturnData().getCarTypeName());
                }
                if (httpResult.getReturnData().getDeliveryMoney() != null && !httpResult.getReturnData().getDeliveryMoney().equals("")){
                    // Concatenating with "" gives the string form of the value for setText.
                    user_commission_text.setText(""+httpResult.getReturnData().getDeliveryMoney());
                }

                // The pickup photo only needs to be non-empty, while the delivery photo below must
                // also pass AccountValidatorUtil.isUrl.
                if (httpResult.getReturnData().getTakeGoodsPic() != null && !httpResult.getReturnData().getTakeGoodsPic().equals("")){
                    OrderDetailsActivity.this.url = httpResult.getReturnData().getTakeGoodsPic();
                    MyImageLoader.ImageLoaderShow(httpResult.getReturnData().getTakeGoodsPic(),pick_goods_photograph_image,0,-1);
                }
                if (httpResult.getReturnData().getDeliverGoodsPic() != null && AccountValidatorUtil.isUrl(httpResult.getReturnData().getDeliverGoodsPic())){
                    receiptUrl = httpResult.getReturnData().getDeliverGoodsPic();
                    MyImageLoader.ImageLoaderShow(httpResult.getReturnData().getDeliverGoodsPic(),deliver_goods_photograph_image,0,-1);
                }

            }

            @Override
            public void onErrorRequest( Throwable t, String message) {

                // On error only the dialog closes; the views keep their layout text and the phone
                // and photo fields stay null.
                serviceDialog.dismiss();
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        }.getRequestService(MyService.POST,"/mobileOrder/getStationOrder",map);

    }

}
