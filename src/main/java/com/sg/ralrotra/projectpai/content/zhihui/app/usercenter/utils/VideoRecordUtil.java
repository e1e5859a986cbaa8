/*
 * Declares a static scanDir operation that takes the application instance and returns nothing.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.utils;

import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;

public class VideoRecordUtil {

	public static void scanDir(MyApplication_Pai application) {
		
	}
}
