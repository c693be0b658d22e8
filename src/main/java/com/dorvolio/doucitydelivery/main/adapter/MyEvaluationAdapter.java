/*
 * Builds the evaluation list from layouts alone: it always reports two rows, a header at position
 * 0 (type -1) and one list row (type 0). Binding does nothing, and setData and addData have empty
 * bodies, so the rows show only what their layouts contain. The loading type can be inflated, but
 * getItemViewType never returns it.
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
 * 类的描述：评价
 */
public class MyEvaluationAdapter extends RecyclerView.Adapter<MyEvaluationAdapter.MyHolder> {
    MyActivity activity;
    /**
     * The header uses -1 so that it stays apart from the list and loading types, 0 and 1.
     */
    private final int LIST_TOP_ITEM = -1, LIST_VIEW_ITEM = 0, LOAD_VIEW_ITEM = 1;


    ///////////////////////////ADAPTER核心函数/////////////////////////////////////
    public MyEvaluationAdapter(MyActivity myActivity) {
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
            case LIST_TOP_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.my_evaluation_top_item_view, parent, false);
                break;
            case LIST_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.my_evaluation_item_view, parent, false);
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
        // The count is fixed at 2 and does not depend on any data.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the header type; every other position gets the list row type.
        if (position == 0) {
            return LIST_TOP_ITEM;
        }
        return LIST_VIEW_ITEM;
    }


    class MyHolder extends RecyclerView.ViewHolder {
        //加载
        TextView loadding_text;

        /**
         * Only the loading type looks up a view; header and list holders keep no references to
         * their views.
         */
        public MyHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case LIST_TOP_ITEM:

                    break;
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
