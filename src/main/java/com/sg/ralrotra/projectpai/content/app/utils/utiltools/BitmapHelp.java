/*
 * Lazily creates and returns two shared BitmapUtils instances, one built from a context alone and
 * one also given a disk cache path, each made on its first request.
 */
package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	private BitmapHelp(){

	}
	
	static private BitmapUtils bitmapUtilsCommon = null;
	static private BitmapUtils bitmapUtilsHeadIcon = null;
	static public BitmapUtils getBitmapUtils(Context appContext){
		if(bitmapUtilsCommon == null){
			bitmapUtilsCommon = new BitmapUtils(appContext);
		}
		return bitmapUtilsCommon;
	}
	/**
	 * Only the first call's context and diskCachePath take effect; later calls get the same
	 * instance whatever path they pass.
	 */
	static public BitmapUtils getBitmapUtils(Context appContext, String diskCachePath){
		if(bitmapUtilsHeadIcon == null){
			bitmapUtilsHeadIcon = new BitmapUtils(appContext, diskCachePath);
		}
		return bitmapUtilsHeadIcon;
	}


}
