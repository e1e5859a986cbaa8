/*
 * Builds file paths under two roots, each computed once and cached in a static field. The SD root
 * is SdUtilBase.getStorgePath plus LEPU_FOLDER; the internal root is the app files directory plus
 * the same folder. Folder getters join a root with a subfolder and create it with mkdirs when it
 * is missing. Path getters add a name and extension to one of those folders, so asking for a path
 * creates its parent directory as a side effect. Chat media nests per user under Media.
 * getAppIconPath writes the bundled icon on first use, and createHideFilePath places a .nomedia
 * marker in the SD root.
 */
package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.content.Context;
import android.graphics.Bitmap;

import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.SdUtilBase;
import com.core.lib.utils.main.StringUtilBase;
import com.sg.ralrotra.projectpai.R;

import java.io.File;

/**
 * 配置类
 */
public class SdLocal {



    /**
     * The same folder is appended to both roots, e.g. "/sdcard" becomes "/sdcard/shougang/pai".
     */
    public static final String LEPU_FOLDER = "/shougang/pai";

    /**
     * Caches getLepuRootPath's result; an empty value means not yet computed.
     */
    public static String SHOUGANG_PATH = "";
    
    /**
     * Caches getShouGangRootPathSD's result. It stays empty, and is recomputed on each call, for
     * as long as getStorgePath returns an empty path.
     */
    public static String SHOUGANG_PATH_SD = "";
    /**
     * getChatImagePath's two-argument overload uses this value, so its files go into
     * Media/-1/Image.
     */
    public static String DEFAULT_USER = "-1";
    /**
     * SD卡有关
     */
    public static String getShouGangRootPathSD(Context context) {
        // Once set, the cached value is returned forever, even if the storage path would later
        // differ.
        if (StringUtilBase.stringIsEmpty(SHOUGANG_PATH_SD)) {
            String path = SdUtilBase.getStorgePath(context);
            if (!StringUtilBase.stringIsEmpty(path)) {
                SHOUGANG_PATH_SD = path + LEPU_FOLDER;
            }
        }
        return SHOUGANG_PATH_SD;
    }

    /**
     * 获取根目录
     */
    private static String getLepuRootPath(Context context) {
        // Same caching as the SD root, but the path comes from context.getFilesDir(), which
        // belongs to the app's internal storage.
        if (StringUtilBase.stringIsEmpty(SHOUGANG_PATH)) {
            String path = context.getFilesDir().getAbsolutePath();
            if (!StringUtilBase.stringIsEmpty(path)) {
                SHOUGANG_PATH = path + LEPU_FOLDER;
            }
        }
        return SHOUGANG_PATH;
    }

