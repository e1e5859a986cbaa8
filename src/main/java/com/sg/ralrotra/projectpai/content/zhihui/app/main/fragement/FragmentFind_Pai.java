/*
 * Shows a paged list of events that it fetches from a server with a JSON POST. The root view is
 * inflated once in onCreate and handed back on each onCreateView. request(false) loads page 1 when
 * the fragment becomes visible before a first load has filled the list, on pull-to-refresh, and on
 * any Observer notify. request(true) asks for the next page when the user scrolls to the bottom.
 * RequestComplete and RequestError map request ids 90 (first page) and 91 (next page) to Handler
 * messages, and handleMessage then replaces or extends the list and resets the refresh and loading
 * indicators.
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
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.widget.GoogleRefreshLayout;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.http.BaseStringCallback_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.activity.MainTabActivity_Nav_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter.AdapterWait_Event;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Event;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Takes network results through AsyncRequest, pull and load-more gestures through the two listener
 * interfaces, and reload signals through Observer.
 */
@SuppressLint("InflateParams")
public class FragmentFind_Pai extends BaseFragment implements AsyncRequest, SwipeRefreshLayout.OnRefreshListener,
		GoogleRefreshLayout.OnLoadListener, Observer {

	private View mMainView = null;
	/**
	 * Set only when a first-page response leaves rows in the list; until then each visibility
	 * change sends a new first-page request. Cleared again in onDestroy.
	 */
	private boolean mInitDataSuccess = false;

	/**
	 * Last page that returned rows; a load-more asks for mCurrentPage + 1, so after pages 1 and 2
	 * it asks for page 3.
	 */
	private int mCurrentPage = 1;

	/**
	 * Assigned once in init, then cleared and refilled in place on refresh and appended to on
	 * load-more.
	 */
	private ArrayList<BeanBaseBody> mDataArrayList = null;
	private AdapterWait_Event mDataAdapter = null;
	private ListView mDataListView = null;
	private GoogleRefreshLayout mGoogleRefreshLayout = null;

	/**
	 * Reset to empty in init and on every first-page request.
	 */
	private String mRefreshTime = "";

	/**
	 * Message codes that the request callbacks post to mHandler.
	 */
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;
	private static final int MSG_DATA_MORE_SUCCESS = 12;
	private static final int MSG_DATA_MORE_FAIL = 13;

	private static final String REQUEST_DATA = "request_data";
	private static final String REQUEST_DATA_MORE = "request_data_more";

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent so the same view can be returned from every onCreateView call.
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.waiting_fragement_entrance, null, false);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A view can have only one parent, so the view is detached from any earlier container
		// before being returned again; otherwise adding it to the new container would fail.
		ViewGroup vp = (ViewGroup) mMainView.getParent();
		if (vp != null) {
			vp.removeView(mMainView);
		}
		return mMainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInitDataSuccess = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !mInitDataSuccess) {
			// The spinner starts after a 100 ms delay on the handler, while the request below is
			// sent at once.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mGoogleRefreshLayout.setRefreshing(true);
				}
			}, 100);
			request(false);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void init() {
		mDataListView = (ListView) mMainView.findViewById(R.id.bingli_Commit_ListView);
		mGoogleRefreshLayout = (GoogleRefreshLayout) mMainView.findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(this);
		mGoogleRefreshLayout.setOnLoadListener(this);
		mGoogleRefreshLayout.setColorScheme(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2,
				R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);
		Bundle bundle = getArguments();
		// SelectBbs is read only when arguments exist; otherwise mSelectBbs keeps its default of
		// false.
		if (null != bundle && bundle.size() > 0) {
			mSelectBbs = bundle.getBoolean("SelectBbs");
		}
		// In selection mode no item click listener is attached.
		if (!mSelectBbs) {
			mDataListView.setOnItemClickListener(mOnItemClickListener);
		}
		mRefreshTime = "";
		mDataArrayList = new ArrayList();
		initDatas();
	}

	private void initDatas() {
		BeanAll_Event eventAll = new BeanAll_Event();
		// Seeds the list with whatever BeanAll_Event.addData returns, so it has content before any
		// server response.
		mDataArrayList.addAll(BeanAll_Event.addData(eventAll));
		mDataAdapter = new AdapterWait_Event(getActivity(), mDataArrayList, false, mSelectBbs, mDataListView);
		// A temporary header is added and removed around setAdapter
		ImageView tempview = new ImageView(getActivity());
		mDataListView.addHeaderView(tempview);
		mDataListView.setAdapter(mDataAdapter);
		mDataListView.removeHeaderView(tempview);
	}

	String mRefreshWeight = "";
	boolean mSelectBbs = false;
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BeanBaseBody dataBean = mDataArrayList.get(position);
		}
	};

	/**
	 * Any notification, whatever its key or arguments, reloads the first page.
	 */
	@Override
	public void notify(String key, Object arg1, Object arg2) {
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

	private void showHideNoDataLayout(boolean isShow) {
		LinearLayout noDataLayout = (LinearLayout) mMainView.findViewById(R.id.noDataLayout);
		if (noDataLayout != null) {
			if (isShow == true) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the empty-state layout when the list is null or empty and hides it otherwise; does
	 * nothing if the layout is not found.
	 */
	private void showHideNoDataLayout() {
		LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		if (noDataLayout != null) {
			if (mDataArrayList == null || mDataArrayList.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The flag becomes the OkHttp request id, and the callbacks route on it. A refresh resets
	 * paging to page 1 before sending. A load-more leaves mCurrentPage unchanged until its
	 * response actually brings rows.
	 */
	public void request(boolean isMore) {
		String url = Setting_Plugin.getFindEventListByPageUrl();
		String token = MyApplication_Pai.getInstance().getLoginInfo().token;
		// Only whether the token is null is logged; its value is masked.
		LogUtilBase.LogD("TAG", "拿到的token:" + (token == null ? "null" : "***"));
		int requestFlag = 0;
		int page = 1;
		if (isMore) {
			requestFlag = 91;
			page = mCurrentPage + 1;
		} else {
			requestFlag = 90;
			page = 1;
			mCurrentPage = 1;
			mRefreshTime = "";
		}
		JSONObject maps = new JSONObject();
		try {
			maps.put("userId", MyApplication_Pai.getInstance().getLoginInfo()._id);
			maps.put("emFlag", "0");
			maps.put("pageNo", page);
			// The page size of 10 matches the threshold of 10 rows that handleMessage uses to
			// decide whether more pages may exist.
			maps.put("pageSize", "10");
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkHttpUtils.postString().url(url).content(maps.toString()).id(requestFlag).mediaType(MediaType.parse("application/json; charset=utf-8")).addHeader("token", token).build()
				.execute(new BaseStringCallback_Plugin(MainTabActivity_Nav_Pai.getInstance(), this));
	}

	@Override
	public void RequestComplete(Object requestId, Object data) {
		LogUtilBase.LogD("TAG", "拿到的data:" + data);
		// equals(90) compares against a boxed Integer, so only an Integer id of 90 or 91 is
		// handled; any other id or type is ignored.
		if (requestId.equals(90)) {
			// The body is parsed here, and the result goes to the handler, which makes all list
			// and view changes.
			BeanAll_Event eventAll = BeanAll_Event.parseBody((String) data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = eventAll;
			mHandler.sendMessage(msg);
		} else if (requestId.equals(91)) {
			BeanAll_Event eventAll = BeanAll_Event.parseBody((String) data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = eventAll;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void RequestError(Object requestId, int errorCode, String errorMessage) {
		if (requestId.equals(90)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if (requestId.equals(91)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * fragment.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS: {
				// Old rows are dropped before the new page is added, so a refresh replaces the
				// list rather than appending to it.
				mDataArrayList.clear();
				boolean hasData = false;
				BeanAll_Event eventAll = (BeanAll_Event) msg.obj;
				LogUtilBase.LogD("TAG", (eventAll != null && eventAll.results != null ? eventAll.results.size() : 0) + ">>>拿到的 MSG_DATA_SUCCESS:" + eventAll);
				if (eventAll != null && eventAll.results != null && eventAll.results.size() > 0) {
					hasData = true;
					mDataArrayList.addAll(eventAll.results);
				}
				// With no results the user gets a toast and the empty layout, and mInitDataSuccess
				// stays false, so the next visibility change fetches again.
				if (!hasData) {
					if (mDataArrayList == null || mDataArrayList.size() <= 0) {
						UIHelper.showToast(getActivity(), R.string.no_data);
						showHideNoDataLayout();
						if (null != mDataArrayList && mDataArrayList.size() > 0) {
							mDataArrayList.clear();
						}
					} else {
						showHideNoDataLayout();
						mInitDataSuccess = true;
					}
				} else {
					showHideNoDataLayout();
					mInitDataSuccess = true;
				}
				// A fresh adapter is built for every first-page result, using the same
				// temporary-header step as initDatas.
				mDataAdapter = new AdapterWait_Event(getActivity(), mDataArrayList, false, mSelectBbs, mDataListView);
				ImageView tempview = new ImageView(getActivity());
				mDataListView.addHeaderView(tempview);
				mDataListView.setAdapter(mDataAdapter);
				mDataListView.removeHeaderView(tempview);
				// The spinner stops after the same 100 ms delay that was used to start it.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGoogleRefreshLayout.setRefreshing(false);
					}
				}, 100);
				// Fewer than 10 rows (the page size sent) means this was the last page, so
				// load-more is closed; 7 rows closes it, while 10 rows leaves it open.
				if (mDataArrayList != null && mDataArrayList.size() > 0) {
					if (mDataArrayList.size() < 10) {
						mGoogleRefreshLayout.setLoadMoreFinish(true);
					} else {
						mGoogleRefreshLayout.setLoadMoreFinish(false);
					}
				} else {
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				}
				break;
			}
			// A failed refresh keeps the current rows and only updates the spinner and the empty
			// state.
			case MSG_DATA_FAIL: {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGoogleRefreshLayout.setRefreshing(false);
					}
				}, 100);
				showHideNoDataLayout();
				break;
			}
			case MSG_DATA_MORE_SUCCESS: {
				ArrayList<BeanBaseBody> moreDatas = new ArrayList<BeanBaseBody>();
				BeanAll_Event eventAllMore = (BeanAll_Event) msg.obj;
				if (eventAllMore != null && eventAllMore.results != null && eventAllMore.results.size() > 0) {
					moreDatas.addAll(eventAllMore.results);
				}
				// The page counter advances only when rows arrive, so a failed load-more asks for
				// the same page number next time.
				if (moreDatas != null && moreDatas.size() > 0) {
					mDataArrayList.addAll(moreDatas);
					mDataAdapter.notifyDataSetChanged();
					mCurrentPage = mCurrentPage + 1;
				} else {
					UIHelper.showToast(getActivity(), R.string.no_data_more);
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				}
				// Loading is cleared on both outcomes, so the footer indicator never stays
				// spinning after a response.
				mGoogleRefreshLayout.setLoading(false);
				break;
			}
			case MSG_DATA_MORE_FAIL: {
				mGoogleRefreshLayout.setLoading(false);
				break;
			}
			}
		}
	};

}
