/*
 * Shares a title, text, link and optional image file. SMS, mail and the system chooser build
 * Intents here, joining the non-empty text parts with line breaks and attaching the image through
 * the app's FileProvider; the five social targets go to WechatShare, QQShare or WeiboShare, and a
 * false return from them toasts that service's reminder string. An instance holds only the
 * activity, and getInstance makes a new one on every call.
 */
package lib.share.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.lib.share.R;

import java.io.File;

import lib.share.thirdparty.QQShare;
import lib.share.thirdparty.WechatShare;
import lib.share.thirdparty.WeiboShare;

/**
 * description: 分享工具（短信、邮件、更多 走系统 Intent；微信、朋友圈、QQ、QQ空间、微博 交给第三方 SDK）
 */
public class ShareUtil {
    private Activity mActivity;

    private ShareUtil(Activity activity) {
        mActivity = activity;
    }

    public static ShareUtil getInstance(Activity activity) {
        return new ShareUtil(activity);
    }

    /**
     * 短信分享
     */
    public void shareSMS(String shareName, String shareInfo, String targetUrl, String shareImgPath) {
        // ACTION_SENDTO with the sms: scheme is answered only by messaging apps; the joined text
        // goes in the sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
        intent.putExtra("sms_body", joinText(shareName, shareInfo, targetUrl));
        putImage(mActivity, intent, shareImgPath);
        mActivity.startActivity(intent);
    }

    /**
     * 邮件分享
     */
    public void shareMail(String shareName, String shareInfo, String targetUrl, String shareImgPath) {
        // mailto: with no address leaves the recipient to the user; the title becomes the subject,
        // not part of the body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, shareName);
        intent.putExtra(Intent.EXTRA_TEXT, joinText(shareInfo, targetUrl));
        putImage(mActivity, intent, shareImgPath);
        mActivity.startActivity(intent);
    }

    /**
     * 更多（系统分享选择框）
     */
    public static void shareOther(Activity activity, String shareName, String shareInfo, String shareImgPath,
                                  boolean onlyText, String targetUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareName);
        intent.putExtra(Intent.EXTRA_TEXT, joinText(shareInfo, targetUrl));
        if (!onlyText && putImage(activity, intent, shareImgPath)) {
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(intent, shareName));
    }

    public void shareWechat(String shareName, String shareInfo, String shareImgPath, String targetUrl,
                            boolean onlyText, boolean onlyImage) {
        // The chat and timeline shares differ only in the scene constant and show the same
        // reminder when send returns false.
        if (!WechatShare.send(mActivity, WechatShare.SCENE_SESSION, shareName, shareInfo, shareImgPath, targetUrl,
                onlyText, onlyImage)) {
            showReminder(R.string.share_wx_reminder_message);
        }
    }

    public void shareMoments(String shareName, String shareInfo, String shareImgPath, String targetUrl,
                             boolean onlyText, boolean onlyImage) {
        if (!WechatShare.send(mActivity, WechatShare.SCENE_TIMELINE, shareName, shareInfo, shareImgPath, targetUrl,
                onlyText, onlyImage)) {
            showReminder(R.string.share_wx_reminder_message);
        }
    }

    public void shareQQ(String shareName, String shareInfo, String shareImgPath, String targetUrl,
                        boolean onlyText, boolean onlyImage) {
        // The boolean is false here and true in shareQzone; both show the same QQ reminder.
        if (!QQShare.send(mActivity, false, shareName, shareInfo, shareImgPath, targetUrl, onlyText, onlyImage)) {
            showReminder(R.string.share_qq_reminder_message);
        }
    }

    public void shareQzone(String shareName, String shareInfo, String shareImgPath, String targetUrl,
                           boolean onlyText, boolean onlyImage) {
        if (!QQShare.send(mActivity, true, shareName, shareInfo, shareImgPath, targetUrl, onlyText, onlyImage)) {
            showReminder(R.string.share_qq_reminder_message);
        }
    }

    public void shareWeibo(String shareName, String shareInfo, String shareImgPath, String targetUrl,
                           boolean onlyText, boolean onlyImage) {
        if (!WeiboShare.send(mActivity, shareName, shareInfo, shareImgPath, targetUrl, onlyText, onlyImage)) {
            showReminder(R.string.share_weibo_reminder_message);
        }
    }

    private void showReminder(int reminderInfo) {
        Toast.makeText(mActivity, reminderInfo, Toast.LENGTH_SHORT).show();
    }

    /**
     * 非空的部分逐行拼接
     */
    private static String joinText(String... parts) {
        // Example: ("Title", "", "u") gives "Title\nu"; parts that are all empty or null give "".
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /**
     * 图片存在时以应用 FileProvider 的 content Uri 附上（EXTRA_STREAM 与 ClipData），并准许接收方读取
     */
    private static boolean putImage(Activity activity, Intent intent, String imgPath) {
        // False for a null or empty path or a file that is not there, which lets shareOther fall
        // back to text/plain.
        if (TextUtils.isEmpty(imgPath) || !new File(imgPath).exists()) {
            return false;
        }
        // The authority is the package name plus .fileprovider; getUriForFile throws when no
        // provider with that authority covers the file.
        Uri image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imgPath));
        intent.putExtra(Intent.EXTRA_STREAM, image);
        // The Uri is put in ClipData as well, since the read grant flag covers the intent's data
        // and ClipData Uris.
        intent.setClipData(ClipData.newRawUri(null, image));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return true;
    }
}
