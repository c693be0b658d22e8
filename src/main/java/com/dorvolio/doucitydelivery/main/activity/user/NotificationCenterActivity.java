/*
 * Shows the notification center as a scrolling list. onCreate sets the layout, and findViews binds
 * the title bar, a swipe-refresh container and a recycler. action sets the title and attaches a
 * new NotificationCenterAdapter in a vertical layout. The activity listens only to the back arrow,
 * which finishes it; nothing here registers a refresh listener on the swipe container or loads
 * data into the adapter.
 */
package com.dorvolio.doucitydelivery.main.activity.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.main.adapter.NotificationCenterAdapter;

/*
    通知中心
 */
public class NotificationCenterActivity extends MyActivity implements View.OnClickListener {
    ImageView top_back_image;
    TextView top_title_text;
    SwipeRefreshLayout notification_center_swipe;
    RecyclerView notification_center_recycler;
    /**
     * Built in action from this activity, so it stays null if action has not run.
     */
    NotificationCenterAdapter notificationCenterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);
        setStatusBar(-1, false);
    }

    @Override
    protected void findViews() {
        top_back_image = findViewById(R.id.top_back_image);
        top_title_text = findViewById(R.id.top_title_text);
        notification_center_swipe = findViewById(R.id.notification_center_swipe);
        notification_center_recycler = findViewById(R.id.notification_center_recycler);
    }

    @Override
    protected void action() {
        top_back_image.setOnClickListener(this);
        top_title_text.setText("通知中心");
        notificationCenterAdapter = new NotificationCenterAdapter(this);
        // The recycler cannot lay out any rows until a layout manager is set; this one stacks them
        // from top to bottom.
        notification_center_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        notification_center_recycler.setAdapter(notificationCenterAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            返回
            case R.id.top_back_image:
                finish();
                break;
        }
    }


}
