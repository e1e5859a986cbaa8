/*
 * Same cropper, but the result is always scaled to a square whose side comes from a dimension
 * resource, in pixels.
 */
package com.core.lib.utils.geneal;

import com.sg.ralrotra.projectpai.R;

/**
 * 裁剪图片(头像用): 同AppModifyImageActivity, 输出固定边长的小图
 */
public class AppModifyImageActivity2 extends AppModifyImageActivity {

	@Override
	protected int getOutputSize() {
		return getResources().getDimensionPixelSize(R.dimen.core_modify_image_output_size);
	}
}
