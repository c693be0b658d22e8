/*
 * Static helpers that hand work to system apps and prepare photos: taking a picture, placing a
 * call, shrinking a photo to at most about 900 KB, and prompting the user to turn on GPS. The
 * camera and the compressor use the same file, FILE_PATH in external storage, so a compressed
 * result overwrites the photo the camera saved. Camera and location-settings results come back
 * through the activity's onActivityResult, matched by the request codes here. The GPS prompt is a
 * TagDialog whose button taps are routed through a MyOnClickListener.
 */
package com.dorvolio.doucitydelivery.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.main.activity.WebActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 此类只是辅助调用手机各种多媒体
 */
public class MultiMedia {
    /**
     * The caller's onActivityResult must match these request codes to tell the location-settings
     * result from the camera result.
     */
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 1146;

    public static final int CAMERA_REQUEST_CODE = 1050;
    /**
     * A bare file name; openSysCamera and getFile both resolve it against the external storage
     * root.
     */
    public static final String FILE_PATH = "city_delivery.jpg";

    /**
     * 打开系统拍摄活动
     */
    public static void openSysCamera(Activity activity) {
        // With EXTRA_OUTPUT the camera app writes the full-size photo to FILE_PATH instead of
        // returning a thumbnail, and the result arrives under CAMERA_REQUEST_CODE.
        Intent intent = new Intent();
        //设置Action属性
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        //设置Category属性
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //把拍照的相片保存的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                FILE_PATH)));
        //跳转到相应的拍照活动
        activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * 打开系统直拨界面
     */
    public static void systemDirectDialUp(Activity activity, String invokePhone) {
        // ACTION_CALL places the call at once, without the dialer's confirm step, and needs the
        // CALL_PHONE permission.
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        phoneIntent.setData(Uri.parse("tel:" + invokePhone));
        activity.startActivity(phoneIntent);
    }

    /**
     * Decodes the image at filePath and re-encodes it through getFile, returning the path of
     * FILE_PATH rather than of the input; filePath must point to a decodable image.
     */
    public static String compressedPictures(String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the decoded bitmap's memory; JPEG
        // keeps no alpha, so nothing is lost at encoding.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        File file = getFile(bitmap);
        return file.getPath();
    }

    public static File getFile(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // Each pass resets the stream and re-encodes 10 quality points lower, until the length
        // drops below 901 × 1024 = 922,624 bytes. For example, 1,400 KB at quality 100, 1,050 KB
        // at 90 and 880 KB at 80 ends the loop at 80.
        while (stream.toByteArray().length / 1024 > 900) {
            stream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        File file = new File(Environment.getExternalStorageDirectory(), FILE_PATH);
        try {
            // Creates the file if absent, and FileOutputStream truncates it, so an older photo is
            // replaced; on any exception the trace is printed and the File is still returned,
            // possibly empty or partly written.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(stream.toByteArray());
            byte[] buffer = new byte[100 * 1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The prompt appears only when fine-location permission is granted and the GPS provider is
     * off; without the permission isOpenGps stays true, so the permission must already be granted
     * for the prompt to appear.
     */
    public static void requestPermission(final MyActivity activity) {
        boolean isOpenGps = true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) activity.
                    getSystemService(Context.LOCATION_SERVICE);
            isOpenGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        if (!isOpenGps) {
            TagDialog tagDialog = new TagDialog();
            // The listener is attached after the dialog is already showing, which works because
            // TagDialog reads it only on a tap; the cancel-side button, labelled "提示", opens a
            // help page instead of the settings screen.
            tagDialog.TipsMessage(activity, "请打开GPS定位", "操作提示", "提示", "设置")
                    .setOnClickListener(new MyOnClickListener() {
                        @Override
                        public void onClick(boolean confirmed, AlertDialog dialog) {
                            // confirmed is true for the "设置" button; the settings result returns with
                            // REQUEST_CODE_LOCATION_SETTINGS.
                            if (confirmed) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                                dialog.dismiss();
                            } else {
                                String jumpUrl;
                                // Build.BRAND is matched exactly and case-sensitively, so a brand
                                // that differs only in letter case gets the default page.
                                switch (Build.BRAND) {
                                    case "Huawei":
                                    case "HONOR":
                                        jumpUrl = "https://jingyan.baidu.com/article/76a7e40913b99bfc3b6e1519.html";
                                        break;
                                    case "Xiaomi":
                                        jumpUrl = "https://jingyan.baidu.com/article/ca2d939d729c1aeb6c31cee7.html";
                                        break;
                                    case "samsung":
                                        jumpUrl = "https://zhidao.baidu.com/question/245448478247491964.html";
                                        break;
                                    case "Meizu":
                                        jumpUrl = "https://jingyan.baidu.com/article/cbf0e50065fdea2eaa2893c3.html";
                                        break;
                                    case "zte":
                                        jumpUrl = "https://jingyan.baidu.com/article/54b6b9c08e57c52d583b479a.html";
                                        break;
                                    case "Lenovo":
                                        jumpUrl = "https://zhidao.baidu.com/question/1387793903287532260.html";
                                        break;
                                    default:
                                        jumpUrl = "https://jingyan.baidu.com/article/54b6b9c08e57c52d583b479a.html";
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString(Key.URL, jumpUrl);
                                // Opens WebActivity with the chosen page under Key.URL; this
                                // branch does not dismiss the prompt, so it is still showing when
                                // the user returns.
                                activity.openActivity(activity, WebActivity.class, bundle, 0);
                            }
                        }
                    });
        }
    }

}
