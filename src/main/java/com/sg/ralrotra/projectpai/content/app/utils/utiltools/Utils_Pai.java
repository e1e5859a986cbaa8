package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 工具类
 */
public class Utils_Pai {

    /**
     * 照相机是否可用: the camera can be opened (it is there and not forbidden).
     */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * 删除缓存里面的所有关于数据存储的内容: empties the app's cache folder and its storage root
     * (SdLocal), keeping the folders themselves.
     */
    public static void cleanAllFile(Context context) {
        deleteChildren(context.getCacheDir());
        String root = SdLocal.getShouGangRootPathSD(context);
        if (!TextUtils.isEmpty(root)) {
            deleteChildren(new File(root));
        }
    }

    private static void deleteChildren(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }

    /**
     * 四舍五入 to two decimals as text, e.g. "1.005" gives "1.01" and "2" gives "2.00". Text that
     * is not a number gives "0.00".
     */
    public static String decimalFour(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * 四舍五入 to two decimals, e.g. 0.005 gives 0.01.
     */
    public static double formatDouble(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The file's bytes in Base64; flags are android.util.Base64 flags.
     */
    public static String encodeBase64File(String path, int flags) throws Exception {
        File file = new File(path);
        byte[] buffer = new byte[(int) file.length()];
        FileInputStream inputStream = new FileInputStream(file);
        try {
            int read = 0;
            while (read < buffer.length) {
                int n = inputStream.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            inputStream.close();
        }
        return Base64.encodeToString(buffer, flags);
    }

    /**
     * The signature sent with a code request (Const_Plugin.CODE_KEY): lowercase hex MD5 of the value.
     */
    public static String getCodeValue(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 当前时间, in milliseconds.
     */
    public static long getCurTimeLong() {
        return System.currentTimeMillis();
    }
}
