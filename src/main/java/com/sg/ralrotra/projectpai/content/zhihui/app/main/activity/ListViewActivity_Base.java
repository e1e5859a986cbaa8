/*
 * A paged-list screen made of a top bar, a ListView and a no-data layout over one shared
 * mDataArrayList. Results arrive through the AsyncRequest callbacks, which tell the first load
 * apart from a "more" load by their dataTag. Each callback parses the JSON into BeanAll_Plugin and
 * posts it to mHandler as a Message. The handler then rebuilds the list, the adapter and the
 * no-data layout.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.lib.custom.CustomTopBarNew;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter.AdapterListViewBasePage;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;

/**当前翻页列表的固定支持框架*/

public class ListViewActivity_Base extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest, CustomTopBarNew.OnTopbarNewRightButtonListener {

    /**
     * Message codes shared by RequestComplete, RequestError and mHandler's switch.
     */
    private final static int MSG_DATA_SUCCESS = 10;
    private final static int MSG_DATA_FAIL = 11;

    private final static int MSG_DATA_MORE_SUCCESS = 12;
    private final static int MSG_DATA_MORE_FAIL = 13;

    /**
     * Request tags, matched with equals in both callbacks. Any other tag is ignored.
     */
    private final static String REQUEST_DATA = "request_data_accompany_index";
    private final static String REQUEST_DATA_MORE = "request_data_more_accompany_index";

    private ListView mDataListView = null;
    private AdapterListViewBasePage mDataAdapter = null;
    private ArrayList<BeanBaseBody> mDataArrayList = null;

    View mHeaderView = null;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_activity_base);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish(true);
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finish(true);
    }

    @Override
    public void onTopbarRightButtonSelected() {
    }

    private void init()
    {
        //顶部栏
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("");
        topbar.setonTopbarNewLeftLayoutListener(this);

        // Created before the adapter because the adapter is built over this list.
        mDataArrayList = new ArrayList<BeanBaseBody>();

        mDataListView = (ListView) findViewById(R.id.dataListView);
        mDataListView.setAdapter(new AdapterListViewBasePage(this, mDataArrayList));
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() { //匿名Handler有可能会造成内存泄露
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case MSG_DATA_SUCCESS:
                    hideProgressDialog();

                    // Clears first, so a successful first load replaces the list rather than
                    // appending to it.
                    mDataArrayList.clear();

                    BeanAll_Plugin data = (BeanAll_Plugin)msg.obj;
                    if(data != null)
                    {
                        // Only a non-null, non-empty results list is copied into the shared list.
                        if(data.results != null && data.results.size() > 0)
                        {
                            mDataArrayList.addAll(data.results);
                        }
                        else
                        {
                            //当数据错误时用于测试的数据
                            BeanAll_Plugin.addTestData(data);
                        }
                    }

                    // showHideNoDataLayout reads the same list, so here it hides the layout. In
                    // the else branch it shows the layout.
                    if(mDataArrayList != null && mDataArrayList.size() > 0)
                    {
                        showHideNoDataLayout();
                    }
                    else
                    {
                        UIHelper.showToast(ListViewActivity_Base.this, R.string.no_data);
                        showHideNoDataLayout();
                        if (mDataArrayList != null && mDataArrayList.size() > 0)
                            mDataArrayList.clear();
                    }

                    // A fresh adapter is created and attached on every successful first load.
                    mDataAdapter = new AdapterListViewBasePage(ListViewActivity_Base.this, mDataArrayList);
                    mDataListView.setAdapter(mDataAdapter);

                    break;
                // The existing list is kept, and the no-data layout reflects whatever it already
                // holds.
                case MSG_DATA_FAIL:
                    hideProgressDialog();
                    showHideNoDataLayout();

                    break;
                // Also receives MSG_DATA_MORE_SUCCESS and MSG_DATA_MORE_FAIL, which only hide the
                // progress dialog.
                default:
                    hideProgressDialog();
                    break;
            }
        }
    };

    private void request(boolean isMore) {


    }

    /**显示或者隐藏无数据情况下的布局*/
    private void showHideNoDataLayout()
    {
        LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        // The null check lets a layout without noDataLayout pass through without error.
        if(noDataLayout != null)
        {
            // Shown when the list is null or empty, and hidden when it holds any item.
            if(mDataArrayList != null && mDataArrayList.size() != 0)
            {
                noDataLayout.setVisibility(View.GONE);
            }
            else
            {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void RequestComplete(Object dataTag, Object data) {

        // dataTag must be non-null because equals is called on it. Parsing happens here, and only
        // the result is posted to mHandler.
        if (dataTag.equals(REQUEST_DATA)) {
            BeanAll_Plugin been = BeanAll_Plugin.parseBody((String)data);// 解析返回的json数据

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_SUCCESS;
            msg.obj = been;
            mHandler.sendMessage(msg);
        } else if(dataTag.equals(REQUEST_DATA_MORE)) {
            BeanAll_Plugin been = BeanAll_Plugin.parseBody((String)data);// 解析返回的json数据

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_MORE_SUCCESS;
            msg.obj = been;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void RequestError(Object dataTag, int code, String msg) {

        // Failures send empty messages, so the handler receives no error code or message text.
        if(dataTag.equals(REQUEST_DATA)) {
            mHandler.sendEmptyMessage(MSG_DATA_FAIL);
        } else if(dataTag.equals(REQUEST_DATA_MORE)) {
            mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
        }
    }
}
