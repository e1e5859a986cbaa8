// Replacement for AllenVersionChecker's DownloadBuilder. executeMission(context) GETs the request URL
// with okhttp3 off the main thread and hands the body to onRequestVersionSuccess on the main thread
// (a failure or non-2xx answer goes to onRequestVersionFailure). The UIData it returns is shown in an
// AlertDialog over the app's current activity (the given one, or whichever is resumed by then, since a
// splash may have finished meanwhile). "Download" saves the download URL into the download APK path in
// the background (with a progress dialog / notification / fail dialog as set); "Cancel" calls the
// OnCancelListener and then the ForceUpdateListener. The saved APK is not installed.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {

    private static final String CHANNEL_ID = "versionchecklib";
    private static final int NOTIFICATION_ID = 0x7e57;

    private final String requestUrl;
    private final RequestVersionListener requestVersionListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ForceUpdateListener forceUpdateListener;
    private OnCancelListener onCancelListener;
    private boolean forceRedownload;
    private boolean showDownloadingDialog;
    private boolean showNotification;
    private boolean showDownloadFailDialog;
    private String downloadAPKPath;

    private Application app;
    private Activity host;
    private Application.ActivityLifecycleCallbacks hostTracker;

    public DownloadBuilder(String requestUrl, RequestVersionListener requestVersionListener) {
        this.requestUrl = requestUrl;
        this.requestVersionListener = requestVersionListener;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    /** true: download again even when the APK file is already there. */
    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        this.showDownloadFailDialog = showDownloadFailDialog;
        return this;
    }

    /** The folder the APK is saved into. */
    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    public void executeMission(Context context) {
        app = (Application) context.getApplicationContext();
        host = context instanceof Activity ? (Activity) context : null;
        trackHost();
        Request request;
        try {
            request = new Request.Builder().url(requestUrl).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            versionFailure("bad request url: " + requestUrl);
            return;
        }
        AllenVersionChecker.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                versionFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        versionFailure("response code " + response.code());
                        return;
                    }
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UIData uiData = requestVersionListener.onRequestVersionSuccess(body);
                            if (uiData != null) {
                                showVersionDialog(uiData);
                            } else {
                                untrackHost();
                            }
                        }
                    });
                } catch (IOException e) {
                    versionFailure(e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void versionFailure(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                untrackHost();
                requestVersionListener.onRequestVersionFailure(message);
            }
        });
    }

    /** Keeps host on the activity last resumed, so the dialog goes over what the user sees. */
    private void trackHost() {
        hostTracker = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                host = activity;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        app.registerActivityLifecycleCallbacks(hostTracker);
    }

    private void untrackHost() {
        if (hostTracker != null) {
            app.unregisterActivityLifecycleCallbacks(hostTracker);
            hostTracker = null;
        }
    }

    private void showVersionDialog(final UIData uiData) {
        untrackHost();
        // With no resumed activity known, this stub shows no dialog and tells no listener, whereas
        // AllenVersionChecker shows its update dialog in an activity of its own and so needs no
        // host activity.
        if (host == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(host)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setCancelable(false)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download(uiData);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onCancelListener != null) {
                            onCancelListener.onCancel();
                        }
                        if (forceUpdateListener != null) {
                            forceUpdateListener.onShouldForceUpdate();
                        }
                    }
                })
                .create();
        show(dialog);
    }

    /** The activity may be gone by now; then there is nothing to show the dialog over. */
    private static void show(android.app.Dialog dialog) {
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // no window to show it in
        }
    }

    private File apkFile(String url) {
        File dir = !TextUtils.isEmpty(downloadAPKPath) ? new File(downloadAPKPath)
                : new File(app.getCacheDir(), "apk");
        String name = Uri.parse(url).getLastPathSegment();
        return new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
    }

    private void download(final UIData uiData) {
        final String url = uiData.getDownloadUrl();
        final File target;
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
            target = apkFile(url);
        } catch (IllegalArgumentException | NullPointerException e) {
            downloadFailed(uiData, null);
            return;
        }
        // An existing non-empty file counts as already downloaded and goes straight to
        // downloadDone, skipping the request and any progress dialog.
        if (!forceRedownload && target.isFile() && target.length() > 0) {
            downloadDone(target, null);
            return;
        }
        final ProgressDialog progressDialog;
        if (showDownloadingDialog && host != null) {
            progressDialog = new ProgressDialog(host);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(uiData.getTitle());
            show(progressDialog);
        } else {
            progressDialog = null;
        }
        notifyProgress(0, false);
        AllenVersionChecker.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadFailed(uiData, progressDialog);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("response code " + response.code());
                    }
                    target.getParentFile().mkdirs();
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null) {
                                            progressDialog.setProgress(percent);
                                        }
                                        notifyProgress(percent, false);
                                    }
                                });
                            }
                        }
                    }
                    downloadDone(target, progressDialog);
                } catch (IOException e) {
                    target.delete();
                    downloadFailed(uiData, progressDialog);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Ends with a finished notification and a toast naming the saved file; this stub never
     * installs the APK, while AllenVersionChecker opens the package installer for it once the
     * download is done or the file is found.
     */
    private void downloadDone(final File target, final ProgressDialog progressDialog) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                notifyProgress(100, true);
                Toast.makeText(app, "下载完成：" + target.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void downloadFailed(final UIData uiData, final ProgressDialog progressDialog) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (showNotification) {
                    ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                }
                if (showDownloadFailDialog && host != null) {
                    show(new AlertDialog.Builder(host)
                            .setTitle(uiData.getTitle())
                            .setMessage("下载失败")
                            .setPositiveButton("确定", null)
                            .create());
                }
            }
        });
    }

    private void notifyProgress(int percent, boolean finished) {
        if (!showNotification) {
            return;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Update", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        builder.setSmallIcon(finished ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
                .setContentTitle(finished ? "下载完成" : "正在下载")
                .setOnlyAlertOnce(true);
        if (!finished) {
            builder.setProgress(100, percent, false);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
