package com.sg.ralrotra.projectpai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Shared by the tests and the host start: one backend replacement on 127.0.0.1 for the JVM, the app's
 * settings pointed at it before the app reads them, and the host's part of starting screens.
 */
public final class AppTestSupport {

    private static Backend backend;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AppTestSupport() {
    }

    /** Starts the backend once and points the app's settings at it. */
    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(0, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            backend.pointAppHere();
        }
        return backend;
    }

    /** A backend with its seed state again, on the same ports (the app's settings stay valid). */
    public static synchronized Backend freshBackend() {
        Backend old = backend();
        int httpPort = old.httpPort();
        int pushPort = old.pushPort();
        old.stop();
        for (int attempt = 0; ; attempt++) {
            try {
                backend = Backend.start(httpPort, pushPort);
                return backend;
            } catch (java.net.BindException e) {
                if (attempt == 50) {
                    throw new IllegalStateException(e);
                }
                try {
                    Thread.sleep(100); // the old sockets are still closing
                } catch (InterruptedException ignored) {
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs in through the app's own login screen; leaves the home it opens unstarted. */
    public static void loginAs(String phone, String password) {
        Activity login = start(LoginActivity_Pai.class, new Intent());
        ((EditText) login.findViewById(R.id.loginPhoneEditText)).setText(phone);
        ((EditText) login.findViewById(R.id.loginPwdEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> !TextUtils.isEmpty(MyApplication_Pai.getInstance().getLoginInfo().token));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, starts and resumes an activity as the system would for this intent. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the activity the app last asked for (from any context), as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity followStarted() {
        Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        if (next.getComponent() == null) {
            next.setComponent(app().getPackageManager().resolveActivity(next, 0).getComponentInfo().getComponentName());
        }
        try {
            return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the manifest's LAUNCHER activity as a phone's launcher does, and lets the splash run out. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = followStartedOf(intent);
        ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return splash;
    }

    private static Activity followStartedOf(Intent intent) {
        app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return followStarted();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
                idle();
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees on the activity's screen. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Clicks the shown view whose text is the given one. */
    public static void clickText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
        idle();
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Destroys what the tests started, so static instances and push connections do not leak. */
    public static void finishAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        started.clear();
        // FileProvider keeps the folders of the test that first used it; each test has its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
