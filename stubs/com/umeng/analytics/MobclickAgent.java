// Stand-in for Umeng analytics' MobclickAgent: the app's analytics calls; no analytics service is
// used here, so nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onProfileSignOff() {
    }
}
