/*
 * Lets the user pick photos from the device's media store in one activity that swaps between a
 * folder ListView and a photo GridView. loadFolders groups image paths by parent directory once in
 * onCreate, and FolderAdapter and PhotoAdapter both draw from the shared mFolderMap, mFolderList,
 * mPhotoList and mSelectList. In single mode a photo tap finishes at once; in multi mode it
 * toggles the photo in mSelectList. finishWithPhotos either starts the activity named by
 * jump_class_name with the paths or returns them as the result. The back key and the top-bar left
 * area go from photos back to folders before leaving.
 */
package com.core.lib.utils.photo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.lib.custom.CustomTopBarNew;
import com.sg.ralrotra.projectpai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选择: 先列出相册(按图片所在文件夹分组), 点开相册后选择照片.
 * extras: select_double 是否多选, max_select_num 多选最多数量, jump_class_name 选好后跳转的Activity类名.
 * 选好后把路径列表(image_paths)和第一张的Uri(image_uri)交给jump_class_name, 没有时作为结果返回.
 */
public class AppPhotoFolderActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {

	/**
	 * When false, the first tapped photo ends the screen and the use button stays hidden.
	 */
	private boolean mSelectDouble = false;
	private int mMaxSelectNum = 9;
	private String mJumpClassName = null;

	/**
	 * Maps a folder path to its image paths, newest first. Every list holds at least one path,
	 * because a folder is only added together with its first photo.
	 */
	private final Map<String, List<String>> mFolderMap = new LinkedHashMap<String, List<String>>();
	/**
	 * Folder keys in the order they were first met, so an index here equals the ListView position.
	 * With the DATE_MODIFIED DESC query, the folder holding the newest image comes first.
	 */
	private final List<String> mFolderList = new ArrayList<String>();
	/**
	 * The paths of the folder now shown in the grid, refilled by showPhotos and indexed by grid
	 * position.
	 */
	private final List<String> mPhotoList = new ArrayList<String>();
	/**
	 * Selected paths across all folders. It is not cleared when switching folders, so picks from
	 * several folders all count toward mMaxSelectNum.
	 */
	private final ArrayList<String> mSelectList = new ArrayList<String>();

