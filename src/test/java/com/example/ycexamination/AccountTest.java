/*
 * Robolectric tests that drive the account screens the way a person would. Each test reaches
 * Settings from MainActivity, follows clicks to the next activity, types into fields and checks
 * toasts, started intents and shared preferences. Account state is read directly from the userId,
 * email, subId and subName preference files the app writes. The helper chains build on each other:
 * settings, then login through the account entry, then regist through the free-register link. A
 * break in an earlier screen therefore shows up in every later test.
 */
package com.example.ycexamination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

/** Jobs 2, 3 and 18: register, log in, and the account entries of Settings. */
public class AccountTest extends AppTest {

	/** Settings as a person opens it: the main screen's setting button. */
	private static Activity_Setting settings() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.setting_image);
		return next(main, Activity_Setting.class);
	}

	private static Activity_Login login() {
		Activity_Setting settings = settings();
		// The account entry leads to login here only while nobody is signed in. Once signed in it
		// opens Activity_MyMessage, as accountInformation shows.
		click(settings, R.id.accountsMessage_layout);
		return next(settings, Activity_Login.class);
	}

	private static Activity_Regist regist() {
		Activity_Login login = login();
		click(login, R.id.free_regist);
		return next(login, Activity_Regist.class);
	}

	/**
	 * Sets the text directly on the view rather than through key events.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * 0 means nobody is signed in. logInRefused and logOut check for this value.
	 */
	private static int userId() {
		return context().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
	}

	/**
	 * Returns null when the email file has no entry, while logOut expects an empty string, so
	 * these two states are distinct.
	 */
	private static String email() {
		return context().getSharedPreferences("email", Context.MODE_PRIVATE).getString("email", null);
	}

	/**
	 * Writes all four fields and the agreement box every time, so no value carries over from the
	 * previous step.
	 */
	private static void fill(Activity_Regist r, String email, String phone, String pw, String affirm, boolean agree) {
		type(r, R.id.regist_email, email);
		type(r, R.id.regist_phone, phone);
		type(r, R.id.regist_passWord, pw);
		type(r, R.id.regist_affirm_passWord, affirm);
		((CheckBox) r.findViewById(R.id.regist_checkBox)).setChecked(agree);
	}

	@Test
	public void registerThenLogIn() throws Exception {
		Activity_Regist r = regist();
		// The checks below expect the registration screen to hand the phone, as login name, and
		// the password over to the login screen.
		fill(r, "reg@example.com", "13800000001", "secret1", "secret1", true);
		click(r, R.id.affirm_message);
		// Registration completes asynchronously, so the test waits for the activity to finish
		// before taking the login screen it started.
		waitFor(r::isFinishing);
		Activity_Login login = next(r, Activity_Login.class);
		assertEquals("13800000001", text(login, R.id.login_NikeName));
		assertEquals("secret1", text(login, R.id.login_passWord));
		click(login, R.id.login_text);
		waitFor(login::isFinishing);
		// A successful login stores the account's email and a positive user id.
		assertEquals("reg@example.com", email());
		assertTrue(userId() > 0);
	}

	@Test
	public void registerFormChecksInOrder() throws Exception {
		// This phone is registered first so the duplicate-phone row has something to clash with.
		// The duplicate-email row relies on register using the phone at example.com as the email,
		// which accountInformation also logs in with.
		register("13800000011");
		Activity_Regist r = regist();
		// Each row holds email, phone, password, confirmation and the expected toast. The rows are
		// ordered so each one passes every earlier check and fails the next.
		String[][] steps = {
				{ "", "", "", "", "邮箱不能为空" },
				{ "a", "", "", "", "手机号不能为空" },
				{ "a", "1", "", "", "密码不能为空" },
				{ "a", "1", "1", "", "确认密码不能为空" },
				{ "a", "1", "1", "1", "请阅读优才客户端用户协议" },
				{ "a", "1", "1", "1", "请输入正确的邮箱" },
				{ "a@b.cn", "1", "1", "1", "请输入正确的手机号" },
				{ "a@b.cn", "13800000012", "123", "1", "密码为4-20位" },
				{ "a@b.cn", "13800000012", "1234", "123", "确认密码密码为4-20位" },
				{ "a@b.cn", "13800000012", "1234", "12345", "密码和确认密码不一致" },
				{ "a@b.cn", "13800000011", "1234", "1234", "该手机号已被注册" },
				{ "13800000011@example.com", "13800000012", "1234", "1234", "该邮箱已被注册" } };
		for (int i = 0; i < steps.length; i++) {
			String[] s = steps[i];
			// i > 4 ticks the agreement box from the sixth row on. The first five rows leave it
			// unticked, which is why the fifth row expects the agreement message.
			fill(r, s[0], s[1], s[2], s[3], i > 4);
			click(r, R.id.affirm_message);
			waitForToast(s[4]);
		}
		// No step may succeed, so the form is still open at the end.
		assertFalse(r.isFinishing());
	}

	@Test
	public void agreementAndContactLinks() throws Exception {
		Activity_Regist r = regist();
		click(r, R.id.client_agreement);
		Activity_Server_Agreement agreement = next(r, Activity_Server_Agreement.class);
		assertEquals(r.getString(R.string.client_agreement), text(agreement, R.id.title));
		// Walks the layout: the page's second child is a group whose first child holds the
		// agreement text.
		ViewGroup page = (ViewGroup) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(r.getString(R.string.server_agreement),
				((TextView) ((ViewGroup) page.getChildAt(1)).getChildAt(0)).getText().toString());
		click(r, R.id.connection);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the contact dialog must start a dial intent that only opens the dialer.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so posted work runs before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010123456", dial.getDataString());
	}

	@Test
	public void logInRefused() throws Exception {
		register("13800000021");
		Activity_Login login = login();
		click(login, R.id.login_text);
		// The empty-field checks toast synchronously, so the latest toast is read directly. The
		// wrong password needs a server round trip, hence waitForToast.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_NikeName, "13800000021");
		click(login, R.id.login_text);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_passWord, "wrong");
		click(login, R.id.login_text);
		waitForToast("帐号或密码错误");
		assertFalse(login.isFinishing());
		// A refused login must leave the stored user id at 0.
		assertEquals(0, userId());
	}

	@Test
	public void thirdPartyLogIn() throws Exception {
		// With no QQ account the QQ entry shows the failure toast. The Weibo account's display
		// name is what login stores as the email.
		ShareSDK.setAccount(QQ.NAME, null, null);
		ShareSDK.setAccount(SinaWeibo.NAME, "wb-1", "微博用户");
		try {
			Activity_Login login = login();
			click(login, R.id.qq_layout);
			assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
			click(login, R.id.sin_layout);
			waitFor(login::isFinishing);
			assertEquals("微博用户", email());
			assertTrue(userId() > 0);
		} finally {
			// Cleared in finally so later tests never see a signed-in Weibo account.
			ShareSDK.setAccount(SinaWeibo.NAME, null, null);
		}
	}

	/** With nobody logged in the gated entries open the login screen; the others open. */
	@Test
	public void settingsLoginGates() throws Exception {
		int[] gated = { R.id.accountsMessage_layout, R.id.studyRecord_layout, R.id.OffLine_layout,
				R.id.Modify_exam_layout, R.id.feedback_layout };
		for (int id : gated) {
			Activity_Setting s = settings();
			// The log-out entry stays hidden while nobody is signed in.
			assertEquals(View.GONE, s.findViewById(R.id.quid_login).getVisibility());
			click(s, id);
			next(s, Activity_Login.class);
			// Each gated entry finishes Settings after opening login, so every round starts a new
			// Settings.
			assertTrue(s.isFinishing());
		}
		// About and My course open without signing in, and both are clicked on the same Settings
		// because it does not finish.
		Activity_Setting s = settings();
		click(s, R.id.aboutWe_layout);
		next(s, Activity_AboutWe.class);
		click(s, R.id.myCourse_layout);
		next(s, Activity_MyCourse.class);
		// Signed in with subject 0 and an empty name, so study record and exam change ask for a
		// subject instead of opening a screen.
		signIn(register("13800000031"), 0, "");
		s = settings();
		click(s, R.id.studyRecord_layout);
		assertEquals("请选择专业", ShadowToast.getTextOfLatestToast());
		click(s, R.id.Modify_exam_layout);
		assertEquals("请选择专业", ShadowToast.getTextOfLatestToast());
		// Neither click started an activity.
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void accountInformation() throws Exception {
		register("13800000041");
		Activity_Login login = login();
		// Logging in by email works as well as by phone.
		type(login, R.id.login_NikeName, "13800000041@example.com");
		type(login, R.id.login_passWord, "secret1");
		click(login, R.id.login_text);
		waitFor(login::isFinishing);
		Activity_Setting s = settings();
		assertEquals("13800000041@example.com", text(s, R.id.user_zhanghao));
		click(s, R.id.accountsMessage_layout);
		Activity_MyMessage m = next(s, Activity_MyMessage.class);
		// The details load over the network, so the test waits until the phone field is filled
		// before checking the rest.
		waitFor(() -> text(m, R.id.user_Phone).equals("13800000041"));
		assertEquals(userId() + "", text(m, R.id.user_Id));
		assertEquals("13800000041@example.com", text(m, R.id.user_Email));
		// The registration time only has to start with a yyyy-MM-dd date.
		assertTrue(text(m, R.id.user_Time).matches("\\d{4}-\\d\\d-\\d\\d.*"));
	}

	@Test
	public void feedback() throws Exception {
		signIn(register("13800000051"), 0, "");
		Activity_Setting s = settings();
		click(s, R.id.feedback_layout);
		Activity_FeedBack f = next(s, Activity_FeedBack.class);
		click(f, R.id.submit_feedback);
		// Empty feedback is rejected before any request is made.
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		type(f, R.id.editText, "题目太少");
		click(f, R.id.submit_feedback);
		waitForToast("提交意见成功");
		assertTrue(f.isFinishing());
	}

	@Test
	public void aboutUs() throws Exception {
		Activity_Setting s = settings();
		click(s, R.id.aboutWe_layout);
		Activity_AboutWe a = next(s, Activity_AboutWe.class);
		assertEquals("关于我们", text(a, R.id.title));
		// Comes from the package versionName, which Activity_AboutWe prefixes with V.
		assertEquals("V1.0", text(a, R.id.textversion));
	}

	@Test
	public void myCourse() throws Exception {
		// Signs in with subject 11 and its name, and My course shows the stored name.
		signIn(register("13800000061"), 11, "宪法学");
		Activity_Setting s = settings();
		click(s, R.id.myCourse_layout);
		assertEquals("宪法学", text(next(s, Activity_MyCourse.class), R.id.subName));
	}

	@Test
	public void logOut() throws Exception {
		signIn(register("13800000071"), 11, "宪法学");
		Activity_Setting s = settings();
		click(s, R.id.quid_login);
		// Logging out opens login and closes Settings.
		next(s, Activity_Login.class);
		assertTrue(s.isFinishing());
		assertEquals(0, userId());
		// Log-out writes zero and empty strings rather than removing the keys; otherwise the -1
		// and null defaults would come back.
		assertEquals(0, context().getSharedPreferences("subId", Context.MODE_PRIVATE).getInt("subId", -1));
		assertEquals("", context().getSharedPreferences("subName", Context.MODE_PRIVATE).getString("subName", null));
		assertEquals("", email());
	}
}
