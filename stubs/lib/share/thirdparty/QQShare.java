/*
 * Stand-in for the Tencent QQ open SDK's share calls (QQ friends and Qzone).
 * QQ is an outside service and is not rebuilt here: this stand-in reports the client as not
 * installed and sends nothing, so ShareUtil shows its reminder toast.
 */
package lib.share.thirdparty;

import android.app.Activity;

public class QQShare {

    /**
     * @return true when the share was handed to QQ; always false here (client not installed)
     */
    public static boolean send(Activity activity, boolean toQzone, String title, String text, String imagePath,
                               String url, boolean onlyText, boolean onlyImage) {
        return false;
    }
}
