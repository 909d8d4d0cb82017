/*
 * Runs three SDK flows end to end inside one JUnit test under Robolectric, and prints what each
 * screen shows and what result the host Activity receives. run starts StandInServer and names the
 * main thread. It then builds one HostActivity and passes it through wechatPay, jolopay and login
 * in turn. Each flow lets the SDK start a screen for a result, builds that screen with
 * Host.launchStarted, and pumps the main looper with Host.idleUntil. Host.handBack then delivers
 * the finished screen's result into HostActivity's fields, which describe prints. The static
 * helpers printScreen, rows, pick and text read a payment screen's channel list and visible texts.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramelio.plugin.api.BramelioPlugin;
import com.pelterel.account.activity.LoginActivity;
import com.pelterel.account.ui.datamgr.JLSDKAdvInfoDataMgr;
import com.pelterel.jolopay.JoloPay;
import com.pelterel.jolopay.views.JoloPayChannelAdapter;
import com.pelterel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The example: a host game that embeds the SDK, run under Robolectric against the stand-in
 * servers. It prints what each screen shows and the result that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/**
	 * Passed unchanged to BramelioPlugin.pay: key=value pairs joined by '&', the same form
	 * PluginTools.parseQString splits.
	 */
	static final String ORDER = "appId=1408709961320306&mhtOrderNo=game20261215001&mhtOrderName=gold"
			+ "&mhtOrderType=01&mhtCurrencyType=156&mhtOrderAmt=600&mhtOrderDetail=60gold"
			+ "&mhtOrderStartTime=20261215120000&notifyUrl=http://127.0.0.1/notify&mhtCharset=UTF-8"
			+ "&payChannelType=13&mhtSignType=MD5&mhtSignature=0f8d2c3b5e0a4a6f9e1b7c2d3a4f5e6d";

	@Test
	public void run() throws Exception {
		// Started before any SDK call, so the requests made by the flows below have a server to
		// answer them.
		StandInServer.start();
		// Runs before the first Activity is built, so every screen below is created on a thread
		// that already carries the phone's name.
		Host.nameMainThread();
		// setup() takes the host through create, start and resume, so it is live when the SDK
		// starts screens from it for a result.
		HostActivity game = Robolectric.buildActivity(HostActivity.class).setup().get();
		// The flows share one host, and each handBack overwrites game.result, so each flow prints
		// its result straight after its own handBack.
		wechatPay(game);
		jolopay(game);
		login(game);
	}

	private void wechatPay(HostActivity game) {
		System.out.println("== WeChat pay: BramelioPlugin.pay(activity, order)");
		BramelioPlugin.pay(game, ORDER);
		// Waits until the plugin has called startActivityForResult on game, then builds and
		// resumes the screen it asked for.
		ActivityController<Activity> notify = Host.launchStarted(game);
		// Robolectric records the intent that opens the external payment app instead of launching
		// it; the intent's data URI is printed.
		System.out.println("screen " + notify.get().getClass().getSimpleName()
				+ " opens WeChat with " + shadowOf(notify.get()).getNextStartedActivity().getData());
		System.out.println("the player comes back from WeChat without paying");
		// Remembers the dialog that is showing before the player leaves, so the wait below can
		// tell a newly shown dialog apart from it.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		Host.leaveAndReturn(notify);
		// Two outcomes end the wait: a different latest dialog appears, or the screen finishes
		// without showing one.
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != loading || notify.get().isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a new dialog is answered. If the screen finished by itself, loading is still the
		// latest dialog and nothing is clicked.
		if (dialog != loading) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage() + " -> 取消");
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		// Waits until the screen is finishing, then delivers its result code and intent under the
		// request code recorded at launch.
		Host.handBack(game, notify.get());
		System.out.println("result to the game: " + describe(game.result));
	}

	// ---------------------------------------------------------------- JoloPay

	/** The game's order for JoloPay (amount in fen), a JSON string. */
	public static final String JOLO_ORDER = "{\"gamename\":\"Demo\",\"gamecode\":\"G100\",\"gameorderid\":\"game20261215002\","
			+ "\"productid\":\"P6\",\"productname\":\"60金币\",\"productdes\":\"60 gold\",\"amount\":\"600\","
			+ "\"notifyurl\":\"http://127.0.0.1/notify\",\"usercode\":\"player1\",\"sessionid\":\"s1\"}";

	/**
	 * Runs two flows. In the first, a direct payment picks one channel and is abandoned with back.
	 * In the second, a recharge submits a card that is refused, then leaves.
	 */
	private void jolopay(HostActivity game) {
		System.out.println("== JoloPay: JoloPay.startDirectPay(activity, order, sign, 1)");
		JoloPay.startDirectPay(game, JOLO_ORDER, "standin-sign", 1);
		ActivityController<Activity> pay = Host.launchStarted(game);
		printScreen(pay.get());
		// Kept so the wait below can detect a new order. The != compares references, so the wait
		// ends once lastJoloOrder returns a different String object.
		String order = StandInServer.lastJoloOrder();
		System.out.println("the player picks " + pick(pay.get(), "2_ALIPAY") + " and does not pay in Alipay");
		Host.idleUntil(() -> StandInServer.lastJoloOrder() != order);
		System.out.println("order " + StandInServer.lastJoloOrder() + " handed to Alipay; the player goes back");
		// A back press has to make the screen finish, because handBack waits up to 30 s for
		// isFinishing and then fails.
		pay.get().onBackPressed();
		Host.handBack(game, pay.get());
		// Only RESULT_OK is tested for; every other code is printed as RESULT_CANCELED.
		System.out.println("result to the game: " + (game.resultCode == Activity.RESULT_OK ? "RESULT_OK " : "RESULT_CANCELED ")
				+ describe(game.result));

		System.out.println("== JoloPay: JoloPay.startRecharge(activity, order, 1000, 2)");
		JoloPay.startRecharge(game, JOLO_ORDER, 1000, 2);
		ActivityController<Activity> recharge = Host.launchStarted(game);
		printScreen(recharge.get());
		System.out.println("the player picks " + pick(recharge.get(), "1_SZX") + ", 20元, a card that is not paid");
		Activity screen = recharge.get();
		// The price field opens a list dialog. Clicking position 1 selects its second entry, which
		// the print above calls 20元.
		screen.findViewById(R.id.jolopay_card_price_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		((TextView) screen.findViewById(R.id.jolopay_edittext_no)).setText("1234567890123456");
		((TextView) screen.findViewById(R.id.jolopay_edittext_sn)).setText("6543210987654321");
		// A snapshot of the toast count, so the wait below ends on the first toast shown after
		// submit and not on an earlier one.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.jolopay_pay_submit_ok).performClick();
		Host.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		// Two back presses are sent; handBack below still needs the screen to end up finishing.
		screen.onBackPressed();
		screen.onBackPressed();
		Host.handBack(game, screen);
		System.out.println("result to the game: " + (game.resultCode == Activity.RESULT_OK ? "RESULT_OK " : "RESULT_CANCELED ")
				+ describe(game.result));
	}

	/** Prints a JoloPay screen once its channel list has come: title, goods, amount, banner and the rows. */
	static void printScreen(Activity screen) {
		ListView list = screen.findViewById(R.id.pay_channel_lv);
		// The channel list fills only after background work posts its answer to the main looper,
		// so nothing is printed before it has rows.
		Host.idleUntil(() -> list.getAdapter().getCount() > 0);
		System.out.println("screen " + screen.getClass().getSimpleName() + ": " + text(screen, R.id.jolopay_title_tv));
		// The goods line is printed only when the goods view is visible.
		if (screen.findViewById(R.id.jolopay_goods_lv).getVisibility() == View.VISIBLE) {
			System.out.println("  goods: " + text(screen, R.id.jolopay_pay_goods_tv) + " " + text(screen, R.id.jolopay_pay_price_tv));
		}
		View input = screen.findViewById(R.id.jolopay_recharge_input_et);
		// findViewById returns null when the layout has no amount field, and then no amount line
		// is printed.
		if (input != null) {
			System.out.println("  amount: " + ((TextView) input).getText() + "元");
		}
		System.out.println("  banner: " + (screen.findViewById(R.id.jolopay_pay_ads).getVisibility() == View.VISIBLE ? "shown" : "none"));
		for (String row : rows(screen)) {
			System.out.println("  | " + row);
		}
	}

	/** The channel list's rows as the screen shows them. */
	public static List<String> rows(Activity screen) {
		ListView list = screen.findViewById(R.id.pay_channel_lv);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, and text(…, 0)
			// flattens that row's visible texts.
			rows.add(text(list.getAdapter().getView(i, null, list), 0));
		}
		return rows;
	}

	/** Clicks the channel row of that channel id; returns the row's text. */
	public static String pick(Activity screen, String channel) {
		ListView list = screen.findViewById(R.id.pay_channel_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches on the channel field of each adapter item, so the item type must be
			// JoloPayChannelAdapter.ViewItem or the cast throws.
			if (channel.equals(((JoloPayChannelAdapter.ViewItem) list.getAdapter().getItem(i)).channel)) {
				// The row text is read before the click.
				String row = rows(screen).get(i);
				// Position and id are both i, the same values the adapter would report for that
				// row.
				list.performItemClick(null, i, i);
				return row;
			}
		}
		// No row carries that channel id: the test fails here instead of clicking nothing.
		throw new AssertionError("no row " + channel);
	}

	/** The visible texts under a view (id 0: the view itself), joined with spaces. */
	static String text(Object from, int id) {
		// An id of 0 means from is itself the view. Otherwise from must be an Activity, and an
		// unknown id yields null, which matches neither check below and returns "".
		View view = id == 0 ? (View) from : ((Activity) from).findViewById(id);
		if (view instanceof TextView) {
			// Button and EditText count as TextView. A TextView that is INVISIBLE or GONE
			// contributes "". A ViewGroup's own visibility is never checked.
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = text(((ViewGroup) view).getChildAt(i), 0);
				// A space is added only between two non-empty parts. For example, children "A", ""
				// and "B" give "A B".
				out.append(out.length() > 0 && child.length() > 0 ? " " : "").append(child);
			}
		}
		return out.toString();
	}

	// ---------------------------------------------------------------- accounts

	private void login(HostActivity game) {
		System.out.println("== Login: LoginActivity, with an account the server has (player01)");
		// The account must be on the server before the login screen submits it.
		StandInServer.addAccount("player01", "secret01", null);
		StandInServer.setGameParams(game.getPackageName(), "新服开启", "今晚8点开新服", "800012345");
		game.startActivityForResult(new Intent(game, LoginActivity.class), 1);
		ActivityController<Activity> login = Host.launchStarted(game);
		Activity screen = login.get();
		// Waits for the ad data to arrive. idleFor then advances the main looper's clock by 800
		// ms, so anything posted with a delay up to then runs before the latest AlertDialog is
		// read.
		Host.idleUntil(() -> JLSDKAdvInfoDataMgr.getGameAdv() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("ad: " + shadowOf(ad).getTitle() + " / " + shadowOf(ad).getMessage());
		ad.dismiss();
		System.out.println(((TextView) screen.findViewById(R.id.jolo_version)).getText());
		((EditText) screen.findViewById(R.id.login_username_et)).setText("player01");
		((EditText) screen.findViewById(R.id.login_pwd_et)).setText("secret01");
		screen.findViewById(R.id.login_btn).performClick();
		// One string resource serves as both the printed button text and the tag used to find that
		// button in the dialog.
		String next = screen.getString(R.string.jolo_bind_next);
		// findViewWithTag searches the latest dialog's whole view tree for a view whose tag equals
		// next.
		Host.idleUntil(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(next) != null);
		System.out.println("dialog: " + screen.getString(R.string.jolo_bind_phone_tip) + " -> " + next);
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(next).performClick();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Host.handBack(game, screen);
		System.out.println("result to the game: " + describe(game.result));
	}

	static String describe(Intent data) {
		// A null intent and an intent without extras both give "none".
		Bundle extras = data == null ? null : data.getExtras();
		if (extras == null) {
			return "none";
		}
		StringBuilder out = new StringBuilder();
		for (String key : extras.keySet()) {
			// Entries appear in the Bundle's key order, which is not fixed. The trailing space is
			// trimmed on return.
			out.append(key).append('=').append(extras.get(key)).append(' ');
		}
		return out.toString().trim();
	}
}
