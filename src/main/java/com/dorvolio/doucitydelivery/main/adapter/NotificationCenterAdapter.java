/*
 * Builds the notification list from one layout row: getItemCount always returns 1 and
 * getItemViewType always returns the list type. Binding does nothing and setData and addData have
 * empty bodies, so the row shows only its layout. The loading layout is handled in
 * onCreateViewHolder and the holder, but no position maps to it.
 */
package com.dorvolio.doucitydelivery.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;

/**
 * 类的描述：消息中心
 */
public class NotificationCenterAdapter extends RecyclerView.Adapter<NotificationCenterAdapter.MyHolder> {
    MyActivity activity;
    private final int LIST_VIEW_ITEM = 0, LOAD_VIEW_ITEM = 1;


    ///////////////////////////ADAPTER核心函数/////////////////////////////////////
    public NotificationCenterAdapter(MyActivity myActivity) {
        this.activity = myActivity;
    }

    public void setData() {
    }

    public void addData() {
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case LIST_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.notification_center_item_view, parent, false);
                break;
            case LOAD_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.list_loadding_item, parent, false);
                break;
        }
        return new MyHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed at 1 and does not depend on any data.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Always returns the list type, so the LOAD_VIEW_ITEM branches never run.
        return LIST_VIEW_ITEM;
    }


    class MyHolder extends RecyclerView.ViewHolder {
        //加载
        TextView loadding_text;

        /**
         * Only the loading type looks up loadding_text; a list holder keeps no view references.
         */
        public MyHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case LIST_VIEW_ITEM:

                    break;
                case LOAD_VIEW_ITEM:
                    loadding_text = itemView.findViewById(R.id.loadding_text);
                    //  加载view
                    break;
            }
        }
    }
///////////////////////////ADAPTER核心函数/////////////////////////////////////
}
