/*
 * Base class for the app's screens that ties each activity into a shared registry and a common
 * start-up order. onCreate registers the activity with ActivityCollectorUtil and warns when there
 * is no network, and onDestroy unregisters it. The first onResume calls the subclass's findViews
 * and then action, and every resume records the activity as the static current one and measures
 * the status bar. Helpers wrap navigation, result passing under the "INTENT_KEY" extra, status and
 * navigation bar styling, enter transitions chosen by the "EXTRA_TRANSITION" extra, and a
 * RecyclerView entry animation.
 */
package com.dorvolio.doucitydelivery.core.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.ActivityCollectorUtil;
import com.dorvolio.doucitydelivery.core.NetworkUtil;
import com.dorvolio.doucitydelivery.core.ui.MyToast;

public abstract class MyActivity extends AppCompatActivity {
    /**
     * 全局唯一的一个变量声明
     */
    private static MyActivity activity;
    /**
     * True until the first onResume, which runs findViews and action once.
     */
    public boolean firstResume = true;
    /**
     * recyclerView 动画播放
     */
    public boolean layoutAnimationPlayed = false;
    /**
     * Refreshed on every onResume; it stays 0 until the first resume.
     */
    public int statusBarHeight;

    /**
     * 获取当前类的对象
     */
    public static MyActivity getContext() {
        // Returns the activity last resumed, the one in front.
        return activity;
    }

    /**
     * 加载子类需要加载的控件
     */
    protected abstract void findViews();

