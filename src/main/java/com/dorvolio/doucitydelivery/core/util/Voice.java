/*
 * Plays short alert sounds and hands back the MediaPlayer, which the caller must stop and release.
 */
package com.dorvolio.doucitydelivery.core.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dorvolio.doucitydelivery.R;

/**
 * 语音播放
 */
public class Voice {

    //播放默认通知音
    public MediaPlayer startAlarm(Context context) {
        // Uses the device's default notification sound; setDataSource and prepare run
        // synchronously, and on any failure the trace is printed and the unstarted player is still
        // returned.
        MediaPlayer mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        //获取当前设备的默认通知音
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMediaPlayer;
    }
    //播放新订单语音提示
    public MediaPlayer newOrderTips(Context context){
        // create() returns a player that is already prepared, so start() can follow at once.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.call_the_police);
        mediaPlayer.start();
        return mediaPlayer;
    }
}
