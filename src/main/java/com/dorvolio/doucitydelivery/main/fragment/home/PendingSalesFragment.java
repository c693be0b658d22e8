/*
 * Hosts three order lists (rush orders, pickup and delivery) in a pager under a three-tab header,
 * and keeps the header in step with the visible page. findViews looks up the views, and action
 * relies on those lookups to create the three child fragments, install them in the pager and wire
 * the tab frames to switch pages. Every page change, whether from a swipe or a tab click, goes
 * through onPageSelected, which records the index in page and redraws the tabs via closeTab.
 * onActivityResult uses that index and the request code to forward results to the pickup or
 * delivery child.
 */
package com.dorvolio.doucitydelivery.main.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.fragment.MyFragment;
import com.dorvolio.doucitydelivery.core.ui.DetailsAdapter;
import com.dorvolio.doucitydelivery.core.ui.MyViewPager;
import com.dorvolio.doucitydelivery.core.util.MultiMedia;
import com.dorvolio.doucitydelivery.main.fragment.order.DeliveryFragment;
import com.dorvolio.doucitydelivery.main.fragment.order.PickUpGoodsFragment;
import com.dorvolio.doucitydelivery.main.fragment.order.RushOrdersFragment;
import com.dorvolio.doucitydelivery.map.activity.DistributionDetailsActivity;

import java.util.ArrayList;

public class PendingSalesFragment extends MyFragment implements View.OnClickListener {

    FrameLayout home_top_frame;
    TextView home_top_text;
    MyViewPager rush_orders_pager;

    public RushOrdersFragment rushOrdersFragment;
    public PickUpGoodsFragment pickUpGoodsFragment;
    public DeliveryFragment deliveryFragment;

    FrameLayout rush_orders_frame;
    FrameLayout order_collection_frame;
    FrameLayout distribution_frame;

    public TextView rush_orders_text;
    public TextView order_collection_text;
    public TextView distribution_text;

    View rush_orders_view;
    View order_collection_view;
    View distribution_view;

    /**
     * Index of the selected page, 0 to 2, written only by onPageSelected and read by
     * onActivityResult to route camera results; it starts at 0 to match the tab highlighted in
     * action.
     */
    int page = 0;

    /**
     * Jumps straight to the rush-orders page and reloads it. Before findViews has run the pager is
     * still null, so the call does nothing.
     */
    public void setViewPagerOne() {
        if (rush_orders_pager != null) {
            rush_orders_pager.setCurrentItem(0, false);
            // This assumes action() has already set rushOrdersFragment. A non-null pager only
            // proves findViews ran, so calling between findViews and action would throw.
            rushOrdersFragment.manualRefresh();
        }
    }

    public static PendingSalesFragment newInstance(Bundle bundle) {
        PendingSalesFragment fragment = new PendingSalesFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is assigned only when arguments exist; newInstance always attaches an arguments
        // bundle, even for a null input, so fragments built through it always get it.
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_pending_sales;
    }

    @Override
    protected void findViews() {
        home_top_frame = view.findViewById(R.id.home_top_frame);
        home_top_text = view.findViewById(R.id.home_top_text);
        rush_orders_pager = view.findViewById(R.id.rush_orders_pager);
        rush_orders_frame = view.findViewById(R.id.rush_orders_frame);
        order_collection_frame = view.findViewById(R.id.order_collection_frame);
        distribution_frame = view.findViewById(R.id.distribution_frame);
        rush_orders_text = view.findViewById(R.id.rush_orders_text);
        order_collection_text = view.findViewById(R.id.order_collection_text);
        distribution_text = view.findViewById(R.id.distribution_text);
        rush_orders_view = view.findViewById(R.id.rush_orders_view);
        order_collection_view = view.findViewById(R.id.order_collection_view);
        distribution_view = view.findViewById(R.id.distribution_view);
    }

    @Override
    protected void action() {
        rush_orders_frame.setOnClickListener(this);
        order_collection_frame.setOnClickListener(this);
        distribution_frame.setOnClickListener(this);

        // Resets every tab and then highlights the first by hand, because the pager opens on page
        // 0 and the page listener that normally styles tabs is only registered further down.
        closeTab();
        rush_orders_text.setAlpha(1f);
        rush_orders_view.setVisibility(View.VISIBLE);

        home_top_text.setText("抢单大厅");

        ArrayList<MyFragment> fragments = new ArrayList<>();

        rushOrdersFragment = RushOrdersFragment.newInstance(null);
        fragments.add(rushOrdersFragment);

        pickUpGoodsFragment = PickUpGoodsFragment.newInstance(null);
        fragments.add(pickUpGoodsFragment);

        deliveryFragment = DeliveryFragment.newInstance(null);
        fragments.add(deliveryFragment);

        rush_orders_pager.setAdapter(new DetailsAdapter(getChildFragmentManager(), fragments, new CharSequence[0]));
        // A limit equal to the page count, 3, keeps every child fragment alive while off screen,
        // so switching tabs never destroys and rebuilds a child.
        rush_orders_pager.setOffscreenPageLimit(fragments.size());
        rush_orders_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                page = position;
                // Runs for swipes and for the setCurrentItem calls in onClick and setViewPagerOne
                // alike, so tab styling only happens here; an index outside 0 to 2 would leave
                // every tab dimmed.
                closeTab();
                switch (position) {
                    case 0:
                        rush_orders_text.setAlpha(1f);
                        rush_orders_view.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        order_collection_text.setAlpha(1f);
                        order_collection_view.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        distribution_text.setAlpha(1f);
                        distribution_view.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Puts all three tabs in the unselected style: text at 60% opacity and indicator invisible but
     * still taking layout space. Callers then bring one tab back to full opacity with a visible
     * indicator.
     */
    void closeTab() {
        rush_orders_text.setAlpha(0.6f);
        order_collection_text.setAlpha(0.6f);
        distribution_text.setAlpha(0.6f);

        rush_orders_view.setVisibility(View.INVISIBLE);
        order_collection_view.setVisibility(View.INVISIBLE);
        distribution_view.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void onClick(View view) {
        // These use animated scrolling; the resulting onPageSelected updates page and the tab
        // styles.
        switch (view.getId()) {
            case R.id.rush_orders_frame:
                rush_orders_pager.setCurrentItem(0);
                break;
            case R.id.order_collection_frame:
                rush_orders_pager.setCurrentItem(1);
                break;
            case R.id.distribution_frame:
                rush_orders_pager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed; cancelled or failed ones stop after the base call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MultiMedia.CAMERA_REQUEST_CODE:
                    // A camera result carries no sign of which child asked for it, so the current
                    // page decides: page 1 sends it to pickup, page 2 to delivery, and on page 0
                    // it goes nowhere.
                    if (page == 1) {//取件
                        pickUpGoodsFragment.onActivityResult(requestCode, resultCode, data);
                    } else if (page == 2) {//送件
                        deliveryFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                // Request code 1302 and the delivery details code are routed by code alone,
                // whatever page is showing.
                case 1302://取件
                    pickUpGoodsFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case DistributionDetailsActivity.REQUEST_CODE://送件
                    deliveryFragment.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
