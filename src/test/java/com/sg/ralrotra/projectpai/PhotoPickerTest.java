/*
 * Drives the avatar change on the settings screen under Robolectric, feeding each reply back
 * through the shadow activity. A tap on the avatar first asks for the camera permission, and the
 * answer opens a popup of choices, each of which starts an activity for result. The camera path
 * writes a small JPEG where the capture intent asks, runs the cropper on it, and returns the
 * cropper's reply to the screen. It then checks that the login info and the ImageView use the
 * cropped file and that the captured file is gone. The album path checks that cancel starts
 * nothing and that a picked image is copied before cropping.
 */
package com.sg.ralrotra.projectpai;

import static com.sg.ralrotra.projectpai.AppTestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.core.lib.utils.geneal.AppModifyImageActivity2;
import com.core.lib.utils.main.SdUtilBase;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.PopUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private Activity setting;

    @Before
    public void setUp() {
        backend();
        setting = MyScreensTest.open(MyScreensTest.myTab("13800000001"), R.id.avatar);
        // Opening the screen can itself queue started activities; popping them all here makes the
        // permission request the first entry choose() reads.
        while (Shadows.shadowOf(setting).getNextStartedActivityForResult() != null) {
        }
    }

    @After
    public void tearDown() {
        // PopUtil is a singleton, so a popup left showing would carry into the next test unless it
        // is dismissed here.
        PopUtil.getInstance().dismissPopWindow();
        finishAll();
    }

    /** Taps the avatar, answers the camera permission asked for first, then taps the popup's entry; returns the popup. */
    private PopupWindow choose(boolean grant, int entry) {
        setting.findViewById(R.id.settingAvatarImageView).performClick();
        idle();
        // The popup must not show yet, because the permission request comes before it.
        assertFalse(PopUtil.getInstance().isPopWindowShowing());
        ShadowActivity shadow = Shadows.shadowOf(setting);
        Intent asked = shadow.getNextStartedActivityForResult().intent; // the system's permission screen
        // The platform carries the asked permission names under this key, and the reply echoes
        // them with a results array of the same length, here one entry.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.getStringArrayExtra(names));
        if (grant) {
            // The result intent only reports the answer to the activity; granting on the shadow
            // application is what makes later permission checks pass.
            Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        }
        // RESULT_OK is sent in both cases, so a denial is carried only by PERMISSION_DENIED in the
        // results array; the popup still shows either way.
        shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(names, asked.getStringArrayExtra(names)).putExtra(
                "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        idle();
        PopupWindow pop = PopUtil.getInstance().getPopWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(entry).performClick();
        idle();
        return pop;
    }

    private static void writeImage(OutputStream out) throws Exception {
        // A blank 60 by 40 bitmap as JPEG at quality 90 is enough for a decodable image; the
        // stream is closed so the file is complete before any result is fed back.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    @Test
    public void cameraPhotoIsCroppedAndBecomesTheAvatar() throws Exception {
        choose(true, R.id.cameraLayout);
        ShadowActivity shadow = Shadows.shadowOf(setting);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI under this FileProvider authority, so the test cannot write
        // through it and rebuilds a plain file path instead.
        assertEquals("com.sg.ralrotra.paipai.fileprovider", output.getAuthority());
        // The file sits in the folder of SdUtilBase.getTempImagePath for any name, "x" here, under
        // the URI's last segment.
        File taken = new File(new File(SdUtilBase.getTempImagePath(setting, "x")).getParent(), output.getLastPathSegment());
        writeImage(new FileOutputStream(taken));
        // The reply carries no data, so the screen must read the photo from the EXTRA_OUTPUT file
        // rather than from the result intent.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(AppModifyImageActivity2.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper receives a file URI string of the captured photo, not the content URI handed
        // to the camera.
        assertEquals(Uri.fromFile(taken).toString(), crop.intent.getStringExtra("image_uri"));
        Activity cropper = start(AppModifyImageActivity2.class, crop.intent);
        cropper.findViewById(R.id.core_modify_use_button).performClick();
        idle();
        ShadowActivity cropShadow = Shadows.shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        // The cropper replies with a plain file path in the "data" extra.
        String path = cropShadow.getResultIntent().getStringExtra("data");
        assertTrue(new File(path).exists());

        // The cropper's own result intent is passed back as the reply to the crop request, as the
        // platform would deliver it.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropShadow.getResultIntent());
        idle();
        assertEquals(path, MyApplication_Pai.getInstance().getLoginInfo().headurl);
        ImageView avatar = setting.findViewById(R.id.settingAvatarImageView);
        // Comparing the drawn bitmap's width with the cropped file's width shows the avatar shows
        // that file; waitFor is needed because the image is set asynchronously.
        int width = BitmapFactory.decodeFile(path).getWidth();
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == width);
        assertFalse(taken.exists());
        assertFalse(PopUtil.getInstance().isPopWindowShowing());
    }

    @Test
    public void albumPicksForCropAndCancelCloses() throws Exception {
        // Denying the permission still shows the popup, and cancel closes it without starting any
        // activity.
        PopupWindow pop = choose(false, R.id.cancelLayout);
        assertFalse(pop.isShowing());
        ShadowActivity shadow = Shadows.shadowOf(setting);
        assertNull(shadow.getNextStartedActivityForResult());

        // The album entry works with the camera permission denied.
        choose(false, R.id.photoLayout);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        File picked = new File(setting.getCacheDir(), "picked.jpg");
        writeImage(new FileOutputStream(picked));
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(AppModifyImageActivity2.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper gets a copy at another path, while the picked file itself is left in place.
        File copy = new File(Uri.parse(crop.intent.getStringExtra("image_uri")).getPath());
        assertTrue(copy.exists());
        assertNotEquals(picked, copy);
        assertTrue(picked.exists());
    }
}
