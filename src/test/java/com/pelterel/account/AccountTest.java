/*
 * Robolectric tests of the account screens: login, registration, password reset and change,
 * remembered accounts and phone binding, driven from a HostActivity against StandInServer. Screens
 * are opened with startActivityForResult, filled in through their views, and the results of
 * finished screens are passed back along the chain to the game. Work that goes through the server
 * finishes later, so the tests idle the main looper until a toast, a dialog or isFinishing shows
 * the outcome. Each test uses a fresh account name and phone so server-side state from other tests
 * does not interfere.
 */
package com.pelterel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelterel.account.activity.LoginActivity;
import com.pelterel.account.adapter.AccoutsListAdapter;
import com.pelterel.account.beans.UserBean;
import com.pelterel.account.util.JoloAccoutUtil;
import com.pelterel.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import example.Host;
import example.HostActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Starts from the clock so names differ between runs, and setUp increments it per test: with
	 * serial 4243 the name is "player4243" and the phone "13910004243".
	 */
	private static int serial = (int) (System.currentTimeMillis() % 100000);
	private HostActivity game;
	private String name;
	private String phone;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		Host.nameMainThread();
		game = Robolectric.buildActivity(HostActivity.class).setup().get();
		serial++;
		name = "player" + serial;
		// Adding 10000000 keeps the phone at eleven digits for every serial below 90000000.
		phone = "139" + (10000000 + serial);
	}

	private Activity openLogin() {
		// Request code 1 is what normalRegistration expects back at the game.
		game.startActivityForResult(new Intent(game, LoginActivity.class), 1);
		return Host.launchStarted(game).get();
	}

	/**
	 * Clicks a view and returns the activity that click started.
	 */
	private Activity launch(Activity from, int clickId) {
		from.findViewById(clickId).performClick();
		return Host.launchStarted(from).get();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void login(Activity screen, String userName, String pwd) {
		type(screen, R.id.login_username_et, userName);
		type(screen, R.id.login_pwd_et, pwd);
		screen.findViewById(R.id.login_btn).performClick();
	}

	/**
	 * Idles until the latest toast is exactly the given string resource, for checks whose toast
	 * only appears after a server reply.
	 */
	private static void waitToast(Activity screen, int resId) {
		String text = screen.getString(resId);
		Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** the bind-phone prompt's button with this text, once the prompt shows */
	private static View promptButton(Activity screen, int resId) {
		String text = screen.getString(resId);
		// Buttons of the bind-phone prompt are found through a tag equal to their text, so the
		// wait ends only once that button exists in the latest dialog.
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(text) != null);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(text);
	}

	/** The phone (Android's part): the stand-in's SMS reaches the inbox. */
	private void receiveSms(Activity screen) {
		// Waits for the server to have sent an SMS to this phone before building an inbox cursor
		// with a single body column holding that message.
		Host.idleUntil(() -> StandInServer.lastSms(phone) != null);
		RoboCursor inbox = new RoboCursor();
		inbox.setColumnNames(Arrays.asList("body"));
		inbox.setResults(new Object[][] { { StandInServer.lastSms(phone) } });
		Uri uri = Uri.parse("content://sms/inbox");
		shadowOf(screen.getContentResolver()).setCursor(uri, inbox);
		// Notifying the inbox URI and idling the main looper lets the screen read the cursor and
		// fill in the code.
		screen.getContentResolver().notifyChange(uri, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result of each finished screen back to the one before, up to the game. */
	private void handBackAll(Activity... screens) {
		// Works from the last screen back: for (login, option, register) it hands register to
		// option, then option to login, and finally login to the game.
		for (int i = screens.length - 1; i > 0; i--) {
			Host.handBack(screens[i - 1], screens[i]);
		}
		Host.handBack(game, screens[0]);
	}

	@Test
	public void loginHandsResultToGame() {
		StandInServer.addAccount(name, "secret01", null);
		// The ad title includes this test's name, so the wait below cannot be satisfied by ad data
		// left over from another test.
		StandInServer.setGameParams(game.getPackageName(), "ad " + name, "new server", "800012345");
		Activity login = openLogin();
		Host.idleUntil(() -> com.pelterel.account.ui.datamgr.JLSDKAdvInfoDataMgr.getGameAdv() != null
				&& ("ad " + name).equals(com.pelterel.account.ui.datamgr.JLSDKAdvInfoDataMgr.getGameAdv().getWebGameAd().getAdTitle()));
		// The ad dialog appears only after 800 ms on the login screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ad " + name, shadowOf(ad).getTitle().toString());
		// The message must contain the game parameter "800012345".
		assertTrue(shadowOf(ad).getMessage().toString().contains("800012345"));
		ad.dismiss();
		assertEquals("版本号: V1.0", ((TextView) login.findViewById(R.id.jolo_version)).getText().toString());
		login.findViewById(R.id.moregames_iv).performClick();
		// Without the game center installed, the more-games icon opens an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());

		login(login, name, "secret01");
		// An account without a phone is asked to bind one after login; "next" skips binding and
		// lets the login complete.
		promptButton(login, R.string.jolo_bind_next).performClick();
		waitToast(login, R.string.jolo_login_toast_success);
		handBackAll(login);
		assertEquals(Activity.RESULT_OK, game.resultCode);
		assertEquals(name, game.result.getStringExtra(JoloAccoutUtil.RESULT_USER_NAME));
		assertNotNull(game.result.getStringExtra(JoloAccoutUtil.RESULT_GAME_SIGNATURE));
		// The signature info must embed the user code returned in the same result.
		assertTrue(game.result.getStringExtra(JoloAccoutUtil.RESULT_GAME_SIGNATURE_INFO).contains(
				game.result.getStringExtra(JoloAccoutUtil.RESULT_USER_CODE)));

		// a screen closed within the ad's 800 ms shows no ad
		ShadowAlertDialog.reset();
		game.startActivityForResult(new Intent(game, LoginActivity.class), 1);
		// The screen is destroyed before 800 ms have passed, so no ad dialog may appear
		// afterwards.
		Host.launchStarted(game).pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// "next time" turned the prompt off: the next login finishes at once
		Activity again = openLogin();
		login(again, name, "secret01");
		Host.idleUntil(again::isFinishing);
	}

	@Test
	public void gameCenterIconLaunchesTheInstalledCenter() throws Exception {
		ComponentName center = new ComponentName("com.joloplay.gamecenter", "com.joloplay.gamecenter.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registers a launcher activity for the game center package so the login screen finds it
		// installed.
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(center);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(center, launcher);
		Activity login = openLogin();
		assertEquals(View.VISIBLE, login.findViewById(R.id.moregames_iv).getVisibility());
		login.findViewById(R.id.moregames_iv).performClick();
		assertEquals(center, shadowOf(login).getNextStartedActivity().getComponent());
	}

	@Test
	public void loginChecksAndServerErrors() {
		StandInServer.addAccount(name, "secret01", null);
		Activity login = openLogin();
		// The rejection toast is checked at once, without idling, so these name and password
		// checks happen locally before any request.
		login(login, "abc12", "secret01");
		assertEquals(login.getString(R.string.jolo_login_toast_uname_input_error), ShadowToast.getTextOfLatestToast());
		login(login, name, "abc12");
		assertEquals(login.getString(R.string.jolo_login_toast_pwd_input_error), ShadowToast.getTextOfLatestToast());
		// Unknown names and wrong passwords come back from the server, hence waitToast.
		login(login, name + "x", "secret01");
		waitToast(login, R.string.jolo_login_toast_uname_error);
		login(login, name, "secret02");
		waitToast(login, R.string.jolo_login_toast_pwd_error);
		StandInServer.stop();
		try {
			login(login, name, "secret01");
			waitToast(login, R.string.jolo_toast_net_error);
		} finally {
			try {
				StandInServer.start();
			} catch (Exception e) {
				// start throws a checked exception and this test declares none, so it is rethrown
				// as an AssertionError.
				throw new AssertionError(e);
			}
		}
		// None of these failures may close the login screen.
		assertFalse(login.isFinishing());
	}

	@Test
	public void rememberPasswordOnAndOff() {
		// The account has a phone, so login finishes without the bind prompt.
		StandInServer.addAccount(name, "secret01", phone);
		Activity login = openLogin();
		login(login, name, "secret01");
		Host.idleUntil(login::isFinishing);

		// remembered: the placeholder password logs in with what the server gave
		Activity again = openLogin();
		assertEquals(name, ((EditText) again.findViewById(R.id.login_username_et)).getText().toString());
		assertEquals("dp8#**", ((EditText) again.findViewById(R.id.login_pwd_et)).getText().toString());
		CheckBox remember = again.findViewById(R.id.savepwd_cb);
		assertTrue(remember.isChecked());
		// The bind-phone button stays hidden for an account that already has a phone.
		assertEquals(View.GONE, again.findViewById(R.id.bind_phone_btn).getVisibility());
		again.findViewById(R.id.login_btn).performClick();
		Host.idleUntil(again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());

		// not remembered: the next screen asks for the password
		Activity third = openLogin();
		((CheckBox) third.findViewById(R.id.savepwd_cb)).setChecked(false);
		login(third, name, "secret01");
		Host.idleUntil(third::isFinishing);
		Activity fourth = openLogin();
		assertEquals("", ((EditText) fourth.findViewById(R.id.login_pwd_et)).getText().toString());
		assertFalse(((CheckBox) fourth.findViewById(R.id.savepwd_cb)).isChecked());
	}

	@Test
	public void accountFilterAndDelete() {
		JoloAccoutUtil.init(game);
		for (String saved : new String[] { "alpha" + serial, "alphb" + serial, "beta0" + serial }) {
			UserBean user = new UserBean();
			user.userName = saved;
			user.userCode = "U" + saved;
			// Saves three remembered accounts directly; the last one saved is the one the login
			// screen fills in.
			JoloAccoutUtil.updateCurUserInfo(user, JoloAccount.FLAG_REMEMBER_PWD, saved);
		}
		Activity login = openLogin();
		EditText nameET = login.findViewById(R.id.login_username_et);
		assertEquals("beta0" + serial, nameET.getText().toString());
		ListView list = login.findViewById(R.id.accout_lv);
		AccoutsListAdapter adapter = (AccoutsListAdapter) list.getAdapter();
		nameET.setText("alp");
		// Typing a prefix filters the list: "alp" matches the two alpha accounts.
		assertEquals(2, adapter.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		nameET.setText("zzz");
		// With no match the list becomes INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, list.getVisibility());

		// deleting the chosen account clears the fields and the saved list
		adapter.setAllAcounts();
		assertEquals("beta0" + serial, adapter.getItem(0).getLoginStr());
		adapter.getView(0, null, list).findViewById(R.id.account_delete_iv).performClick();
		assertEquals("", nameET.getText().toString());
		assertEquals(2, JoloAccoutUtil.getAccounts().size());
		// Deletion also has to remove the name from the stored "accounts" data, not just the list.
		assertFalse(com.pelterel.account.util.DataStoreUtils.readLocalInfo(game, "accounts").contains("beta0" + serial));
	}

	@Test
	public void normalRegistration() {
		Activity login = openLogin();
		Activity option = launch(login, R.id.register_btn);
		Activity register = launch(option, R.id.normal_register_btn);
		type(register, R.id.register_name_et, name);
		type(register, R.id.register_pwd_et, "secret01");
		type(register, R.id.register_check_pwd_et, "secret02");
		register.findViewById(R.id.register_ok_btn).performClick();
		// Mismatched passwords are reported at once, without a server call.
		assertEquals(register.getString(R.string.jolo_diff_pwd), ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_check_pwd_et, "secret01");
		register.findViewById(R.id.register_ok_btn).performClick();
		handBackAll(login, option, register);
		assertEquals(1, game.requestCode);
		assertEquals(Activity.RESULT_OK, game.resultCode);
		assertEquals(name, game.result.getStringExtra(JoloAccoutUtil.RESULT_USER_NAME));

		// the name is taken now
		Activity second = launch(launch(openLogin(), R.id.register_btn), R.id.normal_register_btn);
		type(second, R.id.register_name_et, name);
		type(second, R.id.register_pwd_et, "secret01");
		type(second, R.id.register_check_pwd_et, "secret01");
		second.findViewById(R.id.register_ok_btn).performClick();
		Host.idleUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
	}

	@Test
	public void phoneRegistration() {
		Activity login = openLogin();
		Activity option = launch(login, R.id.register_btn);
		Activity register = launch(option, R.id.phone_register_btn);
		// Registering by phone shows no new-password field.
		assertEquals(View.GONE, register.findViewById(R.id.new_pwd_et).getVisibility());
		type(register, R.id.phone_et, phone);
		register.findViewById(R.id.fetch_code_btn).performClick();
		receiveSms(register);
		String code = ((EditText) register.findViewById(R.id.auth_code_et)).getText().toString();
		// The code filled in from the SMS must be six characters long and appear in the message.
		assertTrue(code.length() == 6 && StandInServer.lastSms(phone).contains(code));
		register.findViewById(R.id.submit_btn).performClick();
		handBackAll(login, option, register);
		assertEquals(phone, game.result.getStringExtra(JoloAccoutUtil.RESULT_USER_NAME));
		assertTrue(StandInServer.lastSms(phone).contains("密码"));
		JoloAccount account = JoloAccoutUtil.getLastLoginAccount();
		// After phone registration the stored account has a bound phone and a password not yet
		// changed.
		assertTrue(account.isUnchangePWD() && account.hasBindPhone());

		// each next login screen asks to change the generated password, until it is changed
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			Activity next = openLogin();
			assertEquals(login.getString(R.string.jolo_modify_pwd_tip), ShadowToast.getTextOfLatestToast());
			next.findViewById(R.id.login_btn).performClick();
			Host.idleUntil(next::isFinishing);
		}
	}

	@Test
	public void passwordReset() {
		StandInServer.addAccount(name, "secret01", phone);
		Activity login = openLogin();
		Activity reset = launch(login, R.id.forget_pwd_tv);
		reset.findViewById(R.id.submit_btn).performClick();
		// Submitting with no phone entered asks for the phone first.
		assertEquals(reset.getString(R.string.jolo_input_phone), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.phone_et, phone);
		reset.findViewById(R.id.fetch_code_btn).performClick();
		Host.idleUntil(() -> StandInServer.lastSms(phone) != null);
		// Takes the first six digits of the SMS as the code, so the message's digits must begin
		// with it.
		type(reset, R.id.auth_code_et, StandInServer.lastSms(phone).replaceAll("\\D", "").substring(0, 6));
		type(reset, R.id.new_pwd_et, "newpwd01");
		reset.findViewById(R.id.submit_btn).performClick();
		waitToast(reset, R.string.jolo_reset_pwd_success);
		assertTrue(reset.isFinishing());
		login(login, name, "newpwd01");
		Host.idleUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void passwordChangeKeepsRememberedLogin() {
		StandInServer.addAccount(name, "secret01", phone);
		Activity first = openLogin();
		login(first, name, "secret01");
		Host.idleUntil(first::isFinishing);

		Activity login = openLogin();
		Activity modify = launch(login, R.id.modify_pwd_tv);
		assertEquals(name, ((EditText) modify.findViewById(R.id.modify_name_et)).getText().toString());
		type(modify, R.id.old_pwd_et, "secret09");
		type(modify, R.id.new_pwd_et, "newpwd01");
		modify.findViewById(R.id.modify_btn).performClick();
		// A wrong old password brings the server's error toast and leaves the screen open.
		Host.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(modify, R.id.old_pwd_et, "secret01");
		modify.findViewById(R.id.modify_btn).performClick();
		waitToast(modify, R.string.jolo_modify_pwd_success);
		assertTrue(modify.isFinishing());

		// the placeholder password still logs in after the change
		login.findViewById(R.id.login_btn).performClick();
		Host.idleUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void phoneBindingAfterLogin() throws Exception {
		StandInServer.addAccount(name, "secret01", null);
		Activity login = openLogin();
		login(login, name, "secret01");
		promptButton(login, R.string.jolo_bind_now).performClick();
		// "Bind now" starts the bind screen from the login screen.
		Activity bind = Host.launchStarted(login).get();
		assertTrue(((TextView) bind.findViewById(R.id.username_tv)).getText().toString().endsWith(name));
		bind.findViewById(R.id.bindphone_btn).performClick();
		assertEquals(bind.getString(R.string.jolo_input_phone), ShadowToast.getTextOfLatestToast());
		type(bind, R.id.bindphone_et, phone);
		bind.findViewById(R.id.bindphone_btn).performClick();
		// With a phone entered but no code, the screen asks for the code next.
		assertEquals(bind.getString(R.string.jolo_auth_code_none), ShadowToast.getTextOfLatestToast());
		bind.findViewById(R.id.fetch_code_btn).performClick();
		receiveSms(bind);
		// After sending, the fetch button stays disabled and shows a countdown whose text ends in
		// "s".
		assertFalse(bind.findViewById(R.id.fetch_code_btn).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((TextView) bind.findViewById(R.id.fetch_code_btn)).getText().toString().endsWith("s"));
		StandInServer.stop();
		try {
			// With the server stopped, binding fails with a toast and the screen stays usable for
			// the retry below.
			bind.findViewById(R.id.bindphone_btn).performClick();
			waitToast(bind, R.string.jolo_bind_failed);
		} finally {
			StandInServer.start();
		}
		bind.findViewById(R.id.bindphone_btn).performClick();
		handBackAll(login, bind);
		assertEquals(Activity.RESULT_OK, game.resultCode);
		assertEquals(name, game.result.getStringExtra(JoloAccoutUtil.RESULT_USER_NAME));
		// After the retry succeeds, the current user must hold the newly bound phone.
		assertEquals(phone, JoloAccoutUtil.getCurUser().bindphone);
	}
}
