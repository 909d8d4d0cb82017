/*
 * Robolectric tests that run the payment plugin from a HostActivity against StandInServer and
 * check the Intent the game gets back. A test builds a URL-form order and calls
 * BramelioPlugin.pay, then takes the notify activity the game started. For a paid flow it checks
 * the weixin: link, leaves and returns, and hands the notify activity's result back to the game.
 * In these tests respCode "00" comes with a paid order, "02" with an unpaid, failed or cancelled
 * one, "01" with a refusal before payment and "03" with a query the server cannot answer, with
 * errorCode and respMsg carrying details.
 */
package com.bramelio.plugin;

import static org.junit.Assert.assertArrayEquals;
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
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.core.EnvScanner;
import com.bramelio.plugin.core.encrypt.Base64Util;
import com.bramelio.plugin.core.encrypt.DES3Util;
import com.bramelio.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import example.Host;
import example.HostActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BramelioPluginTest {

	/**
	 * A static counter appended to nanoTime, so even two set-ups in the same nanosecond get
	 * different order numbers.
	 */
	private static int serial;
	private HostActivity game;
	private String orderNo;

	@Before
	public void setUp() throws Exception {
		// Every test starts the server; tests that stop it restart it in finally blocks, so a
		// failing assertion does not leave later tests without it.
		StandInServer.start();
		Host.nameMainThread();
		// The confirm dialog is off by default so flows go straight to the result;
		// confirmDialogAsksThenCancelGives02 turns it back on.
		BramelioPlugin.setShowConfirmDialog(false);
		game = Robolectric.buildActivity(HostActivity.class).setup().get();
		orderNo = "T" + System.nanoTime() + (serial++);
	}

	private String order(String channel, String amount) {
		// Only channel and amount vary between tests; order("13", "600") is the order the plugin
		// accepts.
		return "appId=app01&mhtOrderNo=" + orderNo + "&mhtOrderName=gold&mhtOrderAmt=" + amount
				+ "&mhtCurrencyType=156&payChannelType=" + channel + "&mhtSignType=MD5&mhtSignature=abc";
	}

	/** Pays, lets WeChat open and the player come back, and returns what the game gets. */
	private Intent payAndReturn(String order) {
		return payAndReturn(order, () -> { });
	}

	/** The same, with what happens in WeChat meanwhile. */
	private Intent payAndReturn(String order, Runnable inWeChat) {
		BramelioPlugin.pay(game, order);
		// The plugin started the notify activity from the game, and it in turn must have opened a
		// weixin: URI with ACTION_VIEW.
		ActivityController<Activity> notify = Host.launchStarted(game);
		Intent wechat = shadowOf(notify.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wechat.getAction());
		assertEquals("weixin", wechat.getData().getScheme());
		// Runs while the player is away, so whatever it changes on the server is what the query
		// after returning sees.
		inWeChat.run();
		Host.leaveAndReturn(notify);
		return handBack(notify.get());
	}

	private Intent handBack(Activity notify) {
		Host.handBack(game, notify);
		// Every path asserts request code 0 and result code 1, so outcomes are told apart only by
		// the extras.
		assertEquals(0, game.requestCode);
		assertEquals(1, game.resultCode);
		return game.result;
	}

	/**
	 * For orders refused before any link opens, so there is no leaving and returning, only the
	 * hand-back.
	 */
	private Intent payFailing(String order) {
		BramelioPlugin.pay(game, order);
		return handBack(Host.launchStarted(game).get());
	}

	@Test
	public void unpaidOrderGives02() {
		assertEquals("02", payAndReturn(order("13", "600")).getStringExtra("respCode"));
	}

	@Test
	public void orderPaidByPayerGives00() {
		BramelioPlugin.pay(game, order("13", "600"));
		ActivityController<Activity> notify = Host.launchStarted(game);
		// Marks the order paid on the server before the player returns, so the first query already
		// sees it paid.
		StandInServer.payPluginOrder(orderNo);
		Host.leaveAndReturn(notify);
		Intent result = handBack(notify.get());
		assertEquals("00", result.getStringExtra("respCode"));
		assertNull(result.getStringExtra("errorCode"));

		// A004 at the first query: the second query's answer counts
		orderNo += "b";
		shadowOf(game).clearNextStartedActivities();
		BramelioPlugin.pay(game, order("13", "600"));
		notify = Host.launchStarted(game);
		// The order counts as paid only from the second query on, so "00" here requires the plugin
		// to query again after a first negative answer.
		StandInServer.payPluginOrderAtQuery(orderNo, 2);
		Host.leaveAndReturn(notify);
		assertEquals("00", handBack(notify.get()).getStringExtra("respCode"));
	}

	@Test
	public void failedPaymentGives02() {
		assertEquals("02", payAndReturn(order("13", "600"), () -> StandInServer.failPluginOrder(orderNo)).getStringExtra("respCode"));
	}

	@Test
	public void confirmDialogAsksThenCancelGives02() {
		BramelioPlugin.setShowConfirmDialog(true);
		BramelioPlugin.pay(game, order("13", "600"));
		ActivityController<WeChatNotifyActivity> notify = Host.launchStarted(game);
		// The loading dialog is kept so the wait below ends only once a different dialog, the
		// confirmation, is the latest.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		Host.leaveAndReturn(notify);
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否继续完成微信支付?", shadowOf(dialog).getMessage().toString());
		// While the question is shown the notify activity stays open; only the negative button
		// ends the flow.
		assertFalse(notify.get().isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("02", handBack(notify.get()).getStringExtra("respCode"));
	}

	@Test
	public void checksBeforePaying() throws Exception {
		// An empty order string is rejected with a toast before anything else is checked.
		BramelioPlugin.pay(game, "");
		assertEquals("传入参数不能为空", ShadowToast.getTextOfLatestToast());

		PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
		String[] permissions = info.requestedPermissions;
		// Leaves the app with only the internet permission; the original array is restored in
		// finally so later tests keep every permission.
		info.requestedPermissions = new String[] { "android.permission.INTERNET" };
		try {
			BramelioPlugin.pay(game, order("13", "600"));
			assertEquals("缺少权限", ShadowToast.getTextOfLatestToast());
		} finally {
			info.requestedPermissions = permissions;
		}

		// Renaming the current thread is enough to trigger the main-thread refusal, and no
		// activity starts; setUp calls Host.nameMainThread again before the next test.
		Thread.currentThread().setName("worker");
		BramelioPlugin.pay(game, order("13", "600"));
		assertEquals("请在主线程中调用", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());

		// a worker thread without a looper, with or without the activity: the toast waits for the main thread
		ShadowToast.reset();
		// An exception thrown on another thread never reaches join, so the worker stores it in
		// this array and the test asserts on it afterwards.
		Throwable[] thrown = new Throwable[1];
		Thread worker = new Thread(() -> {
			try {
				BramelioPlugin.pay(game, order("13", "600"));
				// The second call passes no activity and still must neither throw nor lose its
				// toast.
				BramelioPlugin.pay(null, order("13", "600"));
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		worker.start();
		worker.join();
		// Runs what the worker posted to the main looper, which is where the toast is finally
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(thrown[0]);
		assertEquals("请在主线程中调用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherChannelIsRefusedWithPE001() {
		// Channel "12" is refused with PE001 before anything opens.
		Intent result = payFailing(order("12", "600"));
		assertEquals("01", result.getStringExtra("respCode"));
		assertEquals("PE001", result.getStringExtra("errorCode"));
	}

	@Test
	public void serverDownGivesPE002() throws Exception {
		// With the server down before paying, the order request fails and the result carries PE002
		// with respCode "01".
		StandInServer.stop();
		try {
			Intent result = payFailing(order("13", "600"));
			assertEquals("01", result.getStringExtra("respCode"));
			assertEquals("PE002", result.getStringExtra("errorCode"));
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void queryWithServerGoneGives03() throws Exception {
		BramelioPlugin.pay(game, order("13", "600"));
		ActivityController<Activity> notify = Host.launchStarted(game);
		// Stopping only after the notify activity has started makes the order request succeed and
		// just the status query fail, which gives "03" with the same PE002.
		StandInServer.stop();
		try {
			Host.leaveAndReturn(notify);
			Intent result = handBack(notify.get());
			assertEquals("03", result.getStringExtra("respCode"));
			assertEquals("PE002", result.getStringExtra("errorCode"));
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void serverErrorPassesCodeAndMessage() {
		// An amount of "0" is rejected by the server, and its code and message reach the game
		// unchanged in errorCode and respMsg.
		Intent result = payFailing(order("13", "0"));
		assertEquals("01", result.getStringExtra("respCode"));
		assertEquals("10002", result.getStringExtra("errorCode"));
		assertEquals("订单金额不合法", result.getStringExtra("respMsg"));
	}

	@Test
	public void libraryCalls() {
		ConnectivityManager network = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertTrue(EnvScanner.checkNetStatus(game));
		// Removing the active network info is what makes checkNetStatus report no connection.
		shadowOf(network).setActiveNetworkInfo(null);
		assertFalse(EnvScanner.checkNetStatus(game));


		String key = "0123456789abcdef";
		byte[] secret = DES3Util.encrypt(key, "mhtOrderNo=1&amt=600");
		// The ciphertext must not contain the plain text.
		assertFalse(new String(secret).contains("mhtOrderNo"));
		assertEquals("mhtOrderNo=1&amt=600", DES3Util.decrypt(key.getBytes(), secret));
		// The assertion requires that a 16-character key encrypts exactly like the 24-character
		// key made by appending its first eight characters, here "0123456789abcdef01234567".
		assertArrayEquals(secret, DES3Util.encrypt(key + "01234567", "mhtOrderNo=1&amt=600"));
		// encodeByBytes must produce standard Base64 that Android's decoder reverses byte for
		// byte.
		assertArrayEquals(secret, Base64.decode(Base64Util.encodeByBytes(secret), Base64.DEFAULT));
		assertEquals("微信支付", Base64Util.decodeByStr(Base64Util.encodeByStr("微信支付")));
	}
}
