/*
 * Shared string keys and numeric constants: bundle and intent extra names, transition type names,
 * the SharedPreferences file name that SpUtils opens, and animation timings.
 */
package com.dorvolio.doucitydelivery.core.util;

public interface Key {
    String TRANSITION_SLIDE_BOTTOM = "SLIDE_BOTTOM";
    String TRANSITION_SLIDE_RIGHT = "SLIDE_RIGHT";
    String TRANSITION_EXPLODE = "EXPLODE";
    String TRANSITION_EXPLODE_BOUNCE = "EXPLODE_BOUNCE";
    String TRANSITION_FADE_FAST = "FADE_FAST";
    String TRANSITION_FADE_SLOW = "FADE_SLOW";
    //ANDROID 5.0 转场对象
    String EXTRA_TRANSITION = "EXTRA_TRANSITION";
    //点击确认显示的区域
    int SCOPE_OF_CONFIRMATION = 1000;
    String IMAGE = "IMAGE";
    String TEXT_COLOR = "TEXT_COLOR";
    /**
     * UpDataDialog puts URL and VAR, the download address and version name, in a bundle under
     * INTENT_KEY; MultiMedia reuses URL for the page WebActivity opens.
     */
    String URL = "URL";
    String VAR = "VAR";
    String BACKGROUND = "BACKGROUND";
    String ID = "ID";
    String DATA = "DATA";
    String NUM = "NUM";
    String NAME = "NAME";
    String START_TIME = "START_TIME";
    String END_TIME = "END_TIME";
    String HTML = "HTML";
    String TITLE = "TITLE";
    //SharedPreferences文件名称
    String SPFILENAME = "DIANJING";
    //账号登陆信息
    String USER_LOGIN_INFO = "USER_LOGIN_INFO";
    //个人信息补全信息
    String USER_INFO_PERSONAL = "USER_INFO_PERSONAL";
    //Intent
    String INTENT_KEY = "INTENT_KEY";

    //新页面加载的动画时间
    int LOAD_TIME = 400;
    int LOAD_WEB_VIEW = 100;
    //图片加载的动画时间
    int IMAGE_LOAD_TIME = 200;
    String USER_START = "USER_START";
    int TOTAL_COUNT = 20;

}