    /**
     * 初始常用的父类方法
     *
     * @param savedInstanceState
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        // Views are not looked up here but in the first onResume, so findViews and action run
        // after onCreate and onStart.
        super.onCreate(savedInstanceState);
        /**
         * 添加Activity到管理器内
         */
        ActivityCollectorUtil.getInstance().addActivity(this);
        /**
         * 网络状态判断
         */
        NetworkJudgment();
    }
    protected abstract void action();
    @Override protected void onResume() {
        super.onResume();
        // Set on every resume, so returning to an earlier screen makes it the current one again.
        activity = this;
        // findViews runs first, so the views are in place when action runs.
        if (firstResume) {
            firstResume = false;
            findViews();
            action();
        }
        Rect rectWithActivity = new Rect();
        // The visible display frame starts below the status bar, so its top edge gives the space
        // the bar takes, in pixels.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rectWithActivity);
        //获取状态栏高度
        statusBarHeight = rectWithActivity.top;
    }
    /**
     * 网络状态判断
     */

    protected void NetworkJudgment() {
        // A getAPNType result of 0 is treated as no connection; only a toast is shown and onCreate
        // carries on.
        if (NetworkUtil.getAPNType(this) == 0) {
            MyToast.setToast("当前网络异常");
        }
    }

    /**
     * 消息提示（封装Snackbar方法）
     *
     * @param coordinatorLayout 添加顶层标签
     * @param text              信息内容
     */
    protected void setSnackbar(View coordinatorLayout, String text) {
        // A null view or text is ignored rather than passed to Snackbar.make.
        if (coordinatorLayout != null && text != null) {
            Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
    }
    /**
     * 设置透明状态栏
     */

    protected void transparencyBar() {
        // On API 21 and up the content is laid out behind a transparent status bar; API 19 and 20
        // fall back to the translucent status flag; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 当FLAG_TRANSLUCENT_STATUS flag为0时,不设置状态栏颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * 隐藏状态栏
     */
    protected void HideBar() {
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 参数为8时隐藏导航栏
     *
     * @param visibility
     */
    protected void setNavigationBar(int visibility) {
        View decor = getWindow().getDecorView();
        // Any other value leaves the decor flags unchanged.
        if (visibility == View.GONE) {
            // This replaces all system UI visibility flags with HIDE_NAVIGATION alone, so flags
            // set earlier, such as by transparencyBar, are cleared.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * 状态栏设置
     */
    public void setStatusBar(int color, boolean lightStatusBar) {
        // Below API 23 nothing happens. color is a color resource ID; -1 selects the default
        // color_21C072.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            if (color != -1) {
                window.setStatusBarColor(getApplicationContext().getColor(color));
            } else {
                window.setStatusBarColor(getApplicationContext().getColor(R.color.color_21C072));
            }
            if (lightStatusBar) {
                // setSystemUiVisibility replaces the whole flag set, so the layout flags from
                // transparencyBar are dropped here too.
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // This also replaces the light status bar flag, giving light icons.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    /**
     * 加载默认菜单
     * 需要时才重写该方法
     * 加载库中back一直使用时不需重写
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }

    /**
     * 重写该方法点击标题上的按钮退出关闭本Activity。
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // There is no break, so after finish the call still goes on to super, which sees every
        // item, home included.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 跳转界面
     *
     * @param activity    当前Activity
     * @param destination 下一个Activity
     * @param extras      携带参数
     * @param requestCode 为0时不等待返回结果
     */
    public void openActivity(Activity activity, Class destination, Bundle extras, int requestCode) {
        // Extras are copied in as top-level extras, which getIntentExtras reads back.
        Intent intent = new Intent(activity, destination);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A requestCode of 0 means no result is wanted; any other value, such as 1, sends the
        // result to this activity's onActivityResult, since the start is made from this activity
        // and the argument only serves as the Intent's context.
        if (requestCode != 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    /**
     * 回传数据 可携带参数
     *
     * @param backData 回传至上一页的值
     */
    public void backIntent(Bundle backData) {
        Intent intent = new Intent();
        // The result bundle is nested under "INTENT_KEY"; backIntentData on the receiving side
        // unwraps it.
        intent.putExtra("INTENT_KEY", backData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 获取回传数据
     *
     * @param data onActivityResult 传回的值
     *
     * @return 当为空时 创建一个空数据
     */
    public Bundle backIntentData(Intent data) {
        if (data != null) {
            // Still null when the result intent has no "INTENT_KEY" bundle, as with one not set by
            // backIntent; only a null intent yields the empty Bundle.
            return data.getBundleExtra("INTENT_KEY");
        } else {
            return new Bundle();
        }
    }

    /**
     * 获取携带的参数
     *
     * @return 获取基础类型的值
     */
    protected Bundle getIntentExtras() {
        Intent intent = getIntent();
        // Returns null when the activity was started without extras.
        return intent.getExtras();
    }

    /**
     * 获取携带的参数
     *
     * @param <T> 实现Parcelable接口的对象
     *
     * @return 获取自定义类型的值
     */
    protected <T extends Parcelable> T getParcelable() {
        Intent intent = getIntent();
        // The cast to T is unchecked, so a wrong type only fails where the caller uses the result.
        Parcelable parcelable = intent.getParcelableExtra("DATA");
        return (T) parcelable;
    }

    /**
     * 根据Intent中携带的转场名称设置进入动画
     *
     * @param activity
     */
    public void AnimationEvent(Activity activity) {
        // Applied only from API 22; a missing or unknown name leaves the window's enter transition
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        Transition enterTrans = null;
        String transitionName = activity.getIntent().getStringExtra("EXTRA_TRANSITION");
        if (transitionName == null) {
            return;
        }
        switch (transitionName) {
            case "SLIDE_RIGHT":
                //向右滑动
                enterTrans = TransitionInflater.from(activity).inflateTransition(R.transition.slide_right);
                // The name comes from the given activity's intent, but the transition is set on
                // this activity's window.
                getWindow().setEnterTransition(enterTrans);
                break;
            case "SLIDE_BOTTOM":
                //从底部滑动
                enterTrans = TransitionInflater.from(activity).inflateTransition(R.transition.slide_bottom);
                getWindow().setEnterTransition(enterTrans);
                break;
            case "FADE_FAST":
                //淡入淡出
                enterTrans = TransitionInflater.from(activity).inflateTransition(R.transition.fade_fast);
                getWindow().setEnterTransition(enterTrans);
                break;
            case "FADE_SLOW":
                //淡入淡出
                enterTrans = TransitionInflater.from(activity).inflateTransition(R.transition.fade_slow);
                getWindow().setEnterTransition(enterTrans);
                break;
            case "EXPLODE":
                //分解
                enterTrans = TransitionInflater.from(activity).inflateTransition(R.transition.explode);
                getWindow().setEnterTransition(enterTrans);
                break;
            case "EXPLODE_BOUNCE":
                //分解
                enterTrans = TransitionInflater.from(activity).inflateTransition(R.transition.explode_bounce);
                getWindow().setEnterTransition(enterTrans);
                break;
        }
    }

    /**
     * 跳转界面 带转场动画
     */
    public void openActivity(Activity activity, Class destination, Bundle extras,
                          String transitionName, int requestCode) {
        Intent intent = new Intent(activity, destination);
        if (extras != null) {
            // Unlike the other overload, extras are nested as one bundle under "INTENT_KEY", so
            // the target reads them with getBundleExtra rather than getIntentExtras.
            intent.putExtra("INTENT_KEY", extras);
        }
        if (transitionName != null) {
            // The target's AnimationEvent reads this name to choose its enter transition.
            intent.putExtra("EXTRA_TRANSITION", transitionName);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Here the passed activity builds the options and starts the target, so any result
            // goes back to it rather than to this one.
            ActivityOptions transitionActivityOptions =
                    ActivityOptions.makeSceneTransitionAnimation(activity);
            if (requestCode != 0) {
                activity.startActivityForResult(intent, requestCode,
                        transitionActivityOptions.toBundle());
            } else {
                activity.startActivity(intent, transitionActivityOptions.toBundle());
            }
        } else {
            if (requestCode != 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }
    /**
     * RecycleView 动画播放
     */
    public void runLayoutAnimation(RecyclerView listView) {
        layoutAnimationPlayed = true;
        final Context context = listView.getContext();
        final LayoutAnimationController controller = AnimationUtils
                .loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);

        listView.setLayoutAnimation(controller);
        // The list must already have an adapter; rebinding its items makes the scheduled layout
        // animation play over them.
        listView.getAdapter().notifyDataSetChanged();
        listView.scheduleLayoutAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with addActivity in onCreate, so the registry drops each activity once it is
        // destroyed.
        ActivityCollectorUtil.getInstance().removeActivity(this);
    }

    @Override public Resources getResources() {
        final Resources res = super.getResources();
        // Each call resets the resources' configuration to Configuration defaults, a font scale of
        // 1 among them, so the system font size setting does not scale this app's text.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }
}
