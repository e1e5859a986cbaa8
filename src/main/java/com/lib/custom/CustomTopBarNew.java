/*
 * A top bar whose title text and left-hand click area come from an inflated layout; the listener
 * passed in is wrapped in a click handler on the left area.
 */
package com.lib.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sg.ralrotra.projectpai.R;

/**
 * 顶部栏: 左侧返回区域 + 标题
 */
public class CustomTopBarNew extends RelativeLayout {

	/**
	 * 左侧返回区域点击监听
	 */
	public interface OnTopbarNewLeftLayoutListener {
		void onTopbarLeftLayoutSelected();
	}

	/**
	 * 右侧按钮点击监听
	 */
	public interface OnTopbarNewRightButtonListener {
		void onTopbarRightButtonSelected();
	}

	private TextView mTitleTextView;
	private View mLeftLayout;

	public CustomTopBarNew(Context context) {
		this(context, null);
	}

	public CustomTopBarNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with this layout as its parent, so the lookups below find the title and the
		// left area among its children.
		LayoutInflater.from(context).inflate(R.layout.core_custom_topbar, this, true);
		mTitleTextView = (TextView) findViewById(R.id.core_topbar_title);
		mLeftLayout = findViewById(R.id.core_topbar_left_layout);
	}

	/**
	 * 设置标题
	 */
	public void setTopbarTitle(String title) {
		mTitleTextView.setText(title);
	}

	/**
	 * 设置左侧返回区域点击监听
	 */
	public void setonTopbarNewLeftLayoutListener(final OnTopbarNewLeftLayoutListener listener) {
		// A null listener removes the click handler instead of wrapping null.
		if (listener == null) {
			mLeftLayout.setOnClickListener(null);
			return;
		}
		mLeftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTopbarLeftLayoutSelected();
			}
		});
	}
}
