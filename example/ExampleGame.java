package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.plugin.api.BramelioPlugin;
import com.pelterel.account.activity.LoginActivity;
import com.pelterel.account.ui.datamgr.JLSDKAdvInfoDataMgr;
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

import standin.StandInServer;

/**
 * The example: a host game that embeds the SDK, run under Robolectric against the stand-in
 * servers. It prints what each screen shows and the result that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	static final String ORDER = "appId=1408709961320306&mhtOrderNo=game20261215001&mhtOrderName=gold"
			+ "&mhtOrderType=01&mhtCurrencyType=156&mhtOrderAmt=600&mhtOrderDetail=60gold"
			+ "&mhtOrderStartTime=20261215120000&notifyUrl=http://127.0.0.1/notify&mhtCharset=UTF-8"
			+ "&payChannelType=13&mhtSignType=MD5&mhtSignature=0f8d2c3b5e0a4a6f9e1b7c2d3a4f5e6d";

	@Test
	public void run() throws Exception {
		StandInServer.start();
		Host.nameMainThread();
		HostActivity game = Robolectric.buildActivity(HostActivity.class).setup().get();
		wechatPay(game);
		login(game);
	}

	private void wechatPay(HostActivity game) {
		System.out.println("== WeChat pay: BramelioPlugin.pay(activity, order)");
		BramelioPlugin.pay(game, ORDER);
		ActivityController<Activity> notify = Host.launchStarted(game);
		System.out.println("screen " + notify.get().getClass().getSimpleName()
				+ " opens WeChat with " + shadowOf(notify.get()).getNextStartedActivity().getData());
		System.out.println("the player comes back from WeChat without paying");
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		Host.leaveAndReturn(notify);
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != loading || notify.get().isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != loading) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage() + " -> 取消");
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		Host.handBack(game, notify.get());
		System.out.println("result to the game: " + describe(game.result));
	}

	private void login(HostActivity game) {
		System.out.println("== Login: LoginActivity, with an account the server has (player01)");
		StandInServer.addAccount("player01", "secret01", null);
		StandInServer.setGameParams(game.getPackageName(), "新服开启", "今晚8点开新服", "800012345");
		game.startActivityForResult(new Intent(game, LoginActivity.class), 1);
		ActivityController<Activity> login = Host.launchStarted(game);
		Activity screen = login.get();
		Host.idleUntil(() -> JLSDKAdvInfoDataMgr.getGameAdv() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("ad: " + shadowOf(ad).getTitle() + " / " + shadowOf(ad).getMessage());
		ad.dismiss();
		System.out.println(((TextView) screen.findViewById(R.id.jolo_version)).getText());
		((EditText) screen.findViewById(R.id.login_username_et)).setText("player01");
		((EditText) screen.findViewById(R.id.login_pwd_et)).setText("secret01");
		screen.findViewById(R.id.login_btn).performClick();
		String next = screen.getString(R.string.jolo_bind_next);
		Host.idleUntil(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(next) != null);
		System.out.println("dialog: " + screen.getString(R.string.jolo_bind_phone_tip) + " -> " + next);
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(next).performClick();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Host.handBack(game, screen);
		System.out.println("result to the game: " + describe(game.result));
	}

	static String describe(Intent data) {
		Bundle extras = data == null ? null : data.getExtras();
		if (extras == null) {
			return "none";
		}
		StringBuilder out = new StringBuilder();
		for (String key : extras.keySet()) {
			out.append(key).append('=').append(extras.get(key)).append(' ');
		}
		return out.toString().trim();
	}
}
