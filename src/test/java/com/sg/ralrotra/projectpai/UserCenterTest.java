package com.sg.ralrotra.projectpai;

import static com.sg.ralrotra.projectpai.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.google.gson.Gson;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.http.ApiClient_Entrance;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.LoginActivity_Pai;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.activity.RegisterCompletetActivity;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.bean.LoginInfo_Plugin;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.utils.MyNetUtil;
import com.sg.ralrotra.projectpai.content.zhihui.app.usercenter.utils.UserCenterUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final AsyncRequest rec = new AsyncRequest() {
        @Override
        public void RequestComplete(Object flag, Object result) {
            replies.put((String) flag, "ok " + result);
        }

        @Override
        public void RequestError(Object flag, int type, String error) {
            replies.put((String) flag, "err " + error);
        }
    };

    @Before
    public void setUp() {
        backend();
    }

    @After
    public void tearDown() {
        finishAll();
        freshBackend();
    }

    /** The reply to the request with this flag: "ok"/"err" and the backend's JSON. */
    private JSONObject reply(String flag, boolean ok) throws Exception {
        waitFor(() -> replies.containsKey(flag));
        String r = replies.remove(flag);
        assertTrue(flag + ": " + r, r.startsWith(ok ? "ok " : "err "));
        return new JSONObject(r.substring(ok ? 3 : 4));
    }

    private static void refused(boolean sent, int toast) {
        refused(sent, app().getString(toast));
    }

    private static void refused(boolean sent, String toast) {
        assertFalse(toast, sent);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registersFromTheLoginScreen() {
        Activity login = start(LoginActivity_Pai.class, new Intent());
        login.findViewById(R.id.loginRegisterButton).performClick();
        Activity reg = followStarted();
        assertTrue(reg instanceof RegisterCompletetActivity);
        type(reg, R.id.registerNameEditText, "Bob");
        type(reg, R.id.registerEmailEditText, "alice@example.com");
        type(reg, R.id.registerPwdEditText, "abcdef");
        reg.findViewById(R.id.registerButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("a used e-mail is refused with the backend's msg", "该邮箱已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        ShadowToast.reset();
        type(reg, R.id.registerEmailEditText, "bob@example.com");
        reg.findViewById(R.id.registerButton).performClick();
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeCallsResetPasswordChangePhoneBondAndReport() throws Exception {
        Activity ctx = start(LoginActivity_Pai.class, new Intent());
        String phone = "13800000001", newPhone = "13900000009";
        assertTrue(UserCenterUtil.getRegisterCode(ctx, rec, "forget", newPhone, true));
        assertEquals("该手机号未注册", reply("forget", false).getString("msg"));
        assertTrue(UserCenterUtil.getResetPasswordCode(ctx, rec, "rc", phone));
        String resetCode = reply("rc", true).getJSONObject("data").getString("code");
        assertTrue(UserCenterUtil.getResetPasswordByCode(ctx, rec, "rp", phone, "x", "654321", "654321"));
        assertEquals("验证码错误", reply("rp", false).getString("msg"));
        assertTrue(UserCenterUtil.getResetPasswordByCode(ctx, rec, "rp", phone, resetCode, "654321", "654321"));
        reply("rp", true);
        assertTrue(UserCenterUtil.getRegisterCode(ctx, rec, "nc", newPhone, false));
        String code = reply("nc", true).getJSONObject("data").getString("code");
        assertTrue(UserCenterUtil.getUpdateLoginID(ctx, rec, "ul", phone, newPhone, code));
        reply("ul", true);
        assertTrue(UserCenterUtil.login(ctx, rec, "old", phone, "123456"));
        reply("old", false);
        assertTrue(UserCenterUtil.login(ctx, rec, "new", newPhone, "654321"));
        JSONObject data = reply("new", true).getJSONObject("data");
        assertEquals("u1", data.getString("_id"));
        MyApplication_Pai.getInstance().setLoginInfo(new Gson().fromJson(data.toString(), LoginInfo_Plugin.class));

        assertTrue(UserCenterUtil.getBondCode(ctx, rec, "bc", "13700000001"));
        code = reply("bc", true).getJSONObject("data").getString("code");
        assertTrue(UserCenterUtil.bond(ctx, rec, "bd", "13700000001", code, "123456", "123456"));
        assertEquals("绑定成功", reply("bd", true).getString("msg"));
        UserCenterUtil.useReport(rec, "rep", 1, "a1", 2, "spam", "Master Wang");
        reply("rep", true);
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        UserCenterUtil.thirdLogin(ctx, rec, "tl", "wx-9", 1, "at", "0");
        assertEquals("该账号未绑定", reply("tl", false).getString("msg"));
        UserCenterUtil.thirdpartyBind(ctx, rec, "tb", "Carol", "", "wx-9", 1, "at", "0");
        String carol = reply("tb", true).getString("_id");
        UserCenterUtil.thirdLogin(ctx, rec, "tl", "wx-9", 1, "at", "0");
        assertEquals(carol, reply("tl", true).getString("_id"));
    }

    @Test
    public void inputChecksRefuseWithTheirToasts() {
        Activity c = start(LoginActivity_Pai.class, new Intent());
        ShadowToast.reset();
        String p = "13800000001";
        refused(UserCenterUtil.login(c, rec, "l", "1380000000", "123456"), R.string.usercenter_user_msg);
        refused(UserCenterUtil.login(c, rec, "l", p, "12345"), R.string.usercenter_pwd_msg);
        refused(UserCenterUtil.login(c, rec, "l", p, "123456789012345678901"), R.string.usercenter_pwd_msg);
        refused(UserCenterUtil.getResetPasswordByCode(c, rec, "r", p, "", "123456", "123456"), R.string.usercenter_code_msg);
        refused(UserCenterUtil.getResetPasswordByCode(c, rec, "r", p, "1", "123456", "123457"), R.string.usercenter_pwd_msg2);
        refused(UserCenterUtil.getResetPasswordCode(c, rec, "r", "138"), "手机号异常");
        refused(UserCenterUtil.bond(c, rec, "b", "13700000001", "", "123456", "123456"), R.string.usercenter_code_msg);
        try {
            refused(UserCenterUtil.register(c, rec, "g", false, "", "123456", "123456", "", "", "", "a@b.cn"), "昵称不能为空!");
            refused(UserCenterUtil.register(c, rec, "g", false, "", "123456", "123456", "", "", "Bob", "bob@"), "邮箱格式不正确!");
            refused(UserCenterUtil.register(c, rec, "g", false, "", "12345", "12345", "", "", "Bob", "a@b.cn"), R.string.usercenter_pwd_msg);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        refused(UserCenterUtil.getModifyPwd(c, rec, "m", "u1", "t", "12345", "654321", "654321"), R.string.usercenter_pwd_msg);
        refused(UserCenterUtil.getModifyPwd(c, rec, "m", "u1", "t", "123456", "654321", "654322"), R.string.usercenter_pwd_msg2);
        assertTrue(UserCenterUtil.getModifyPwd(c, rec, "modify", "u1", "t", "123456", "654321", "654321"));
        refused(UserCenterUtil.getFeedback(c, rec, "f", "u1", "t", "", "", "0"), "请您填写一些建议");
        refused(UserCenterUtil.getFeedback(c, rec, "f", "u1", "t", "1234", "", "0"), "请您输入5-400字");
        refused(UserCenterUtil.getFeedback(c, rec, "f", "u1", "t", new String(new char[401]).replace('\0', 'x'), "", "0"), "请您输入5-400字");
        assertTrue(UserCenterUtil.getFeedback(c, rec, "feedback", "u1", "t", "12345", "", "0"));
        assertFalse("modify-password and feedback send nothing as written",
                ApiClient_Entrance.mContextMap.containsValue("modify") || ApiClient_Entrance.mContextMap.containsValue("feedback"));
    }

    @Test
    public void myInfoAndCollectReachTheBackend() throws Exception {
        loginAs("13800000001", "123456");
        BaseFragmentActivity main = (BaseFragmentActivity) followStarted();
        MyNetUtil net = MyNetUtil.getInstance();
        net.requestMyInfo(main, rec);
        JSONObject me = reply(MyNetUtil.REQUEST_MY_INFO, true).getJSONObject("data");
        assertEquals("Alice", me.getString("username"));
        assertEquals("13800000001", me.getString("phone"));
        net.requestAddCollect(main, rec, "add", 1, "p1");
        assertEquals("1", reply("add", true).getJSONObject("data").getString("collect"));
        net.requestCancelCollect(main, rec, "cancel", 1, "p1");
        assertEquals("0", reply("cancel", true).getJSONObject("data").getString("collect"));

        MyApplication_Pai.getInstance().setLoginInfo(new LoginInfo_Plugin());
        net.requestMyInfo(main, rec);
        net.requestAddCollect(main, rec, "add2", 1, "p1");
        assertEquals("logged out: login opens instead", LoginActivity_Pai.class.getName(),
                Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ApiClient_Entrance.mContextMap.containsValue("add2")
                || ApiClient_Entrance.mContextMap.containsValue(MyNetUtil.REQUEST_MY_INFO));
    }
}
