/*
 * Lists withdrawal details; MyCommissionActivity opens this screen from its right-hand title text.
 * onCreate sets the layout, and findViews binds the title bar, a swipe-refresh container and a
 * recycler. action sets the title and attaches a new PresentationDetailsAdapter with a
 * top-to-bottom linear layout. The back arrow is the only view wired to onClick, and it finishes
 * the activity; no code here feeds the adapter or reacts to a swipe.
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
import com.dorvolio.doucitydelivery.main.adapter.PresentationDetailsAdapter;

/*
    提现明细
 */
public class PresentationDetailsActivity extends MyActivity implements View.OnClickListener {
    ImageView top_back_image;
    TextView top_title_text;
    SwipeRefreshLayout presentation_details_swipe;
    RecyclerView presentation_details_recycler;
    /**
     * Owned by this activity and created once in action; nothing here replaces it afterwards.
     */
    PresentationDetailsAdapter presentationDetailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_details);
        setStatusBar(-1, false);
    }

    @Override
    protected void findViews() {
        top_back_image = findViewById(R.id.top_back_image);
        top_title_text = findViewById(R.id.top_title_text);
        presentation_details_swipe = findViewById(R.id.presentation_details_swipe);
        presentation_details_recycler = findViewById(R.id.presentation_details_recycler);
    }

    @Override
    protected void action() {
        top_back_image.setOnClickListener(this);
        top_title_text.setText("提现明细");
        presentationDetailsAdapter = new PresentationDetailsAdapter(this);
        presentation_details_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        presentation_details_recycler.setAdapter(presentationDetailsAdapter);
    }


    @Override
    public void onClick(View v) {
        // Any id without a matching case passes through the switch and is ignored.
        switch (v.getId()) {
//            返回
            case R.id.top_back_image:
                finish();
                break;
        }
    }


}
