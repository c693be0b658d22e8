/*
 * Lists presentation detail rows with a fixed count and no data binding. getItemCount always
 * returns 4 and getItemViewType always returns LIST_VIEW_ITEM, so four rows of
 * presentation_details_item_view appear exactly as inflated. setData and addData have empty
 * bodies, and onBindViewHolder sets nothing on the holder.
 */
package com.dorvolio.doucitydelivery.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;

public class PresentationDetailsAdapter extends RecyclerView.Adapter<PresentationDetailsAdapter.MyHolder> {

    private final int LIST_VIEW_ITEM = 0;
    private final int LOAD_VIEW_ITEM = 1;
    MyActivity activity;

    public PresentationDetailsAdapter(MyActivity activity) {
        this.activity = activity;
    }

    /**
     * 加载数据
     */
    public void setData() {
    }


    public void addData() {
    }


    @Override
    public PresentationDetailsAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type gets its own layout; the loading layout is inflated only for
        // LOAD_VIEW_ITEM, which getItemViewType here never returns.
        View view = null;
        switch (viewType) {
            case LIST_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.presentation_details_item_view, parent, false);
                break;
            case LOAD_VIEW_ITEM:
                view = LayoutInflater.from(MyActivity.getContext()).inflate(R.layout.list_loadding_item, parent, false);
                break;
        }
        return new PresentationDetailsAdapter.MyHolder(view, viewType);

    }

    @Override
    public void onBindViewHolder(PresentationDetailsAdapter.MyHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Fixed row count, independent of any data passed to the adapter.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return LIST_VIEW_ITEM;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView loadding_text;

        /**
         * Only a loading-row holder looks up loadding_text; list-row holders keep no view
         * references.
         */
        public MyHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case LOAD_VIEW_ITEM:
                    loadding_text = itemView.findViewById(R.id.loadding_text);
                    break;
                case LIST_VIEW_ITEM:
                    break;
            }
        }
    }
}
