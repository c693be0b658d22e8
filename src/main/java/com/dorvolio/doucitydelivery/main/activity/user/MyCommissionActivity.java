/*
 * Shows the courier's commission screen. onCreate sets the layout. findViews binds the shared
 * title-bar views. action then labels them and makes this activity their click listener. The back
 * arrow closes the screen, and the right-hand title text, labelled as withdrawal details, opens
 * PresentationDetailsActivity.
 */
package com.dorvolio.doucitydelivery.main.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;

/*
    我的佣金
 */
public class MyCommissionActivity extends MyActivity implements View.OnClickListener {
    /**
     * Title bar views shared by the user screens; bound in findViews and wired in action, so they are
     * null before findViews runs.
     */
    ImageView top_back_image;
    TextView top_title_text,top_right_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commission);
        setStatusBar(-1, false);
    }

    @Override
    protected void findViews() {
        top_back_image = findViewById(R.id.top_back_image);
        top_title_text = findViewById(R.id.top_title_text);
        top_right_text = findViewById(R.id.top_right_text);
    }

    @Override
    protected void action() {
        top_back_image.setOnClickListener(this);
        // The right-hand text is made visible here so it can act as the withdrawal-details button;
        // this line needs findViews to have bound it first.
        top_right_text.setVisibility(View.VISIBLE);
        top_right_text.setText("提现明细");
        top_right_text.setOnClickListener(this);
        top_title_text.setText("我的佣金");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            返回
            case R.id.top_back_image:
                finish();
                break;
//          提现明细
            case R.id.top_right_text:
                // No bundle is passed, so the details screen opens without arguments.
                openActivity(this, PresentationDetailsActivity.class, null, 0);
                break;
        }
    }



}
