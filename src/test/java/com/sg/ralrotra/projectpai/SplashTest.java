/*
 * Launches the app's LAUNCHER activity as a launcher or notification would, lets its timer run
 * out, and checks which screen it asks for next and with what extras. The route depends on the
 * stored first-use state, a login saved in an earlier run, and which account that was. A launch
 * with a saved login must reconnect RongIM, seen through a connection status listener that records
 * each status into im. The update test stores version-check settings, then answers the dialog with
 * cancel on one launch and with download on the next, checking the downloaded file.
 */
package com.sg.ralrotra.projectpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.config.AppConfig_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.SdLocal;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.AppStartActivityMyEntrance;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Divine;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = AppTestSupport.app();
    /**
     * Filled by the listener set in loggedInBefore; tearDown removes that listener so it does not
     * outlive the test.
     */
    private final List<ConnectionStatus> im = new ArrayList<>();
    private Activity splash;

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        RongIM.setConnectionStatusListener(null);
        AppTestSupport.finishAll();
    }

    /** Starts the LAUNCHER activity as a launcher (or a notification, with launchBundle) does. */
    private void startSplash(String launchBundle) {
        // The launch intent is resolved from the manifest, so the test follows whichever activity
        // is declared as LAUNCHER.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launchBundle != null) {
            intent.putExtra("launchBundle", launchBundle);
        }
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        splash = AppTestSupport.followStarted();
    }

    /** Lets the splash run out; returns the screen it asked for. */
    private Intent runOut(long ms) {
        // Moves the main looper clock forward by ms, running delayed posts due in that time; the
        // splash must have finished by then.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    private Intent launch(String launchBundle) {
        startSplash(launchBundle);
        // Every later launch gives the splash 3500 ms to run out.
        return runOut(3500);
    }

    /** Logs in through the login screen, then forgets the login in memory as a new run of the app does. */
    private void loggedInBefore(String phone, String id) {
        AppTestSupport.loginAs(phone, "123456");
        // Waiting until RongIM reports the account as current user means the login has fully
        // connected before its state is cleared.
        AppTestSupport.waitFor(() -> id.equals(RongIMClient.getInstance().getCurrentUserId()));
        // Drops the activities the login started, so runOut reads only what the splash starts.
        Shadows.shadowOf(app).clearNextStartedActivities();
        // Only the in-memory login is cleared; the stored one stays for the splash to restore.
        MyApplication_Pai.getInstance().setLoginInfo(null);
        im.clear();
        // The listener is set after clearing, so any CONNECTING status seen comes from the
        // splash's reconnection.
        RongIM.setConnectionStatusListener(im::add);
    }

    private static void assertScreen(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private long useTime() {
        // The default 0 marks a use time that was never stored.
        return AppConfig_Plugin.getConfigLong(app, "appUseTime", 0);
    }

    @Test
    public void firstLaunchFadesInThenOpensUserHome() {
        long start = SystemClock.uptimeMillis();
        startSplash(null);
        // Starting the splash already advances uptime by at least DELAY_TIME, so runOut needs no
        // further time.
        assertTrue(SystemClock.uptimeMillis() - start >= AppStartActivityMyEntrance.DELAY_TIME);
        Intent next = runOut(0);
        assertScreen(MainTabActivity_Nav_Pai.class, next);
        assertFalse(next.hasExtra("first_enter"));
        assertFalse(AppConfig_Plugin.getConfigBoolean(app, "appFirstUse", true));
        assertTrue(useTime() > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void returningLaunchRoutesByLoginAndAdvisorAndConnectsIm() {
        // A first launch is spent here only to set the first-use state and record the use time.
        launch(null);
        long firstUse = useTime();

        // Without a login the launch bundle is dropped: first_enter is set and no notify extra is
        // passed.
        Intent next = launch("chat");
        assertScreen(MainTabActivity_Nav_Pai.class, next);
        assertTrue(next.getBooleanExtra("first_enter", false));
        assertFalse(next.hasExtra("notify"));
        // The use time keeps the value from the first launch.
        assertEquals(firstUse, useTime());

        loggedInBefore("13800000001", "u1");
        next = launch("chat");
        assertScreen(MainTabActivity_Nav_Pai.class, next);
        // With a saved login the launch bundle reaches the next screen as the notify extra.
        assertEquals("chat", next.getStringExtra("notify"));
        assertFalse(next.hasExtra("first_enter"));
        AppTestSupport.waitFor(() -> "u1".equals(RongIMClient.getInstance().getCurrentUserId()));
        assertTrue(im.contains(ConnectionStatus.CONNECTING));

        loggedInBefore("13800000002", "a1");
        next = launch(null);
        // The second account opens MainTabActivity_Divine instead of the nav tab.
        assertScreen(MainTabActivity_Divine.class, next);
        assertFalse(next.hasExtra("notify"));
        AppTestSupport.waitFor(() -> "a1".equals(RongIMClient.getInstance().getCurrentUserId()));
        assertTrue(im.contains(ConnectionStatus.CONNECTING));
        assertEquals(firstUse, useTime());
    }

    private AlertDialog updateDialog(AlertDialog before) {
        // Compares by identity, so passing the earlier dialog waits for a new one; null waits for
        // the first.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateCheckShowsStoredTitleThenCancelOrDownload() throws Exception {
        String url = AppTestSupport.backend().baseUrl() + "app/version.json";
        AppConfig_Plugin.setConfig(app, "app_get_new_version", true);
        AppConfig_Plugin.setConfig(app, "app_get_new_version_url", url);
        AppConfig_Plugin.setConfig(app, "app_get_new_version_title", "PaiPai 1.1.0");
        AppConfig_Plugin.setConfig(app, "app_get_new_version_message", "Faster lists");

        assertScreen(MainTabActivity_Nav_Pai.class, launch(null));
        AlertDialog dialog = updateDialog(null);
        assertEquals("PaiPai 1.1.0", Shadows.shadowOf(dialog).getTitle().toString());
        // The dialog shows the stored title, but its message comes from R.string.updatecontent,
        // not the stored message.
        assertEquals(app.getString(R.string.updatecontent), Shadows.shadowOf(dialog).getMessage().toString());
        // Cancel shows two toasts in turn; the second is the latest.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertTrue(ShadowToast.showedToast("Cancel Hanlde"));
        assertEquals("force update handle", ShadowToast.getTextOfLatestToast());

        launch(null);
        updateDialog(dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download lands in the apk_new_version folder under the URL's last segment, so here
        // the file is the served version.json.
        File apk = new File(SdLocal.getDownloadApkPath2(app, "apk_new_version"), "version.json");
        // Waits both for content on disk and for a toast naming the file, as the download finishes
        // asynchronously.
        AppTestSupport.waitFor(() -> apk.length() > 0 && ShadowToast.getTextOfLatestToast().contains(apk.getName()));
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).contains("1.1.0"));
    }
}
