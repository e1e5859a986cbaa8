/*
 * Displays images from URLs in ImageView widgets through one shared BitmapUtils whose disk cache
 * path comes from SdLocal.getTempFolder, and can empty that instance's memory and disk caches.
 */
package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;

/**
 * bitmap load utils
 *
 */
public class BitmapLoadUtil {

    /**
     * Comes from the path-based getter of BitmapHelp, so it is the same instance that any other
     * caller of that getter receives.
     */
    public static BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(MyApplication_Pai.getInstance(), SdLocal.getTempFolder(MyApplication_Pai.getInstance()));

    public static void displayImage(int resIconDefaultId, String imageUrl, ImageView imageView){

        if(TextUtils.isEmpty(imageUrl)){
            imageView.setImageResource(resIconDefaultId);
        }else{
            // Each load rewrites the shared instance's defaults before display, so these settings
            // carry over to any later use of it.
            bitmapUtils.configDefaultLoadingImage(resIconDefaultId);
            bitmapUtils.configDefaultLoadFailedImage(resIconDefaultId);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
            bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(MyApplication_Pai.getInstance()).scaleDown(3));
            bitmapUtils.display(imageView, imageUrl);
            System.gc();
        }
    }

    public static void clearAllCache(){
        bitmapUtils.clearMemoryCache();
        bitmapUtils.clearCache();
        bitmapUtils.clearDiskCache();
    }
}
