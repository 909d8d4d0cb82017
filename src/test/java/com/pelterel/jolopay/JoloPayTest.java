/*
 * Drives JoloPay's direct-pay and recharge screens under Robolectric against StandInServer, whose
 * orders and G宝 balances live in static maps that outlast each test. Each test starts a flow from
 * the HostActivity and waits for the opened screen's rows. It then picks a channel and, once the
 * server has made an order, sets that order's status with setJoloOrder or, for WeChat, pays its
 * plug-in order. The payerPays flags of the channel classes are static and one-shot, so each is
 * set just before the pick it is meant for. Results are read back through the game's result fields
 * and through the listened slot that JoloPay.payListener writes.
 */
package com.pelterel.jolopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.baidu.paysdk.api.BaiduPay;
import com.pelterel.joloalipay.Jolo_Alipay;
import com.pelterel.jolopay.views.JoloPayAlipayAdapter;
import com.pelterel.jolopay.widget.BigImageDialog;
import com.pelterel.sdk.R;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import example.ExampleGame;
import example.Host;
import example.HostActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JoloPayTest {

	private HostActivity game;
	/**
	 * One slot, so the listener lambda can write it; it stays -1 until JoloPay.payListener is
	 * called, then holds the result code it was given.
	 */
	private int[] listened;

	@Before
	public void setUp() throws Exception {
		// start returns at once when the server already runs, so all tests share one server and
		// its static order and balance maps.
		StandInServer.start();
		Host.nameMainThread();
		// Balances survive between tests, so player1 is put back to 0 before each one;
		// channelListsAndBackFromTheList expects the row "G宝 余额: 0G宝".
		StandInServer.setGbao("player1", 0);
		game = Robolectric.buildActivity(HostActivity.class).setup().get();
		listened = new int[] { -1 };
		// payListener is static, so each test installs its own listener, which records only the
		// result code.
		JoloPay.payListener = (result, data) -> listened[0] = result;
	}

	private Activity pay(String order, String sign) {
		JoloPay.startDirectPay(game, order, sign, 1);
		return open();
	}

	private Activity recharge(Activity from, int amount) {
		JoloPay.startRecharge(from, ExampleGame.JOLO_ORDER, amount, 2);
		return open(from);
	}

	private Activity open() {
		return open(game);
	}

	private Activity open(Activity from) {
		Activity screen = Host.launchStarted(from).get();
		// Waits until the screen lists rows, so a pick made right after finds its channel row.
		Host.idleUntil(() -> !ExampleGame.rows(screen).isEmpty());
		return screen;
	}

	/** Picks the channel and waits, without running the main thread, for the order it makes. */
	private String pickAndAwaitOrder(Activity screen, String channel) throws InterruptedException {
		String before = StandInServer.lastJoloOrder();
		ExampleGame.pick(screen, channel);
		// Polls for about 10 s (500 × 20 ms). Comparing by identity works because each new order
		// id from StandInServer is a new String. Leaving the main looper alone keeps the channel
		// class's posted answer, and so the order check, waiting until the test has set the
		// order's status.
		for (int i = 0; i < 500 && StandInServer.lastJoloOrder() == before; i++) {
			Thread.sleep(20);
		}
		assertTrue(StandInServer.lastJoloOrder() != before);
		return StandInServer.lastJoloOrder();
	}

	private void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Makes com.tencent.mm look installed to the shadow package manager; every WeChat pick
		// below comes after this call.
		shadowOf(game.getPackageManager()).installPackage(wechat);
	}

	private String toastAfter(Runnable action) {
		// Counting first means only a toast shown after the action counts, so an earlier toast
		// with the same text cannot pass; the action may be empty when work already queued shows
		// the toast.
		int count = ShadowToast.shownToastCount();
		action.run();
		Host.idleUntil(() -> ShadowToast.shownToastCount() > count);
		return ShadowToast.getTextOfLatestToast();
	}

	private void assertPaid(Activity screen, String order) {
		// Hands the pay screen's result to the game. Then checks that the activity result and the
		// listener agree on RESULT_OK, and that the sign and G宝 extras of a paid order came
		// through.
		Host.handBack(game, screen);
		assertEquals(Activity.RESULT_OK, game.resultCode);
		assertEquals(Activity.RESULT_OK, listened[0]);
		assertTrue(game.result.getStringExtra(JoloPay.PAY_RESP_ORDER).contains(order));
		assertFalse(game.result.getStringExtra(JoloPay.PAY_RESP_SIGN).isEmpty());
		assertTrue(game.result.hasExtra(JoloPay.PAY_RESP_GBAO));
	}

	@Test
	public void directPayHandsEachChannelOverToTheOrderCheck() throws Exception {
		Activity screen = pay(ExampleGame.JOLO_ORDER, "sign");
		// One-shot: Jolo_Alipay's pay clears the flag when called, so a later Alipay pick reports
		// not paid unless it is set again.
		Jolo_Alipay.payerPays();
		String order = pickAndAwaitOrder(screen, "2_ALIPAY");
		StandInServer.setJoloOrder(order, "paid");
		assertPaid(screen, order);

		screen = pay(ExampleGame.JOLO_ORDER, "sign");
		BaiduPay.payerPays();
		order = pickAndAwaitOrder(screen, "4_BAIDU");
		StandInServer.setJoloOrder(order, "paid");
		assertPaid(screen, order);

		screen = pay(ExampleGame.JOLO_ORDER, "sign");
		PayActivity.payerPays();
		order = pickAndAwaitOrder(screen, "3_DNA");
		StandInServer.setJoloOrder(order, "paid");
		// UPPayAssistEx starts PayActivity for a result; that result must reach the pay screen
		// before the pay screen's own result reaches the game.
		Host.handBack(screen, Host.launchStarted(screen).get());
		assertPaid(screen, order);

		// WeChat goes through the plug-in; its payment server tells the pay server
		installWeChat();
		screen = pay(ExampleGame.JOLO_ORDER, "sign");
		order = pickAndAwaitOrder(screen, "5_WEIXIN");
		// payPluginOrder marks only plug-in orders that StandInServer already made with B001 under
		// this mhtOrderNo, which is the JoloPay order id. The next check of a 5_WEIXIN order then
		// finds that plug-in order paid and marks the JoloPay order paid, so no setJoloOrder is
		// needed.
		org.robolectric.android.controller.ActivityController<Activity> notify = Host.launchStarted(screen);
		StandInServer.payPluginOrder(order);
		Host.leaveAndReturn(notify);
		Host.handBack(screen, notify.get());
		assertPaid(screen, order);
	}

	@Test
	public void rechargeReturnsTheNewBalance() throws Exception {
		StandInServer.setGbao("player1", 250);
		// 1050 fen shows as the whole yuan 10, that is 1050 / 100 with the remainder dropped.
		Activity screen = recharge(game, 1050);
		assertEquals("10", ((TextView) screen.findViewById(R.id.jolopay_recharge_input_et)).getText().toString());
		// a channel view and back keep the amount given, not the whole yuan shown
		ExampleGame.pick(screen, "1_SZX");
		screen.onBackPressed();
		Jolo_Alipay.payerPays();
		StandInServer.setJoloOrder(pickAndAwaitOrder(screen, "2_ALIPAY"), "paid");
		Host.handBack(game, screen);
		assertEquals(Activity.RESULT_OK, game.resultCode);
		// markPaid adds the recharge amount once: 250 + 1050 = 1300. Had the shown 10 yuan been
		// sent, the balance would be 1250.
		assertEquals(1300, game.result.getIntExtra(JoloPay.RECHARGE_RESP_GBAO, 0));
	}

	@Test
	public void rechargeByUnionPayBaiduAndWeChat() throws Exception {
		// Each paid 500-fen recharge adds 500 to the balance, so it reads 500, then 1000, then
		// 1500.
		StandInServer.setGbao("player1", 0);
		Activity screen = recharge(game, 500);
		PayActivity.payerPays();
		StandInServer.setJoloOrder(pickAndAwaitOrder(screen, "3_DNA"), "paid");
		// PayActivity's result goes to the recharge screen first, then the recharge screen's
		// result goes to the game.
		Host.handBack(screen, Host.launchStarted(screen).get());
		Host.handBack(game, screen);
		assertEquals(500, game.result.getIntExtra(JoloPay.RECHARGE_RESP_GBAO, 0));

		screen = recharge(game, 500);
		BaiduPay.payerPays();
		StandInServer.setJoloOrder(pickAndAwaitOrder(screen, "4_BAIDU"), "paid");
		Host.handBack(game, screen);
		assertEquals(1000, game.result.getIntExtra(JoloPay.RECHARGE_RESP_GBAO, 0));

		installWeChat();
		screen = recharge(game, 500);
		String order = pickAndAwaitOrder(screen, "5_WEIXIN");
		org.robolectric.android.controller.ActivityController<Activity> notify = Host.launchStarted(screen);
		StandInServer.payPluginOrder(order);
		Host.leaveAndReturn(notify);
		Host.handBack(screen, notify.get());
		Host.handBack(game, screen);
		assertEquals(Activity.RESULT_OK, game.resultCode);
		assertEquals(1500, game.result.getIntExtra(JoloPay.RECHARGE_RESP_GBAO, 0));
	}

	@Test
	public void cardChecksRunInOrderThenTheUnpaidCardFails() throws Exception {
		// The order is 1500 fen (15 yuan) instead of 600, so a 10元 card is too small and a 20元
		// card is enough.
		Activity screen = pay(ExampleGame.JOLO_ORDER.replace("\"600\"", "\"1500\""), "sign");
		ExampleGame.pick(screen, "1_SZX");
		Runnable submit = () -> screen.findViewById(R.id.jolopay_pay_submit_ok).performClick();
		// Submit checks run one at a time in this order: face value, card number, password, then
		// whether the value covers the order.
		assertEquals("请选择充值卡面值", toastAfter(submit));
		screen.findViewById(R.id.jolopay_card_price_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("10元", ((TextView) screen.findViewById(R.id.jolopay_card_price_tv)).getText().toString());
		assertEquals("请输入充值卡卡号", toastAfter(submit));
		TextView no = screen.findViewById(R.id.jolopay_edittext_no);
		no.setText("12345678");
		// The number field groups the digits by four with a space.
		assertEquals("1234 5678", no.getText().toString());
		assertEquals("请输入充值卡密码", toastAfter(submit));
		((TextView) screen.findViewById(R.id.jolopay_edittext_sn)).setText("8765");
		assertEquals("充值卡面值不足以支付此订单", toastAfter(submit));
		// the unicom list starts at 20元; the SZX value is dropped
		screen.findViewById(R.id.radio_card_unicom).performClick();
		assertEquals("0元", ((TextView) screen.findViewById(R.id.jolopay_card_price_tv)).getText().toString());
		assertEquals("请选择充值卡面值", toastAfter(submit));
		screen.findViewById(R.id.jolopay_card_price_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("20元", ((TextView) screen.findViewById(R.id.jolopay_card_price_tv)).getText().toString());
		// Now the order reaches StandInServer, which makes it unpaid because card number and
		// password are both set (an empty one is refused with 104); its check answers status
		// unpaid with msg 订单未支付.
		assertEquals("订单未支付", toastAfter(submit));
		// The first Back leaves the card view for the channel list, as in
		// rechargeReturnsTheNewBalance; the second leaves the list.
		screen.onBackPressed();
		screen.onBackPressed();
		Host.handBack(game, screen);
	}

	@Test
	public void tooLittleGbaoRechargesThenPaysWithTheNewBalance() throws Exception {
		Activity screen = pay(ExampleGame.JOLO_ORDER, "sign");
		ExampleGame.pick(screen, "0_GB");
		TextView submit = screen.findViewById(R.id.jolopay_pay_submit_ok);
		assertEquals("去充值", submit.getText().toString());
		// JOLO_ORDER asks 600 fen against a balance of 0, and the shortfall shows in G宝 as 600 /
		// 100 = 6.
		assertEquals("G宝余额不足，还差6G宝", ((TextView) screen.findViewById(R.id.jolopay_gbao_warning_tv)).getText().toString());
		submit.performClick();
		Activity recharge = open(screen);
		Jolo_Alipay.payerPays();
		// The recharge is paid by Alipay; the rows afterwards show 6G宝, so 600 fen were added.
		StandInServer.setJoloOrder(pickAndAwaitOrder(recharge, "2_ALIPAY"), "paid");
		Host.handBack(screen, recharge);
		screen.onBackPressed();
		assertTrue(ExampleGame.rows(screen).contains("G宝 余额: 6G宝"));
		ExampleGame.pick(screen, "0_GB");
		assertEquals("确认支付", submit.getText().toString());
		// With 600 fen held, StandInServer's pay for 0_GB takes 600 off under the class lock and
		// makes the order paid at once. That leaves 0 both in the answer and on the server.
		submit.performClick();
		Host.handBack(game, screen);
		assertEquals(Activity.RESULT_OK, game.resultCode);
		assertEquals(0, game.result.getIntExtra(JoloPay.PAY_RESP_GBAO, -1));
		assertEquals(0, StandInServer.getGbao("player1"));
	}

	@Test
	public void payingIsCheckedAgainEightSecondsLaterAndUnknownOrdersAreTold() throws Exception {
		Activity screen = pay(ExampleGame.JOLO_ORDER, "sign");
		BaiduPay.payerPays();
		String order = pickAndAwaitOrder(screen, "4_BAIDU");
		StandInServer.setJoloOrder(order, "paying");
		// the answer "paying" schedules the next check in 8 s
		Host.idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 7000);
		StandInServer.setJoloOrder(order, "paid");
		// 7 s is short of the 8 s check, so the screen stays open. The sleep lets any background
		// request finish before idle runs what it posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
		// The last second reaches the check, which now finds the order paid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertPaid(screen, order);

		screen = pay(ExampleGame.JOLO_ORDER, "sign");
		BaiduPay.payerPays();
		String unknown = pickAndAwaitOrder(screen, "4_BAIDU");
		// StandInServer's check then answers status unknown, the same as for an order it does not
		// hold.
		StandInServer.setJoloOrder(unknown, "unknown");
		// The empty action waits for the toast from the check already under way.
		assertEquals("订单不存在", toastAfter(() -> { }));
		screen.onBackPressed();
		Host.handBack(game, screen);

		// a screen closed while paying drops its next check
		JoloPay.startDirectPay(game, ExampleGame.JOLO_ORDER, "sign", 1);
		org.robolectric.android.controller.ActivityController<Activity> closing = Host.launchStarted(game);
		Host.idleUntil(() -> !ExampleGame.rows(closing.get()).isEmpty());
		BaiduPay.payerPays();
		StandInServer.setJoloOrder(pickAndAwaitOrder(closing.get(), "4_BAIDU"), "paying");
		Host.idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 7000);
		// The screen is destroyed while the 8 s check is queued; idling 9 s passes that time, and
		// afterwards the latest dialog must not be showing.
		closing.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void zeroAmountAndEmptySignAreRefused() throws Exception {
		// Amount 0 and an empty sign: the sign toast shows on opening, so it is read directly,
		// while the amount toast comes only on a pick.
		Activity screen = pay(ExampleGame.JOLO_ORDER.replace("\"600\"", "\"0\""), "");
		assertEquals("订单签名为空", ShadowToast.getTextOfLatestToast());
		assertEquals("支付金额不能为0", toastAfter(() -> ExampleGame.pick(screen, "2_ALIPAY")));
		screen.onBackPressed();
		Host.handBack(game, screen);
		Activity recharge = recharge(game, 0);
		assertEquals("请输入充值金额", toastAfter(() -> ExampleGame.pick(recharge, "2_ALIPAY")));
	}

	@Test
	public void serverDownTellsNetworkError() throws Exception {
		Activity paying = pay(ExampleGame.JOLO_ORDER, "sign");
		Jolo_Alipay.payerPays();
		pickAndAwaitOrder(paying, "2_ALIPAY");
		// stop sets the server to null, so the start in finally binds a new one for later tests;
		// the static order and balance maps outlive it.
		StandInServer.stop();
		try {
			// the order check fails: its dialog goes, so Back works
			assertEquals("网络连接失败，请检查网络", toastAfter(() -> { }));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			paying.onBackPressed();
			Host.handBack(game, paying);
			// An array slot, so the lambda can hand the opened screen out.
			Activity[] screen = new Activity[1];
			assertEquals("网络连接失败，请检查网络", toastAfter(() -> {
				// With the server still down, opening a fresh pay screen also ends in the network
				// toast.
				JoloPay.startDirectPay(game, ExampleGame.JOLO_ORDER, "sign", 1);
				screen[0] = Host.launchStarted(game).get();
			}));
			screen[0].onBackPressed();
			Host.handBack(game, screen[0]);
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void channelListsAndBackFromTheList() throws Exception {
		Activity screen = pay(ExampleGame.JOLO_ORDER, "sign");
		// The G宝 rows come first, with player1's balance of 0 from setUp, then every channel; the
		// recharge list below has no G宝 rows.
		assertEquals(Arrays.asList("G宝支付 关于G宝", "G宝 余额: 0G宝", "其他支付方式", "手机充值卡", "支付宝", "银联支付", "百度钱包",
				"微信支付"), ExampleGame.rows(screen));
		screen.onBackPressed();
		Host.handBack(game, screen);
		// Back from the list cancels: the activity result and the listener both get
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, game.resultCode);
		assertEquals(Activity.RESULT_CANCELED, listened[0]);

		// the channel answer brought the banner
		Activity recharge = recharge(game, 600);
		// The Alipay row's extra text is the third field of its StandInServer channel entry,
		// "2_ALIPAY,1,充值多送10%".
		assertEquals(Arrays.asList("选择充值方式", "手机充值卡", "支付宝 充值多送10%", "银联支付", "百度钱包", "微信支付"),
				ExampleGame.rows(recharge));
		// Clicking the banner opens the big image, which StandInServer serves like the small one.
		recharge.findViewById(R.id.jolopay_pay_ads).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BigImageDialog);
	}

	@Test
	public void alipayPriceGridMarksOneCell() {
		JoloPayAlipayAdapter adapter = new JoloPayAlipayAdapter(game);
		adapter.setSelectPos(2);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView mark = adapter.getView(i, null, null).findViewById(R.id.alipay_price_selected);
			// Views from getView(i, null, null) have no window, so isShown is false for all of
			// them; the visibility test is what picks out the marked cell.
			assertEquals(i == 2, mark.isShown() || mark.getVisibility() == android.view.View.VISIBLE);
		}
		assertNotNull(adapter.getItem(adapter.getCount() - 1));
	}
}
