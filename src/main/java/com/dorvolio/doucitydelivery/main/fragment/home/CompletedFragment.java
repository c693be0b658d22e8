/*
 * Hosts a two-page pager under the home title that switches between a completed-orders list and a
 * cancelled-orders list. After the base class inflates the layout, findViews binds the views, and
 * action builds both child fragments, hands them to a DetailsAdapter on the child fragment manager
 * and wires the two tab frames. Tab styling follows the pager. A tap on a frame only moves the
 * pager, and the page-change listener then sets text alpha and underline visibility. The highlight
 * is therefore set in one place whether the user taps or swipes.
 */
package com.dorvolio.doucitydelivery.main.fragment.home;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.fragment.MyFragment;
import com.dorvolio.doucitydelivery.core.ui.DetailsAdapter;
import com.dorvolio.doucitydelivery.core.ui.MyViewPager;
import com.dorvolio.doucitydelivery.main.fragment.order.CancelledOrdersFragment;
import com.dorvolio.doucitydelivery.main.fragment.order.CompletedOrdersFragment;

import java.util.ArrayList;

public class CompletedFragment extends MyFragment implements View.OnClickListener {

    TextView home_top_text;
    FrameLayout completed_orders_frame;
    FrameLayout cancelled_orders_frame;
    /**
     * These are static, so they hold the labels of whichever instance ran findViews last, and
     * every instance reads and writes the same two views.
     */
    public static TextView completed_orders_text;
    public static TextView cancelled_orders_text;
    View completed_orders_view;
    View cancelled_orders_view;
    MyViewPager completed_orders_pager;
    public CompletedOrdersFragment completedOrdersFragment;
    public CancelledOrdersFragment cancelledOrdersFragment;

    /**
     * The caller's bundle is nested under the "BUNDLE" key, so a fragment built here always has
     * non-null arguments and onCreate will pick up the activity.
     */
    public static CompletedFragment newInstance(Bundle bundle) {
        CompletedFragment fragment = new CompletedFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity stays unset when the fragment has no arguments, and action needs it for the
        // title colour.
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_completed;
    }

    @Override
    protected void findViews() {

        home_top_text = view.findViewById(R.id.home_top_text);
        completed_orders_frame = view.findViewById(R.id.completed_orders_frame);
        cancelled_orders_frame = view.findViewById(R.id.cancelled_orders_frame);
        completed_orders_text = view.findViewById(R.id.completed_orders_text);
        cancelled_orders_text = view.findViewById(R.id.cancelled_orders_text);
        completed_orders_view = view.findViewById(R.id.completed_orders_view);
        cancelled_orders_view = view.findViewById(R.id.cancelled_orders_view);
        completed_orders_pager = view.findViewById(R.id.completed_orders_pager);

    }

    @Override
    protected void action() {

        /*
        设置标题栏
         */
        home_top_text.setText("已完成");
        home_top_text.setTextColor(ContextCompat.getColor(activity, R.color.color_FFFFFF));

        completed_orders_frame.setOnClickListener(this);
        cancelled_orders_frame.setOnClickListener(this);

        /*
        默认打开已完成的数据
         */
        completed_orders_text.setAlpha(1f);
        completed_orders_view.setVisibility(View.VISIBLE);
        cancelled_orders_text.setAlpha(0.6f);
        cancelled_orders_view.setVisibility(View.INVISIBLE);

        // List order fixes the page indexes: completed orders at 0 and cancelled at 1, which both
        // onPageSelected and onClick rely on.
        final ArrayList<MyFragment> fragments = new ArrayList<>();

        completedOrdersFragment = CompletedOrdersFragment.newInstance(null);
        fragments.add(completedOrdersFragment);

        cancelledOrdersFragment = CancelledOrdersFragment.newInstance(null);
        fragments.add(cancelledOrdersFragment);

        completed_orders_pager.setAdapter(new DetailsAdapter(getChildFragmentManager(), fragments));
        // A limit equal to the page count (2) keeps the other page alive while swiping, so neither
        // child is torn down and reloaded.
        completed_orders_pager.setOffscreenPageLimit(fragments.size());
        completed_orders_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist; any other value leaves the tabs unchanged.
                switch (position) {
                    case 0:
                        completed_orders_text.setAlpha(1f);
                        completed_orders_view.setVisibility(View.VISIBLE);
                        cancelled_orders_text.setAlpha(0.6f);
                        cancelled_orders_view.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        completed_orders_text.setAlpha(0.6f);
                        completed_orders_view.setVisibility(View.INVISIBLE);
                        cancelled_orders_text.setAlpha(1f);
                        cancelled_orders_view.setVisibility(View.VISIBLE);
                        break;

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onClick(View v) {
        // Only moves the pager; the page-change listener above updates the tab styling.
        switch (v.getId()) {
            case R.id.completed_orders_frame:
                completed_orders_pager.setCurrentItem(0);
                break;
            case R.id.cancelled_orders_frame:
                completed_orders_pager.setCurrentItem(1);
                break;
        }
    }

}
