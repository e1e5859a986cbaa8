/*
 * Wallet screen: onCreate shows a progress dialog and posts user/info through TopicRequest_Pai.
 * The reply is decrypted with the key the post returned, and the money field is shown with "占币".
 * The static showRechargeDialog lets other screens offer a way into this one.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;
import com.sg.ralrotra.projectpai.content.http.TopicRequest_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanAll_Data;

import org.json.JSONObject;

/**
 * 我的钱包：登录用户的余额（user/info 的 money）
 */
public class MyMoneyActivity extends BaseFragmentActivity implements AsyncRequest {

    private static final int REQUEST_USER_INFO = 113;
    /**
     * Replaced by each post; both RequestComplete and RequestError decrypt with it, so it must be
     * set before a reply can arrive.
     */
    private String AESkey = "";
    private TextView mMoneyTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_money_activity);
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(R.string.screen_money_title);
        findViewById(R.id.screenBackTextView).setOnClickListener(v -> finish(true));
        mMoneyTextView = (TextView) findViewById(R.id.moneyTextView);

        showProgressDialog();
        String userId = LoginUtil_Pai.getUserId();
        // The logged-in user's id is sent as both user_id and advisor_id.
        AESkey = TopicRequest_Pai.post(this, this, REQUEST_USER_INFO, "user/info", "user_id", userId, "advisor_id", userId);
    }

    /**
     * 余额不足的充值提示：第二个按钮进入钱包
     */
    public static void showRechargeDialog(final BaseFragmentActivity activity) {
        final NormalDialog dialog = new NormalDialog(activity);
        dialog.isTitleShow(false)
                .cornerRadius(5)
                .content("余额不足，去充值?")
                .contentGravity(Gravity.CENTER)
                .dividerColor(Color.parseColor("#222222"))
                .btnTextSize(15.5f, 15.5f)
                .btnPressColor(Color.parseColor("#E3E3E3"))
                .widthScale(0.85f)
                .show();

        // The first button only closes the dialog; the second opens this wallet screen, then
        // closes the dialog.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        activity.startActivity(new Intent(activity, MyMoneyActivity.class), true);
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void RequestComplete(Object dataTag, Object result) {
        // Hidden before parsing so the dialog closes even when the reply cannot be read.
        hideProgressDialog();
        JSONObject jsonObject = TopicRequest_Pai.parse(result, AESkey);
        if (jsonObject == null) {
            return;
        }
        BeanAll_Data data = BeanAll_Data.parseBody(jsonObject.toString());
        // With code "200" and an empty money field the text is "0.00占币", and money "12.5" gives
        // "12.5占币"; any other reply shows its message as a toast, or nothing if that message is
        // empty.
        if (jsonObject.optString("code").equals("200") && data != null && data.data != null) {
            mMoneyTextView.setText((TextUtils.isEmpty(data.data.money) ? "0.00" : data.data.money) + "占币");
        } else if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
            UIHelper.showToast(this, jsonObject.optString("message"));
        }
    }

    @Override
    public void RequestError(Object dataTag, int stateCode, String response) {
        hideProgressDialog();
        // The error text is the exception message handed over by BaseStringCallback_Plugin; if it
        // does not parse or has no message, the generic failure string is shown.
        JSONObject jsonObject = TopicRequest_Pai.parse(response, AESkey);
        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("message"))) {
            UIHelper.showToast(this, jsonObject.optString("message"));
        } else {
            UIHelper.showToast(this, R.string.no_data_fail);
        }
    }
}
