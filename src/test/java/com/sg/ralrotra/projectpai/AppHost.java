package com.sg.ralrotra.projectpai;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (not a test): the backend replacement on 127.0.0.1, the settings pointed
 * at it, the LAUNCHER activity through the application class, the splash run out, and the texts of the
 * screen that then shows. Run: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() {
        AppTestSupport.backend();
        Activity splash = AppTestSupport.launch();
        Activity shown = AppTestSupport.followStarted();
        if (shown == null) {
            shown = splash;
        }
        final Activity screen = shown;
        try {
            AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(screen).size() > 5);
        } catch (AssertionError stillLoading) {
            // print what shows by then
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppTestSupport.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        AppTestSupport.finishAll();
    }
}
