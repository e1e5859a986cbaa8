package com.sg.ralrotra.projectpai.content.zhihui.app.main.permission.callback;

/**
 * Result of PermissionUtil_Pai.request.
 */
public interface PermissionResultCallBack {

    /**
     * Every asked permission is granted.
     */
    void onPermissionGranted();

    /**
     * These were granted while others were denied (onPermissionDenied follows).
     */
    void onPermissionGranted(String... permissions);

    /**
     * The user denied these just now.
     */
    void onPermissionDenied(String... permissions);

    /**
     * These were denied before: the user should be told why and sent to the settings.
     */
    void onRationalShow(String... permissions);
}