	private CustomTopBarNew mTopBar;
	private ListView mFolderListView;
	private GridView mPhotoGridView;
	private TextView mEmptyTextView;
	private Button mUseButton;
	private FolderAdapter mFolderAdapter;
	private PhotoAdapter mPhotoAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_photo_folder_activity);
		Intent intent = getIntent();
		mSelectDouble = intent.getBooleanExtra("select_double", false);
		mMaxSelectNum = intent.getIntExtra("max_select_num", 9);
		mJumpClassName = intent.getStringExtra("jump_class_name");

		mTopBar = (CustomTopBarNew) findViewById(R.id.core_photo_topbar);
		mTopBar.setTopbarTitle(getString(R.string.core_photo_album));
		mTopBar.setonTopbarNewLeftLayoutListener(this);

		mFolderListView = (ListView) findViewById(R.id.core_photo_folder_list);
		mPhotoGridView = (GridView) findViewById(R.id.core_photo_grid);
		mEmptyTextView = (TextView) findViewById(R.id.core_photo_empty);
		mUseButton = (Button) findViewById(R.id.core_photo_use_button);
		mUseButton.setVisibility(mSelectDouble ? View.VISIBLE : View.GONE);
		mUseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mSelectList.isEmpty()) {
					finishWithPhotos(mSelectList);
				}
			}
		});
		// Sets the count text for zero picks and disables the button before anything is selected.
		updateUseButton();

		// Folders must be loaded before the adapter is attached and before showFolders chooses
		// between the list and the empty text.
		loadFolders();
		mFolderAdapter = new FolderAdapter();
		mFolderListView.setAdapter(mFolderAdapter);
		mFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPhotos(mFolderList.get(position));
			}
		});
		mPhotoAdapter = new PhotoAdapter();
		mPhotoGridView.setAdapter(mPhotoAdapter);
		mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPhotoClick(mPhotoList.get(position));
			}
		});
		// Starts on the folder view; when no images were found, only mEmptyTextView is shown.
		showFolders();
	}

	@Override
	public void onBackPressed() {
		// 在照片页时回到相册列表
		if (mPhotoGridView.getVisibility() == View.VISIBLE) {
			showFolders();
		} else {
			finish(true);
		}
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		// The top-bar left area acts exactly like the back key, including the step from photos
		// back to folders.
		onBackPressed();
	}

	/**
	 * 读取媒体库中的图片, 按所在文件夹分组(最新的在前)
	 */
	private void loadFolders() {
		// Cleared first so that calling this again rebuilds the collections instead of appending
		// to them.
		mFolderMap.clear();
		mFolderList.clear();
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// When the query gives no cursor, both collections stay empty, which leads to the empty
		// text.
		if (cursor == null) {
			return;
		}
		try {
			int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataIndex);
				// Rows without a file path are skipped so that every stored path can be turned
				// into a File.
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				String folder = new File(path).getParent();
				List<String> photos = mFolderMap.get(folder);
				if (photos == null) {
					photos = new ArrayList<String>();
					mFolderMap.put(folder, photos);
					mFolderList.add(folder);
				}
				// Example: rows /a/x.jpg, /b/y.jpg, /a/z.jpg give mFolderList [/a, /b] and map /a
				// to [x, z].
				photos.add(path);
			}
		} finally {
			// Closing in finally releases the cursor even when getColumnIndexOrThrow or a read
			// throws.
			cursor.close();
		}
	}

	private void showFolders() {
		mTopBar.setTopbarTitle(getString(R.string.core_photo_album));
		mPhotoGridView.setVisibility(View.GONE);
		mFolderListView.setVisibility(mFolderList.isEmpty() ? View.GONE : View.VISIBLE);
		mEmptyTextView.setVisibility(mFolderList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void showPhotos(String folder) {
		// The title becomes the folder's last path segment, e.g. /sdcard/DCIM/Camera shows Camera.
		mTopBar.setTopbarTitle(new File(folder).getName());
		mPhotoList.clear();
		// Copies the folder's list into mPhotoList; notifying afterwards makes the grid redraw
		// with the new count.
		mPhotoList.addAll(mFolderMap.get(folder));
		mPhotoAdapter.notifyDataSetChanged();
		mFolderListView.setVisibility(View.GONE);
		mEmptyTextView.setVisibility(View.GONE);
		mPhotoGridView.setVisibility(View.VISIBLE);
	}

	private void onPhotoClick(String path) {
		if (!mSelectDouble) {
			ArrayList<String> photos = new ArrayList<String>();
			photos.add(path);
			finishWithPhotos(photos);
			return;
		}
		// Tapping a selected photo always deselects it, and only adding is blocked at the limit.
		// For example, with the default of 9, a tenth pick shows a toast and changes nothing.
		if (mSelectList.contains(path)) {
			mSelectList.remove(path);
		} else if (mSelectList.size() >= mMaxSelectNum) {
			UIHelper.showToast(this, getString(R.string.core_photo_max_tip, mMaxSelectNum));
			return;
		} else {
			mSelectList.add(path);
		}
		// Redraws the grid so each CheckBox shows the new state, then updates the count and the
		// enabled state.
		mPhotoAdapter.notifyDataSetChanged();
		updateUseButton();
	}

	private void updateUseButton() {
		mUseButton.setText(getString(R.string.core_photo_use_count, mSelectList.size(), mMaxSelectNum));
		// Disabled at zero picks, which matches the isEmpty guard in the click listener.
		mUseButton.setEnabled(!mSelectList.isEmpty());
	}

	private void finishWithPhotos(ArrayList<String> photos) {
		Intent data = new Intent();
		// Stores a copy, so later changes to mSelectList do not alter the extras.
		data.putStringArrayListExtra("image_paths", new ArrayList<String>(photos));
		// image_uri is a file Uri of the first path only, so the list must not be empty; both
		// callers ensure this.
		data.putExtra("image_uri", Uri.fromFile(new File(photos.get(0))).toString());
		// With a target class, this same Intent starts that activity; otherwise it becomes this
		// activity's result with RESULT_OK.
		if (!TextUtils.isEmpty(mJumpClassName)) {
			data.setClassName(this, mJumpClassName);
			startActivity(data, true);
		} else {
			setResult(RESULT_OK, data);
		}
		finish(true);
	}

	/**
	 * Draws one row per folder with its name, its photo count and its newest photo as the
	 * thumbnail.
	 */
	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFolderList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFolderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AppPhotoFolderActivity.this).inflate(R.layout.core_photo_folder_item,
						parent, false);
			}
			String folder = mFolderList.get(position);
			List<String> photos = mFolderMap.get(folder);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.core_photo_folder_image);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.core_photo_folder_name);
			TextView countTextView = (TextView) convertView.findViewById(R.id.core_photo_folder_count);
			nameTextView.setText(new File(folder).getName());
			countTextView.setText(String.valueOf(photos.size()));
			// photos.get(0) cannot fail, because no folder list is ever empty.
			UniversalImageLoadTool.disPlayOrign(ImageUtilBase.getFileImageUrl(photos.get(0)), imageView,
					R.drawable.core_photo_placeholder);
			return convertView;
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AppPhotoFolderActivity.this).inflate(R.layout.core_photo_grid_item,
						parent, false);
			}
			String path = mPhotoList.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.core_photo_grid_image);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.core_photo_grid_check);
			// The check state is set on every bind because a recycled cell still holds the
			// previous photo's state.
			checkBox.setVisibility(mSelectDouble ? View.VISIBLE : View.GONE);
			checkBox.setChecked(mSelectList.contains(path));
			UniversalImageLoadTool.disPlayOrign(ImageUtilBase.getFileImageUrl(path), imageView,
					R.drawable.core_photo_placeholder);
			return convertView;
		}
	}
}
