/*
 * Shows the courier's evaluations list. onCreate sets the layout, and findViews binds the title
 * bar, a swipe-refresh container and a recycler. action sets the title and attaches a new
 * MyEvaluationAdapter in a vertical list. Only the back arrow gets a click handler, and it closes
 * the screen; the swipe container is bound but no refresh listener is set on it here.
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
import com.dorvolio.doucitydelivery.main.adapter.MyEvaluationAdapter;

/*
    我的评价
 */
public class MyEvaluationActivity extends MyActivity implements View.OnClickListener {
    ImageView top_back_image;
    TextView top_title_text;
    SwipeRefreshLayout my_evaluation_swipe;
    RecyclerView my_evaluation_recycler;
    /**
     * Created in action from this activity; until then it is null and the recycler has no adapter.
     */
    MyEvaluationAdapter myEvaluationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluation);
        setStatusBar(-1, false);
    }

    @Override
    protected void findViews() {
        top_back_image = findViewById(R.id.top_back_image);
        top_title_text = findViewById(R.id.top_title_text);
        my_evaluation_swipe = findViewById(R.id.my_evaluation_swipe);
        my_evaluation_recycler = findViewById(R.id.my_evaluation_recycler);
    }

    @Override
    protected void action() {
        top_back_image.setOnClickListener(this);
        top_title_text.setText("我的评价");
        myEvaluationAdapter = new MyEvaluationAdapter(this);
        // Vertical and not reversed, so the adapter's first item sits at the top.
        my_evaluation_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        my_evaluation_recycler.setAdapter(myEvaluationAdapter);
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
