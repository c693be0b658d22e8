/*
 * Shows a three-page swipeable introduction and, from its last page, hands off to login. findViews
 * binds the pager and start button that action then wires, so action relies on findViews having
 * run first. GuideAdapter builds one image page per entry in bootPageImages, and the page listener
 * shows the start button only on the final index. Pressing it stores USER_START as true, which
 * StartActivity reads to skip this screen on later launches, then opens LoginActivity and
 * finishes.
 */
package com.dorvolio.doucitydelivery.main.activity.start;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.http.MyImageLoader;
import com.dorvolio.doucitydelivery.core.ui.MyViewPager;
import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.main.activity.login.LoginActivity;

public class BootPageActivity extends MyActivity {
    MyViewPager boot_page_pager;
    TextView start_button;

    int[] bootPageImages = new int[]{
            R.drawable.boot_page_one,
            R.drawable.boot_page_two,
            R.drawable.boot_page_three,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_page);
        HideBar();
    }

    @Override
    protected void findViews() {
        boot_page_pager = findViewById(R.id.boot_page_pager);
        start_button = findViewById(R.id.start_button);
    }

    @Override
    protected void action() {
        boot_page_pager.setAdapter(new GuideAdapter());
        // An offscreen limit equal to the page count keeps every page alive once built, so pages
        // are not torn down and re-created while swiping.
        boot_page_pager.setOffscreenPageLimit(bootPageImages.length);
        boot_page_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three images only position 2 shows the button; swiping back from it hides
                // the button again.
                if (position == bootPageImages.length - 1){
                    start_button.setVisibility(View.VISIBLE);
                }else {
                    start_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.putBoolean(BootPageActivity.this, "USER_START", true);
                openActivity(BootPageActivity.this, LoginActivity.class, null, 0);
                // Finishing removes the introduction from the back stack, so back from login does
                // not return here.
                finish();
            }
        });
    }

    class GuideAdapter extends PagerAdapter {
        public GuideAdapter() {

        }

        @Override
        public int getCount() {
            return bootPageImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent because the container attaches it a few steps later; the
            // same view is returned as the page key, which isViewFromObject matches by identity.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.boot_page_image_view_item, null);
            ImageView imageView = view.findViewById(R.id.boot_page_image);
            MyImageLoader.ImageLoaderShow("drawable://" + bootPageImages[position], imageView, 0, -1);
            container.addView(view);
            return view;
        }
    }
}
