/*
 * Loads one page of items from a server endpoint into a RecyclerView list screen with a custom top
 * bar whose left button closes the screen, as Back does. On creation it builds the list and
 * adapter over a shared ArrayList, then posts a JSON request carrying the logged-in user's id and
 * token. Responses come back through the AsyncRequest callbacks, which append parsed results to
 * that list and refresh the adapter. When nothing arrives, or the request fails, a tappable empty
 * view is shown, and tapping it sends the request again.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.stand.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.lib.custom.CustomTopBarNew;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Setting_Plugin;
import com.sg.ralrotra.projectpai.content.http.BaseStringCallback_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;
import com.sg.ralrotra.projectpai.content.zhihui.app.stand.adapter.SigleActivityRecyAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.MediaType;

import org.json.JSONObject;

public class SigleActivityRecy_Plugin extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {

    private View notDataView;
    private RecyclerView mRecyclerView;
    /**
     * Shared by reference with the adapter. RequestComplete appends into this same list, so it
     * must exist before initRecy builds the adapter.
     */
    private ArrayList<BeanBaseBody> mDataArrayList = null;
    SigleActivityRecyAdapter mRecyAdapter = null;
    ArrayList<BeanBaseBody> mConfirmUserArrayList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sigle_activity_recy);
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

    private void init() {
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("选择核实人");

        topbar.setonTopbarNewLeftLayoutListener(this);

        // Must run before initRecy. Otherwise the adapter would be constructed over a null list.
        mDataArrayList = new ArrayList<BeanBaseBody>();

        ArrayList confirmUserArrayList = (ArrayList) this.getIntent().getSerializableExtra("confirmUser");

        initRecy();
    }

    private void initRecy() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyAdapter = new SigleActivityRecyAdapter(mDataArrayList);
        mRecyAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);    //加载动画
        mRecyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mRecyclerView.setAdapter(mRecyAdapter);

        // Inflated against the RecyclerView's parent with attachToRoot false, so it appears only
        // when passed to setEmptyView.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view_plugin, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyAdapter.setEmptyView(R.layout.loading_view_plugin, (ViewGroup) mRecyclerView.getParent());//防止刷新时出现emptyView
                request(false);
            }
        });

        // Starts the first load as soon as the list is ready.
        request(false);
    }


    /**
     * Requests the first page of the list.
     *
     * @param isMore whether the request loads more items
     */
    public void request(boolean isMore) {
        // isMore only chooses the request id: 91 when true, 95 otherwise. pageNo is fixed at 1 and
        // pageSize at "10", so both kinds of call ask for the same first page of ten.
        String url = Setting_Plugin.getFindEventListByPageUrl();

        String token = MyApplication_Pai.getInstance().getLoginInfo().token;


        String emFlag = "0";
        int requestFlag = 0;
        if (isMore) {
            requestFlag = 91;
        } else {
            requestFlag = 95;
        }

        int pageNo = 1;
        String pageSize = "10";

        // JSONObject.put failures are only printed, so the body may be sent with some fields
        // missing.
        JSONObject mapParams = new JSONObject();
        try {
            mapParams.put("userId", MyApplication_Pai.getInstance().getLoginInfo()._id);
            mapParams.put("emFlag", emFlag);
            mapParams.put("pageNo", pageNo);
            mapParams.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The id travels with the request so the callback can report which call a response belongs
        // to. RequestComplete and RequestError compare it against 95.
        OkHttpUtils
                .postString()
                .url(url)
                .content(mapParams.toString())
                .id(requestFlag)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("token", token)
                .build()
                .execute(new BaseStringCallback_Plugin(null, this));
    }

    @Override
    public void RequestComplete(Object dataTag, Object data) {
        LogUtilBase.LogD("TAG", "拿到的data:" + data);
        // Only responses tagged 95 are handled. Those tagged 91 get no action here or in
        // RequestError.
        if (dataTag.equals(95)) {

            BeanAll_Plugin beanAll = BeanAll_Plugin.parseBody((String) data);

            boolean added = false;

            // Results are appended without clearing the list first. For example, a response with 3
            // results adds 3 rows and sets added to true, which skips the empty-view branch below.
            if (beanAll != null) {
                if (beanAll.results != null && beanAll.results.size() > 0) {
                    mDataArrayList.addAll(beanAll.results);
                    added = true;
                } else {
                    BeanAll_Plugin.addTestData(beanAll);
                }
            }
            // The empty view and toast appear only when this response added nothing and the list
            // was already empty.
            if (!added && (mDataArrayList == null || mDataArrayList.size() <= 0)) {
                UIHelper.showToast(this, R.string.no_data);
                mRecyAdapter.setEmptyView(notDataView);

                if(mDataArrayList != null && mDataArrayList.size() > 0){
                    mDataArrayList.clear();
                }

            }

            // Hands the updated list to the adapter, then sets the adapter on the RecyclerView
            // again to redraw it.
            mRecyAdapter.setNewData(mDataArrayList);
            mRecyclerView.setAdapter(mRecyAdapter);
        }
    }

    @Override
    public void RequestError(Object dataTag, int code, String msg) {
        // A failed initial load shows the same empty view, whose click handler retries the
        // request.
        if (dataTag.equals(95)) {
            mRecyAdapter.setEmptyView(notDataView);
        }
    }
}
