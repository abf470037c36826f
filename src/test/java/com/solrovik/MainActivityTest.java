/*
 * Tests MainActivity through the object its web view exposes to page scripts as qpopenapi, calling
 * its methods the way the game page would. Answers are read back from the javascript:getResult
 * URLs loaded into the view, from reload counts, log lines, dialogs and toasts. Robolectric builds
 * a fresh activity for each test. idle advances the main looper by one second so that posted work
 * runs before the asserts. The SDK singleton and the platform's static paid flag still carry over
 * between tests.
 */
package com.solrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.mellerel.listen.LogoutGameListen;
import com.mellerel.sdk.SdkManager;
import com.sqss.platform.SqssPlatform;
import com.zenrovel.sqss.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * A complete pay request; tests drop cpbill or change the price string to reach other
	 * branches.
	 */
	private static final String PAY = "{\"cpbill\":\"c1\",\"productid\":\"p1\",\"productname\":\"Gems\",\"productdesc\":\"d\","
			+ "\"serverid\":\"1\",\"servername\":\"S1\",\"roleid\":\"r1\",\"price\":\"6\",\"rolelevel\":\"3\","
			+ "\"extension\":\"x\",\"rolename\":\"Ann\"}";
	private static final String ROLE = "{\"roleid\":\"r1\",\"rolename\":\"Ann\",\"rolelevel\":\"3\",\"rolecreatetime\":\"0\"}";

	private MainActivity activity;
	private android.webkit.WebView view;
	private ShadowWebView web;
	private MainActivity.QpOpenapi page;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		idle();
		// Under Robolectric the X5 view holds a plain android WebView as child 0, and that child
		// is what gets a ShadowWebView.
		view = (android.webkit.WebView) ((X5WebView) activity.findViewById(R.id.qp_webview)).getChildAt(0);
		web = shadowOf(view);
		page = (MainActivity.QpOpenapi) web.getJavascriptInterface("qpopenapi");
	}

	@After
	public void unpaid() {
		// paid is static, so without this reset a test that sets it would make later pays succeed.
		SqssPlatform.paid = false;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private String lastLog(String tag) {
		// Returns the latest message under an exact tag; throws if nothing was logged under it.
		return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
	}

	private void login() {
		page.login();
		idle();
	}

	@Test
	public void startLoadsTheGameOverHttpsWithTheBridge() {
		assertEquals("https://www.game.example/qphdwd/swxx/login.php", web.getLastLoadedUrl());
		assertSame(SdkManager.geApi(), ((MyApplication) activity.getApplication()).manager);
		// only the game's own https pages keep the bridge
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.game.example/qphdwd/swxx/game.php"));
		// An http page on the same host and a page on a foreign host are both taken out of the
		// view; the foreign one opens as an activity with its URL.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.game.example/qphdwd/swxx/game.php"));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://news.example/"));
		assertEquals("https://news.example/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void loginAnswersThePageWithTheAccount() throws Exception {
		login();
		String url = web.getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:getResult('login','") && url.endsWith("')"));
		// The prefix javascript:getResult('login',' is 30 characters and the suffix ') is 2, so
		// this leaves just the account JSON.
		JSONObject account = new JSONObject(url.substring(30, url.length() - 2));
		assertEquals("1269", account.getString("game_id"));
		assertFalse(account.getString("uid").isEmpty());
		assertFalse(account.getString("token").isEmpty());
	}

	@Test
	public void loginoutReloadsOnlyWhenSignedIn() {
		// While signed out, SdkManager.logout answers defeat with 未登录, which is logged under the
		// MainActivity tag with no reload.
		page.loginout();
		idle();
		assertEquals(0, web.getReloadInvocations());
		assertEquals("未登录", lastLog("MainActivity"));
		login();
		page.loginout();
		idle();
		assertEquals(1, web.getReloadInvocations());
	}

	@Test
	public void entergameAnswersStatus() {
		page.entergame("{\"serverid\":\"1\",\"servername\":\"S1\"}");
		// Checked without idle, so entergame answers within the call.
		assertEquals("javascript:getResult('entergame','{\"status\":\"1\"}')", web.getLastLoadedUrl());
	}

	@Test
	public void updateRoleReportsTheRoleWithItsServer() throws Exception {
		page.updateRole(ROLE);
		idle();
		// The log tags differ in their spacing and must match exactly.
		assertEquals("未登录", lastLog("MainActivity  defeat"));
		login();
		page.updateRole("{}");
		// A role with no roleid fails in JSON parsing and is logged without waiting for the
		// looper.
		assertEquals("No value for roleid", lastLog("MainActivity  defeat"));
		// Entering server S1 first is what puts servername into the success JSON.
		page.entergame("{\"serverid\":\"1\",\"servername\":\"S1\"}");
		page.updateRole(ROLE);
		idle();
		assertEquals("javascript:getResult('updaterole','{\"status\":\"1\"}')", web.getLastLoadedUrl());
		JSONObject role = new JSONObject(lastLog("MainActivity   game_info_success"));
		assertEquals("S1", role.getString("servername"));
		assertEquals("r1", role.getString("roleid"));
	}

	@Test
	public void payNeedsSignInAndIsRefusedUnlessPaid() {
		String tag = MainActivity.class.getName();
		page.pay(PAY);
		idle();
		assertEquals("未登录", lastLog(tag));
		login();
		page.pay(PAY);
		idle();
		// Signed in but with paid false, SQSSDock.pay reports 未支付 with the order's cpbill.
		assertEquals("未支付: c1", lastLog(tag));
		page.pay(PAY.replace("\"cpbill\":\"c1\",", ""));
		assertEquals("No value for cpbill", lastLog(tag));
		SqssPlatform.paid = true;
		// With paid set, even a fractional price reaches 支付成功.
		page.pay(PAY.replace("\"6\"", "\"6.5\""));
		idle();
		assertEquals("支付成功", lastLog("devlog"));
	}

	@Test
	public void outAndBackAskBeforeLeaving() {
		page.out();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
		// Cancel closes the dialog without finishing the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// A back press opens a fresh exit dialog rather than reusing the closed one.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void exitDialogConfirmCallsConfirm() {
		final boolean[] confirmed = new boolean[1];
		// Called on the singleton directly, this shows the dialog on the activity stored during
		// setup.
		SdkManager.geApi().logout_game(new LogoutGameListen() {
			@Override
			public void confirm() {
				confirmed[0] = true;
			}

			@Override
			public void cancel() {
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(confirmed[0]);
	}

	@Test
	public void dialogShowsTheText() {
		page.dialog("你好");
		idle();
		assertEquals("你好", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void longBackShowsTheToast() {
		// A long back press shows a toast rather than a dialog.
		activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}
}
