/*
 * Stand-in for the Sina Weibo SDK's share call.
 * Weibo is an outside service and is not rebuilt here: this stand-in reports the client as not
 * installed and sends nothing, so ShareUtil shows its reminder toast.
 */
package lib.share.thirdparty;

import android.app.Activity;

public class WeiboShare {

    /**
     * @return true when the share was handed to Weibo; always false here (client not installed)
     */
    public static boolean send(Activity activity, String title, String text, String imagePath, String url,
                               boolean onlyText, boolean onlyImage) {
        return false;
    }
}
