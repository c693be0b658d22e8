package com.dorvolio.doucitydelivery.core.http;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Image loading through Universal Image Loader (http(s)://, file:// and drawable:// URIs).
 */
public class MyImageLoader {

    /**
     * 初始化图片加载器
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .build();
        // Must run once before any ImageLoaderShow call, because the loader cannot display images
        // until it is initialised.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 显示图片
     *
     * @param uri         image URI; null shows the placeholder (or nothing)
     * @param mode        -2 round, otherwise plain
     * @param placeholder drawable shown while loading, for an empty URI and on failure; -1 none
     */
    public static void ImageLoaderShow(String uri, ImageView imageView, int mode, int placeholder) {
        // These per-call options replace the defaults set in initImageLoader.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (placeholder != -1) {
            builder.showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder);
        }
        // Any mode other than -2 shows the image unchanged.
        if (mode == -2) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        ImageLoader.getInstance().displayImage(uri, imageView, builder.build());
    }
}
