package com.sg.ralrotra.projectpai.content.zhihui.app.main.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.core.lib.utils.main.UIHelper;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.permission.callback.PermissionResultCallBack;

import java.util.ArrayList;

/**
 * Runtime permissions: asks through the platform and reports to a PermissionResultCallBack.
 */
public class PermissionUtil_Pai {

    private static final String FRAGMENT_TAG = "permission_util_pai";
    private static final int REQUEST_CODE = 0x5A1;

    private static PermissionUtil_Pai mInstance = null;

    private PermissionUtil_Pai() {
    }

    public static PermissionUtil_Pai getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionUtil_Pai();
        }
        return mInstance;
    }

    /**
     * All already granted: onPermissionGranted() at once. Some denied before (the platform says a
     * rationale is due): onRationalShow with those. Otherwise the missing ones are asked for and
     * the answer is reported.
     */
    public void request(FragmentActivity activity, String[] permissions, PermissionResultCallBack callBack) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onPermissionGranted();
            return;
        }
        ArrayList<String> rational = new ArrayList<String>();
        for (String permission : missing) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                rational.add(permission);
            }
        }
        if (!rational.isEmpty()) {
            callBack.onRationalShow(rational.toArray(new String[rational.size()]));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = missing.toArray(new String[missing.size()]);
        fragment.mCallBack = callBack;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /**
     * Asks for the camera, then opens the photo popup whatever the answer: its album needs no
     * permission, and its camera entry tells when the camera is not allowed. A rationale is toasted.
     */
    public void requestCameraThen(final FragmentActivity activity, final Runnable openPopup) {
        request(activity, new String[]{Manifest.permission.CAMERA}, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                openPopup.run();
            }

            @Override
            public void onPermissionGranted(String... permissions) {
            }

            @Override
            public void onPermissionDenied(String... permissions) {
                openPopup.run();
            }

            @Override
            public void onRationalShow(String... permissions) {
                UIHelper.showToast(activity, R.string.permission_tip);
                openPopup.run();
            }
        });
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted by hand.
     */
    public static void openSettingActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Headless fragment that asks for the permissions and receives the answer, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        String[] mPermissions;
        PermissionResultCallBack mCallBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) {
                // Recreated by the system without a request: nothing to ask.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            ArrayList<String> granted = new ArrayList<String>();
            ArrayList<String> denied = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (mCallBack == null) {
                return;
            }
            if (denied.isEmpty() && !granted.isEmpty()) {
                mCallBack.onPermissionGranted();
            } else {
                if (!granted.isEmpty()) {
                    mCallBack.onPermissionGranted(granted.toArray(new String[granted.size()]));
                }
                mCallBack.onPermissionDenied(denied.toArray(new String[denied.size()]));
            }
        }
    }
}
