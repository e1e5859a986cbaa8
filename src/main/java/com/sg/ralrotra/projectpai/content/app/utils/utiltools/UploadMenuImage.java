/*
 * Shows a bottom popup that lets the user take a photo or pick from the gallery, then processes
 * the image and hands the result to a caller's CallBack. A caller gets the shared instance with
 * getInstance for an activity or a fragment, sets the temp path and options, and calls
 * showPopAddPhoto. It must then forward its onActivityResult here. The static host fields decide
 * whether the activity or the fragment starts each intent that expects a result, so results come
 * back to that host. Images are scaled, rotated and saved, then returned as a file Uri or sent to
 * the crop screen, whose path is returned instead.
 */
package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.lib.application.BaseFragment;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.DensityUtil;
import com.core.lib.utils.geneal.AppModifyImageActivity;
import com.core.lib.utils.geneal.AppModifyImageActivity2;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.SdUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.photo.AppPhotoFolderActivity;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;

import java.io.File;

/**
 * Description :  只能用一个 单例
 */
public class UploadMenuImage {
    private RelativeLayout mPopupView;
    /**
     * Request codes matched in onActivityResult; the host must pass its requestCode through
     * unchanged for them to match.
     */
    private static final int RESULT_CAMERA = 10;   //打开相机
    private static final int RESULT_PHOTO = 11;   //打开相册
    private static final int RESULT_CROP = 12;   // 剪切图片
    /**
     * Set through setFilePath before jumpCamera. The camera writes to a file only when this is
     * non-empty, and the RESULT_CAMERA branch reads and rewrites the image at this path.
     */
    private String mTempFilePath = "";  //裁剪文件路径
    /**
     * Static so the static crop methods can reach the current host. Each getInstance call
     * overwrites it and mBaseFragment, and dismissPopAddPhoto does not clear them.
     */
    private static BaseFragmentActivity mActivity = null; //上下文
    private static BaseFragment mBaseFragment = null;
    private static UploadMenuImage mInstance = null;
    private boolean mIsCut = true;   //是否裁剪
    private boolean mIsPhotoDouble = false;  //是否选择多张照片
    private int mMaxSelectPhoto = 9; //最多相册选择数量
    // 1.单例模式
    private UploadMenuImage() {
    }

    // 2.Activity
    public static UploadMenuImage getInstance(BaseFragmentActivity activity) {
        // Reuses the existing instance, so earlier setter values carry over. After
        // dismissPopAddPhoto nulls it, a new instance starts from the defaults: cut on, single
        // select, 9 photos.
        if (mInstance == null) {
            mInstance = new UploadMenuImage();
        }
        mActivity = activity;
        // Clearing the fragment makes later intents start from the activity, even if a fragment
        // used the instance before.
        mBaseFragment = null;
        return mInstance;
    }

    // 3.Fragment
    public static UploadMenuImage getInstance(BaseFragment baseFragment) {
        if (mInstance == null) {
            mInstance = new UploadMenuImage();
        }
        mBaseFragment = baseFragment;
        // The activity is taken from the fragment, so the fragment must be attached. The fragment
        // itself still starts the result intents, so its own onActivityResult receives them.
        mActivity = (BaseFragmentActivity)baseFragment.getActivity();
        return mInstance;
    }

    //传入文件路径 示例 : /mnt/sdcard/00eid/photo/tempCameraPath/****.jpg
    public void setFilePath(String filePath){
        mTempFilePath = filePath;
    }

    //是否裁剪 默认裁剪
    public void setIsCut(boolean isCut){
        mIsCut = isCut;
    }

    //是否多选 默认单选
    public void setIsPhotoDouble(boolean isDouble){
        mIsPhotoDouble = isDouble;
    }

    //多选才有效 默认9张照片
    public void setPhotoDoubleNum(int maxCount){
        mMaxSelectPhoto = maxCount;
    }

