/*
 * Turns one order's type flags and tag lists into a row of small text chips. setData builds a
 * fresh list of Bundles, each holding the chip text under "NAME", a background drawable id under
 * "BACKGROUND" and a color resource id under "TEXT_COLOR", then refreshes the whole list.
 * onBindViewHolder reads those three keys back for each row. Chips follow a fixed order: the
 * take-goods-type chip first, then the take-order-type chip, then every tag in list order.
 */
package com.dorvolio.doucitydelivery.main.adapter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.main.http.model.OrderTypes;

import java.util.ArrayList;

/**
 * 订单详情填充信息
 */
public class OrderInfoAdapter extends RecyclerView.Adapter<OrderInfoAdapter.MyHolder> {

    /**
     * Context used to resolve the color resource ids stored in each Bundle.
     */
    MyActivity activity;
    /**
     * One Bundle per chip, in display order; each setData call replaces the whole list.
     */
    ArrayList<Bundle> data;

    public OrderInfoAdapter(MyActivity activity) {
        this.activity = activity;
        data = new ArrayList<>();
    }

    /**
     * 加载数据
     */
    public void setData(ArrayList<ArrayList<String>> tagLists, OrderTypes orderTypes){
        data.clear();
        ArrayList<Bundle>bundles=new ArrayList<>();
        // Only takeGoodsType 1 adds the leading chip; any other value adds nothing.
        if (orderTypes.getTakeGoodsType() ==1){
            Bundle bundleType = new Bundle();
            bundleType.putString("NAME", "预约单");
            bundleType.putInt("BACKGROUND", R.drawable.frame_4_e4fff2_1_21c072);
            bundleType.putInt("TEXT_COLOR", R.color.color_21C072);
            bundles.add(bundleType);
        }
        Bundle bundle=new Bundle();
        // Only takeOrderType 0 or 1 adds a chip, and both use the same background and color; other
        // values add no chip.
        switch (orderTypes.getTakeOrderType()){
            case 0:
                bundle.putString("NAME", "派单");
                bundle.putInt("BACKGROUND", R.drawable.frame_4_fff8e6_1_f9cc4d);
                bundle.putInt("TEXT_COLOR", R.color.color_FF9000);
                bundles.add(bundle);
                break;
            case 1:
                bundle.putString("NAME", "抢单");
                bundle.putInt("BACKGROUND", R.drawable.frame_4_fff8e6_1_f9cc4d);
                bundle.putInt("TEXT_COLOR", R.color.color_FF9000);
                bundles.add(bundle);
                break;
        }
        // Nested lists are flattened in order, e.g. [["a","b"],["c"]] yields three chips a, b, c
        // after the type chips, all with the grey background and green text.
        for (ArrayList<String> tags : tagLists) {
            for (String str:tags) {
                Bundle tagChip =new Bundle();
                tagChip.putString("NAME", str);
                tagChip.putInt("BACKGROUND", R.drawable.frame_4_f6f6f6);
                tagChip.putInt("TEXT_COLOR", R.color.color_21C072);
                bundles.add(tagChip);
            }
        }
        this.data=bundles;
        // The whole list was swapped, so every row is rebound rather than individual items being
        // notified.
        notifyDataSetChanged();
    }


    @Override
    public OrderInfoAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.order_info_item_view, parent, false);
        return new OrderInfoAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderInfoAdapter.MyHolder holder, int position) {
        holder.info_item_text.setText(data.get(position).getString("NAME"));
        // TEXT_COLOR holds a color resource id, so it is resolved through ContextCompat against
        // the activity; BACKGROUND is a drawable id passed straight to the view.
        holder.info_item_text.setTextColor(ContextCompat.getColor(activity,data.get(position).getInt("TEXT_COLOR")));
        holder.info_item_text.setBackgroundResource(data.get(position).getInt("BACKGROUND"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView info_item_text;

        public MyHolder(View itemView) {
            super(itemView);
            info_item_text =itemView.findViewById(R.id.info_item_text);
        }
    }
}