    /**
     * 获取下载目录
     */
    private static String getDownloadFolder(Context context) {
        // The mkdirs result is ignored, so the returned folder is not guaranteed to exist.
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), "Download");
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 获取缓存文件夹
     */
    public static String getTempFolder(Context context) {
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), "Temp");
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 获取头像目录
     */
    public static String getHeadIconFolder(Context context) {
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), "HeadIcon");
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }


    /**
     * getCacheImageFolder
     */
    private static String getCacheImageFolder(Context context) {
        // Cached images live under the internal root, while cached data below lives on the SD
        // root.
        String iconFolder = StringUtilBase.combinePath(getLepuRootPath(context), "/CacheImage");
        File file = new File(iconFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return iconFolder;
    }

    /**
     * 获取缓存文件夹 -- 根据用户ID
     */
    private static String getCacheImageFolder(Context context, String userId) {
        // The path is per user: internal root joined with userId + "/CacheImage", e.g. userId "42"
        // gives ".../shougang/pai" plus "42/CacheImage".
        String iconFolder = StringUtilBase.combinePath(getLepuRootPath(context), userId
                + "/CacheImage");
        File file = new File(iconFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return iconFolder;
    }

    /**
     * 获取缓存数据文件夹
     */
    private static String getCacheDataFolder(Context context) {
        // The shared data cache sits on the SD root; getCacheDataSHTTZFolder nests inside it.
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), "/CacheData");
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 获取缓存数据文件夹 -- 根据用户ID
     */
    private static String getCacheDataFolder(Context context, String userId) {
        // The per-user data cache is the SD root joined with userId + "/CacheData".
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), userId + "/CacheData");
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }
    
    
    /**
     * 取得Chat Image暫存的目錄
     */
    public static String getChatImageFolder(Context context, String UserID) {
        // Example: SD root, then "/Media", then "<UserID>/Image". Voice and video follow the same
        // shape.
        String fileFolder = StringUtilBase.combinePath(getChatFolder(context), UserID + "/Image");
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 取得Chat Voice暫存的目錄
     */
    public static String getChatVoiceFolder(Context context, String UserID) {
        String fileFolder = StringUtilBase.combinePath(getChatFolder(context), UserID + "/Voice");
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 取得Chat Video暫存的目錄
     */
    public static String getChatVideoFolder(Context context, String UserID) {
        String fileFolder = StringUtilBase.combinePath(getChatFolder(context), UserID + "/Video");
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 取得Chat暫存檔的目錄
     */
    public static String getChatFolder(Context context) {
        // Parent of every per-user chat folder, created before any user subfolder is added.
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), "/Media");
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }

    public static String getCacheDataSHTTZFolder(Context context) {
        // getCacheDataFolder creates CacheData first. Then "/shuhou" is joined with plain string
        // concatenation, not combinePath.
        String fileFolder = getCacheDataFolder(context) + "/shuhou";
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 获取缓存图片 -- 根据用户ID
     *
     * @return
     */
    public static String getCacheImagePath(Context context, String userId, String flag) {
        // flag becomes the file name, e.g. flag "cover" gives cover.jpg in that user's CacheImage
        // folder.
        return StringUtilBase
                .combinePath(getCacheImageFolder(context, userId), flag + ".jpg");
    }

    /**
     * 获取缓存图片
     */
    public static String getCacheImagePath(Context context, String flag) {
        return StringUtilBase
                .combinePath(getCacheImageFolder(context), flag + ".jpg");
    }

    /**
     * 获取用户图片
     */
    public static String getUserPath(Context context, String userId) {
        // Same path as getTempPhotoPath(context, userId). LoginUtil_Pai.clearUserIcon deletes the
        // file at this path.
        return StringUtilBase.combinePath(getTempFolder(context), userId + ".jpg");
    }

    /**
     * 第一张审核图片路径
     */
    public static String getAuthFirstPath(Context context) {
        return StringUtilBase.combinePath(getTempFolder(context), "auth_first.jpg");
    }

    /**
     * 第2张审核图片路径
     */
    public static String getAuthSecondPath(Context context) {
        return StringUtilBase.combinePath(getTempFolder(context), "auth_second.jpg");
    }

    /**
     * 获取app图标的路径
     *
     * @return
     */
    public static String getAppIconPath(Context context) {
        // The icon is written only when no file exists. An existing copy is returned untouched,
        // even if the bundled drawable has changed.
        String appIconPath = StringUtilBase.combinePath(getTempFolder(context), "app_icon_entrance.png");
        File file = new File(appIconPath);
        if (!file.exists()) {
            Bitmap iconBitmap = ImageUtilBase.getBitmapByResId(context, R.drawable.app_icon_entrance);
            ImageUtilBase.saveImageToSd(Bitmap.CompressFormat.PNG, iconBitmap, appIconPath);
        }
        return appIconPath;
    }

    /**
     * 获取用户图片
     */
    public static String getTempPhotoPath(Context context, String userId) {
        return StringUtilBase.combinePath(getTempFolder(context), userId + ".jpg");
    }

    /**
     * 获取用户图片
     */
    public static String getTempPhotoPath(Context context) {
        return StringUtilBase.combinePath(getTempFolder(context), "temp.jpg");
    }

    /**
     * 获取临时文本数据
     */
    public static String getTempFilePath(Context context, String userId) {
        return StringUtilBase.combinePath(getTempFolder(context), userId + ".txt");
    }

    /**
     * 获取调试日志
     */
    public static String getDebugLogPath(Context context) {
        return StringUtilBase.combinePath(getTempFolder(context), "debug.log");
    }

    /**
     * 获取数据库路径
     */
    public static String getDatabasePath(Context context, String dbName) {
        // The platform's database location is used, not either root, and no folder is created
        // here.
        return context.getDatabasePath(dbName).getPath();
    }

    /**
     * 获取下载文件路径
     */
    public static String getDownloadApkPath(Context context, String appName) {
        return StringUtilBase.combinePath(getDownloadFolder(context), appName + ".apk");
    }

    /**
     * 获取下载文件路径
     */
    public static String getDownloadApkPath2(Context context, String appName) {
        // Unlike getDownloadApkPath, no extension is added, so appName must already carry one.
        return StringUtilBase.combinePath(getDownloadFolder(context), appName);
    }

    /**
     * 获取离线文件路径
     */
    public static String getDownloadZipPath(Context context, String appName) {
        return StringUtilBase.combinePath(getDownloadFolder(context), appName + ".zip");
    }

    /**
     * 获取数数据表文件路径
     */
    public static String getShuHouTianTianZhiPath(Context context, String fileName) {
        return StringUtilBase.combinePath(getCacheDataSHTTZFolder(context), fileName + ".zip");
    }

    /**
     * 获取图片的路径
     * @param context
     * @param imageName
     * @return
     */
    public static String getChatImagePath(Context context, String imageName) {
        // Always uses DEFAULT_USER, giving Media/-1/Image/<imageName>.jpg.
        return StringUtilBase.combinePath(getChatImageFolder(context, DEFAULT_USER), imageName + ".jpg");
    }

    /**
     * 获取图片的路径
     */
    public static String getChatImagePath(Context context,String userId, String imageName) {
        return StringUtilBase.combinePath(getChatImageFolder(context, userId), imageName + ".jpg");
    }

    /**
     * 获取音频文件路径
     */
    public static String getChatVoicePath(Context context,String userId, String voiceName) {
        return StringUtilBase.combinePath(getChatVoiceFolder(context, userId), voiceName + ".amr");
    }

    /**
     * 获取视频文件路径
     */
    public static String getChatVideoPath(Context context,String userId, String videoName) {
        return StringUtilBase.combinePath(getChatVideoFolder(context, userId), videoName + ".mp4");
    }

    /**
     * Only string work: "a.mp4" gives "a.mp4_compress.mp4". No folder is created.
     */
    public static String getChatVideoPathCompress(String fullFileName) {
        return fullFileName + "_compress.mp4";
    }

    /**
     * 创建隐藏文件夹
     */
    public static void createHideFilePath(Context context) {
        String filePath = getShouGangRootPathSD(context);
        // If the SD root is still empty, this becomes "/.nomedia". If the root folder is missing,
        // createNewFile throws, and the catch only prints the error.
        File nomedia = new File(filePath + "/.nomedia");
        try {
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