    // 4.声明显示的popwindow
    @SuppressLint("InflateParams")
    public void showPopAddPhoto() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_select_photo_new_make, null);
        LinearLayout cameraLayout = (LinearLayout) view.findViewById(R.id.cameraLayout);
        LinearLayout photoLayout = (LinearLayout) view.findViewById(R.id.photoLayout);
        LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.cancelLayout);

        cameraLayout.setOnClickListener(mPopPhotoClickListener);
        photoLayout.setOnClickListener(mPopPhotoClickListener);
        cancelLayout.setOnClickListener(mPopPhotoClickListener);
        view.findViewById(R.id.popAllLayout).setOnClickListener(mPopPhotoClickListener);
        view.setAnimation(AnimationUtils.loadAnimation(MyApplication_Pai.getContext(), R.anim.lib_push_down_up_in));

        mPopupView = (RelativeLayout) view.findViewById(R.id.popOutLayout);
        mPopupView.startAnimation(AnimationUtils.loadAnimation(MyApplication_Pai.getContext(), R.anim.lib_push_down_up_out));
        // PopUtil holds the window, and dismissPopAddPhoto closes it through the same PopUtil
        // singleton.
        PopUtil.getInstance().showPopWindow(mActivity, null, view, Gravity.BOTTOM, null, false);
    }

    // 5.dismissPopWindow() ,置为Null
    public void dismissPopAddPhoto() {
        PopUtil.getInstance().dismissPopWindow();
        // Nulling the instance resets the options on the next getInstance call; the static host
        // fields stay set.
        mInstance = null;
    }

    // 6.点击监听
    private View.OnClickListener mPopPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel and popAllLayout both close the popup and reset the instance. Camera and
            // gallery taps leave it open until a result arrives.
            int rid = v.getId();
            if (rid == R.id.cameraLayout) {
                jumpCamera();
            } else if (rid == R.id.photoLayout) {
                jumpPhoto();
            } else if (rid == R.id.cancelLayout) {
                dismissPopAddPhoto();
            } else if (rid == R.id.popAllLayout) {
                dismissPopAddPhoto();
            }
        }
    };


    //*******************************************************************************************以上写popupwindow

    // 7.开启系统裁剪图片功能
    public static void cropSystemImage(Uri uri,int sizeX, int sizeY) {
        // Asks a system crop activity for a square 1:1 PNG of sizeX by sizeY with return-data set.
        // The result comes back under RESULT_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", sizeX);
        intent.putExtra("outputY", sizeY);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        // Static, so it relies on getInstance having set the host fields. The fragment is used
        // when present, so its own onActivityResult gets the crop.
        if(mBaseFragment != null){
            mBaseFragment.startActivityForResult(intent, RESULT_CROP);
        }else{
            mActivity.startActivityForResult(intent, RESULT_CROP, true);
        }
    }

    // 8.开启自定义裁剪图片功能
    public static void customCropImage(Uri uri) {
        // The image URI is passed as a string under image_uri, and the crop result returns under
        // RESULT_CROP.
        Intent intent = new Intent(mActivity, AppModifyImageActivity2.class);
        intent.putExtra("image_uri", uri.toString());
        if(mBaseFragment != null){
            mBaseFragment.startActivityForResult(intent, RESULT_CROP);
        }else{
            mActivity.startActivityForResult(intent, RESULT_CROP, true);
        }
    }

    //**********************************************************************************************打开相机
    public void jumpCamera() {
        //权限检查
        if(!Utils_Pai.cameraIsCanUse()){
            if(mBaseFragment != null){
                UIHelper.showToast(mBaseFragment.getActivity(), "照相机权限已禁止,请去应用设置打开");
            }else{
                UIHelper.showToast(mActivity, "照相机权限已禁止,请去应用设置打开");
            }
            // After the toast, this stops before any intent is built, and the popup stays open.
            return;
        }
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT is added only when a temp path was set, and onActivityResult later
            // reads that same path for RESULT_CAMERA.
            if (!TextUtils.isEmpty(mTempFilePath)) {
                //Android7.0及以上通过FileProvider提供文件Uri
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(mActivity,
                            "com.sg.ralrotra.paipai.fileprovider",
                            new File(mTempFilePath));

                } else {
                    uri = Uri.fromFile(new File(mTempFilePath));
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        uri);
            }
            if(mBaseFragment != null){
                mBaseFragment.startActivityForResult(cameraIntent, RESULT_CAMERA);
            }else{
                mActivity.startActivityForResult(cameraIntent, RESULT_CAMERA, true);
            }
        } catch (Exception ex) {
            // Any failure to build or start the intent is only printed, for example no camera app,
            // or a path FileProvider is not set up to serve.
            ex.printStackTrace();
        }
    }
    //**********************************************************************************************打开相册
    public void jumpPhoto() {
        // Multi-select starts AppPhotoFolderActivity from the activity with startActivity, not for
        // a result, so no RESULT_* code returns here. It passes AppModifyImageActivity's class
        // name as jump_class_name, and the popup is not dismissed.
        if(mIsPhotoDouble){
            Intent pickerIntent = new Intent(mActivity, AppPhotoFolderActivity.class);
            pickerIntent.putExtra("select_double", true);
            pickerIntent.putExtra("jump_class_name", AppModifyImageActivity.class.getName());
            pickerIntent.putExtra("max_select_num", mMaxSelectPhoto);
            mActivity.startActivity(pickerIntent, true);
        }else{
            // Single select uses the system ACTION_PICK on external images, and the content Uri it
            // returns is handled under RESULT_PHOTO.
            Intent pickerIntent = new Intent(Intent.ACTION_PICK, null);
            pickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if(mBaseFragment != null){
                mBaseFragment.startActivityForResult(pickerIntent, RESULT_PHOTO);
            }else{
                mActivity.startActivityForResult(pickerIntent, RESULT_PHOTO, true);
            }
        }
    }

    //**********************************************************************************************请在上下文onActivityResult中调用
    public void onActivityResult(CallBack callBack,int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the popup stays open.
        if (resultCode == Activity.RESULT_OK) {
            // The small bounds, 200 by 200 dp, are used before cropping; the large ones, 1152 by
            // 1920 dp, are used when the image is returned directly. All four are converted to
            // pixels for the screen density.
            int smallWidth = DensityUtil.dip2px(mActivity, 200f);
            int smallHeight = DensityUtil.dip2px(mActivity, 200f);
            int bigWidth = DensityUtil.dip2px(mActivity, 1152f);
            int bigHeight = DensityUtil.dip2px(mActivity, 1920f);
            switch (requestCode) {
                case RESULT_CAMERA:
                    if(mIsCut){
                        // With cutting on, the photo is scaled, rotated by its recorded degree and
                        // saved back over mTempFilePath. It then opens in the custom crop screen,
                        // and the result arrives later under RESULT_CROP.
                        dowithBitmapUri(mTempFilePath,smallWidth,smallHeight);
                        //返回相机后裁剪 cameral
                        Uri fileUri = Uri.fromFile(new File(mTempFilePath));
                        customCropImage(fileUri);
                    }else{
                        dowithBitmapUri(mTempFilePath,bigWidth,bigHeight);
                        Uri fileUri = Uri.fromFile(new File(mTempFilePath));
                        dismissPopAddPhoto();
                        // The callback gets a Uri here but a String path from RESULT_CROP, so a
                        // CallBack must handle both types.
                        callBack.callBackSuccess(fileUri);
                    }
                    break;
                case RESULT_PHOTO:
                    // The gallery Uri is resolved to a file path, and the processed copy goes to a
                    // new temp path named by the current time in milliseconds. This code never
                    // writes to the gallery original.
                    String oldPath = ImageUtilBase.getImageAbsolutePath(mActivity, data.getData());
                    String newPath = SdUtilBase.getTempImagePath(mActivity,String.valueOf(System.currentTimeMillis()));
                    // If the path cannot be resolved, nothing happens and the popup stays open.
                    if (!TextUtils.isEmpty(oldPath)) {
                        if(mIsCut){
                            dowithBitmapUri(oldPath, newPath,smallWidth,smallHeight);
                            Uri fileUri = Uri.fromFile(new File(newPath));
                            customCropImage(fileUri);
                        }else{
                            dowithBitmapUri(oldPath, newPath,bigWidth,bigHeight);
                            Uri fileUri = Uri.fromFile(new File(newPath));
                            dismissPopAddPhoto();
                            callBack.callBackSuccess(fileUri);
                        }
                    }
                    break;
                case RESULT_CROP:
                    // The result path is read from the string extra "data". With no extras, the
                    // result is dropped and the popup stays open.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String imagePath = bundle.getString("data"); //return path
                        //删除原图
                        if (!TextUtils.isEmpty(mTempFilePath)) {
                            File file = new File(mTempFilePath);
                            if(file.exists()){
                                file.delete();
                            }
                        }
                        dismissPopAddPhoto();
                        callBack.callBackSuccess(imagePath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //****************************************
    private void dowithBitmapUri(String path,int width,int height){
        // Reads the rotation recorded for the file, loads it scaled to the given bounds, rotates
        // it by that amount and writes it back to the same path, overwriting the original.
        int degree = ImageUtilBase.readPictureDegree(path);
        Bitmap tmepBitmap = ImageUtilBase.getBitmap(path, width, height);
        Bitmap bitmap = ImageUtilBase.rotaingImageView(degree, tmepBitmap);
        ImageUtilBase.saveImageToSd(bitmap, path);
    }

    private void dowithBitmapUri(String oldPath,String newPath,int width,int height){
        // Same steps, but the result is written to newPath, so the source file is kept.
        int degree = ImageUtilBase.readPictureDegree(oldPath);
        Bitmap tmepBitmap = ImageUtilBase.getBitmap(oldPath, width, height);
        Bitmap bitmap = ImageUtilBase.rotaingImageView(degree, tmepBitmap);
        ImageUtilBase.saveImageToSd(bitmap, newPath);
    }
}
