/*
 * Stand-in for the WeChat open SDK's share calls (chat session and Moments).
 * WeChat is an outside service and is not rebuilt here: this stand-in reports the client as not
 * installed and sends nothing, so ShareUtil shows its reminder toast.
 */
package lib.share.thirdparty;

import android.app.Activity;

public class WechatShare {
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;

    /**
     * @return true when the share was handed to WeChat; always false here (client not installed)
     */
    public static boolean send(Activity activity, int scene, String title, String text, String imagePath,
                               String url, boolean onlyText, boolean onlyImage) {
        return false;
    }
}
