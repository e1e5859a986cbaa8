/*
 * Application subclass that logs the current process name on start, then calls doWorkInBackground
 * on a new thread so onCreate does not wait for it.
 */
package com.sg.ralrotra.paipai.application;

import android.app.Application;
import android.util.Log;

public class AppApplication_Pai extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        int pid = android.os.Process.myPid();
        String processName = MyUtils.getProcessName(getApplicationContext(), pid);
        Log.d("TAG", "application start, process name:" + processName);

        // 启动后台任务
        new Thread(new Runnable() {
            @Override
            public void run() {
                doWorkInBackground();
            }
        }).start();
    }

    private void doWorkInBackground() {
    }
}
