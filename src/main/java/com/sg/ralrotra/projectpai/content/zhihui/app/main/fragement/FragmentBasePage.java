/*
 * Shows a paged server list in a ListView wrapped in a pull-to-refresh layout that also loads more
 * at the end. Pull-to-refresh, an Observer notification and the first time the page becomes
 * visible all call request(false) for page 1. The load callback calls request(true) for the page
 * after mCurrentPage. ApiClient_Entrance reports back through RequestComplete or RequestError,
 * keyed by the request tag; these only parse the body and post a message, so all list, adapter and
 * spinner changes happen in mHandler. The RefreshTime from each first-page response is sent again
 * with the load-more requests that follow.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.fragement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.core.lib.application.BaseFragment;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.Observer;
import com.core.lib.widget.GoogleRefreshLayout;
import com.sg.ralrotra.projectpai.content.http.ApiClient_Entrance;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter.AdapterBasePage;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FragmentBasePage extends BaseFragment implements AsyncRequest, SwipeRefreshLayout.OnRefreshListener, GoogleRefreshLayout.OnLoadListener, Observer {
	/**
	 * Handler message codes, each distinct; first-page and load-more outcomes are kept apart so a
	 * failed load-more never shows the empty layout.
	 */
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = MSG_DATA_SUCCESS + 1;
	private static final int MSG_DATA_MORE_SUCCESS = MSG_DATA_FAIL + 1;
	private static final int MSG_DATA_MORE_FAIL = MSG_DATA_MORE_SUCCESS + 1;

	/**
	 * Request tags passed to http_post and matched in RequestComplete and RequestError to tell a
	 * first-page load from a load-more; any other tag is ignored.
	 */
	private static final String REQUEST_DATA = "request_data";
	private static final String REQUEST_DATA_MORE = "request_data_more";

	private View mMainView = null;

	/**
	 * Set only when a first-page load delivers items, so an empty or failed first load is retried
	 * the next time the page becomes visible.
	 */
	private boolean mInitDataSuccess = false;

	/**
	 * Last page that was loaded; a load-more asks for mCurrentPage + 1 and advances it only when
	 * that page returns items. Example: after a refresh it is 1 and the load asks for 2. A
	 * non-empty page 2 sets it to 2, while an empty one leaves it at 1 and stops further loading.
	 */
	private int mCurrentPage = 1;
	private ArrayList<BeanBaseBody> mDataArrayList = null;
	private AdapterBasePage mDataAdapter = null;
	private ListView mDataListView = null;
	private GoogleRefreshLayout mGoogleRefreshLayout = null;
	/**
	 * Empty for a first-page request, then taken from the first-page response and sent as
	 * RefreshTime with later load-more requests.
	 */
	private String mRefreshTime = "";
	String mRefreshWeight = "";
	/**
	 * Read from the "SelectBbs" argument; when true no item click listener is installed, and the
	 * flag is passed on to each AdapterBasePage.
	 */
	boolean mSelectBbs = false;

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			final BeanBaseBody dataBean = mDataArrayList.get(position);

		}
	};

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS: {
				if (getActivity() == null) { // the page has left its screen
					break;
				}
				// A first-page result replaces the whole list instead of appending to it.
				mDataArrayList.clear();
				boolean isHaveData = false;
				final BeanAll_Plugin dataBbs = (BeanAll_Plugin) msg.obj;
				if (dataBbs != null) {
					if(dataBbs.results != null && dataBbs.results.size()>0){
						mDataArrayList.addAll(dataBbs.results);
						isHaveData = true;
					} else{
//						初始化数据
						BeanAll_Plugin.addTestData(dataBbs);
					}
				}
				if (!isHaveData && (mDataArrayList == null || mDataArrayList.size() <= 0)) {
					showHideNoDataLayout(true);
					if (mDataArrayList != null && mDataArrayList.size() > 0) {
						mDataArrayList.clear();
					}
				} else {
					showHideNoDataLayout(false);
					mInitDataSuccess = true;
				}
				// A new adapter is built on every first-page success and bound to the same list
				// instance.
				mDataAdapter = new AdapterBasePage(getActivity(), mDataArrayList, false, mSelectBbs, mDataListView);
				final ImageView tempImageView = new ImageView(getActivity());
				// ListView wraps an adapter that is set while it has a header in its header-aware
				// adapter, and that wrapper stays after the temporary header is removed.
				mDataListView.addHeaderView(tempImageView);
				mDataListView.setAdapter(mDataAdapter);
				mDataListView.removeHeaderView(tempImageView);
				// Stopping the spinner 100 ms later on the same handler keeps it behind the 100 ms
				// delayed start posted in setUserVisibleHint, so a fast response cannot stop the
				// spinner before it has started.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mGoogleRefreshLayout.setRefreshing(false);
					}
				}, 100);
				if (mDataArrayList != null && mDataArrayList.size() > 0) {
					// A first page with fewer than 10 items is taken as the whole list and turns
					// off loading more; for example, 7 items disable it, while 10 or more keep it
					// on.
					if (mDataArrayList.size() < 10) {
						mGoogleRefreshLayout.setLoadMoreFinish(true);
					} else {
						mGoogleRefreshLayout.setLoadMoreFinish(false);
					}
				} else {
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				}
			}
				break;
			case MSG_DATA_FAIL:
				// On a first-page error the list keeps its current items, and only the spinner and
				// the empty layout change.
				mGoogleRefreshLayout.setRefreshing(false);
				showHideNoDataLayout(true);
				break;
			case MSG_DATA_MORE_SUCCESS: {
				final ArrayList<BeanBaseBody> tempDataList = new ArrayList<BeanBaseBody>();
				final BeanAll_Plugin dataBbs = (BeanAll_Plugin) msg.obj;
				if (dataBbs != null) {
					if (dataBbs.results != null && dataBbs.results.size() > 0) {
						tempDataList.addAll(dataBbs.results);
					}
				}
				// An empty or unparsable load-more result stops further loading; the loading
				// indicator is cleared either way.
				if (tempDataList != null && tempDataList.size() > 0) {
					mDataArrayList.addAll(tempDataList);
					mDataAdapter.notifyDataSetChanged();
					mCurrentPage++;
				} else {
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				}
				mGoogleRefreshLayout.setLoading(false);
			}
				break;
			case MSG_DATA_MORE_FAIL:
				// A failed load-more only clears the loading indicator and keeps mCurrentPage, so
				// the next load asks for the same page again.
				mGoogleRefreshLayout.setLoading(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragement_entrance, null, false);
		init();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		final ViewGroup parent = (ViewGroup)mMainView.getParent();
		if (parent != null) {
			parent.removeView(mMainView);
		}
		return mMainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInitDataSuccess = false;
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first time the page becomes visible with no loaded data, this starts the spinner
		// after 100 ms and requests page 1.
		if (isVisibleToUser && !mInitDataSuccess) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mGoogleRefreshLayout.setRefreshing(true);
				}
			}, 100);
			request(false);
		}
	}

	private void init() {
		// Views are looked up once in the cached root, which onCreate builds before any view is
		// requested.
		mDataListView = (ListView) mMainView.findViewById(R.id.bingli_Commit_ListView);
		mGoogleRefreshLayout = (GoogleRefreshLayout) mMainView.findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(this);
		mGoogleRefreshLayout.setOnLoadListener(this);
		mGoogleRefreshLayout.setColorScheme(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2, R.color.color_listview_refresh_3,
				R.color.color_listview_refresh_4);
		final Bundle data = getArguments();
		if (data != null && data.size() > 0) {
			mSelectBbs = data.getBoolean("SelectBbs");
		}
		if(!mSelectBbs){
			mDataListView.setOnItemClickListener(mOnItemClickListener);
		}
		mRefreshTime = "";
		// The list is created here and kept for the fragment's life, since the handler clears and
		// refills this same instance and each adapter holds it.
		mDataArrayList = new ArrayList<>();
	}
	
	private void initDatas(){
		final BeanAll_Plugin dataBean = new BeanAll_Plugin();
		BeanAll_Plugin.addTestData(dataBean);
	}

	/**
	 * Returns an empty string until a first-page load has built the adapter.
	 */
	public String getTopicDetail() {
		String tempString = "";
		if (mDataAdapter != null) {
			tempString = mDataAdapter.getTopicDetail();
		}
		return tempString;
	}

	@Override
	public void notify(final String event, final Object data, final Object extra) {
		// Any notification reloads page 1; the event and its payloads are not used.
		request(false);
	}

	@Override
	public void onLoad() {
		request(true);
	}

	@Override
	public void onRefresh() {
		request(false);
	}

	private void showHideNoDataLayout(final boolean isShow) {
		final LinearLayout noDataLayout = (LinearLayout) mMainView.findViewById(R.id.noDataLayout);
		if (noDataLayout != null) {
			if (isShow) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}

	public void request(final boolean isMore) {
		final String url = Setting_Plugin.getaddBabyUrl();
		String posttag;
		int page = 1;
		if (isMore) {
			posttag = REQUEST_DATA_MORE;
			// A load-more keeps mRefreshTime from the last first-page response, while a refresh
			// resets both the page and the refresh time.
			page = mCurrentPage + 1;
		} else {
			posttag = REQUEST_DATA;
			mCurrentPage = 1;
			mRefreshTime = "";
		}
		final Map<String,Object> map=new HashMap<String,Object>();
		final JSONObject params = new JSONObject();
		try {
			params.put("Keywords", "");
			params.put("RefreshTime", mRefreshTime);
			params.put("pageNo", page);
		} catch (final Exception e) {
		}
		// The request body is a map whose single "ht" entry holds the JSON with Keywords,
		// RefreshTime and pageNo.
		map.put("ht", params);
		ApiClient_Entrance.http_post(url, map, null, this, posttag, true);
	}

	@Override
	public void RequestComplete(final Object tag, final Object obj) {
		if (tag.equals(REQUEST_DATA)) {
			// The first-page refresh markers are stored before the message is posted, so a
			// load-more started afterward sends the new RefreshTime.
			BeanAll_Plugin beanBbs = BeanAll_Plugin.parseBody((String) obj);
			if (beanBbs != null) {
				mRefreshTime = beanBbs.RefreshTime;
				mRefreshWeight = beanBbs.RefreshWeight;
			}
			final Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = beanBbs;
			// Posting to mHandler moves the list update onto the handler's looper thread; a null
			// parse result still posts and is handled as no data.
			mHandler.sendMessage(msg);


		} else if (tag.equals(REQUEST_DATA_MORE)) {
			BeanAll_Plugin beanBbs = BeanAll_Plugin.parseBody((String) obj);
			final Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = beanBbs;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void RequestError(final Object tag, final int errorCode, final String errorMessage) {
		if (tag.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if (tag.equals(REQUEST_DATA_MORE)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}
}
