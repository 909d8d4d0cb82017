/*
 * Keeps the saved accounts in memory, most recent first, and mirrors them as a JSON array stored
 * under the accounts key. init must run before any change, since save writes through appContext.
 * Every change rewrites the whole list. The class also tracks the current user and builds the
 * result Intent returned to the game.
 */
package com.pelterel.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelterel.account.JoloAccount;
import com.pelterel.account.beans.UserBean;
import com.pelterel.jolopay.utils.AndroidUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存的帐号(最近登录的在前, 重启后仍在)与当前用户; 交给游戏的登录结果
 */
public class JoloAccoutUtil {
	/** 登录结果 Intent 中的字段 */
	public static final String RESULT_USER_NAME = "user_name";
	public static final String RESULT_USER_CODE = "user_code";
	public static final String RESULT_GAME_SIGNATURE = "game_signature";
	public static final String RESULT_GAME_SIGNATURE_INFO = "game_signature_info";

	private static final String KEY_ACCOUNTS = "accounts";
	/**
	 * Also marks that init has already run for this application.
	 */
	private static Context appContext;
	private static final List<JoloAccount> accounts = new ArrayList<JoloAccount>();
	private static UserBean curUser;

	/** 应用启动后第一个界面打开时读出保存的帐号 */
	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// Returns early when the application context is unchanged, so later screens keep in-memory
		// changes instead of re-reading storage.
		if (app == appContext) {
			return;
		}
		appContext = app;
		accounts.clear();
		curUser = null;
		String saved = DataStoreUtils.readLocalInfo(app, KEY_ACCOUNTS);
		if (null == saved) {
			return;
		}
		try {
			JSONArray array = new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				UserBean user = new UserBean();
				// JSONObject.put with a null value removes the key, so save drops null fields, and
				// this fallback restores them as null rather than as an empty string.
				user.userName = o.optString("userName", null);
				user.userCode = o.optString("userCode", null);
				user.password = o.optString("password", null);
				user.bindphone = o.optString("bindphone", null);
				accounts.add(new JoloAccount(o.getString("loginStr"), user, o.getInt("flags")));
			}
		} catch (JSONException e) {
			// A stored value that cannot be read leaves the list empty rather than half filled.
			accounts.clear();
		}
	}

	private static void save() {
		JSONArray array = new JSONArray();
		try {
			for (JoloAccount account : accounts) {
				UserBean user = account.getUser();
				array.put(new JSONObject().put("loginStr", account.getLoginStr()).put("flags", account.getFlags())
						.put("userName", user.userName).put("userCode", user.userCode)
						.put("password", user.password).put("bindphone", user.bindphone));
			}
		} catch (JSONException e) {
			return;
		}
		DataStoreUtils.saveLocalInfo(appContext, KEY_ACCOUNTS, array.toString());
	}

	public static UserBean getCurUser() {
		return curUser;
	}

	/** 登录成功: 保存(或原地更新)此帐号, 排到最前, 设为当前用户; 未改密码的提示留到改过密码 */
	public static void updateCurUserInfo(UserBean user, int flags, String loginName) {
		JoloAccount account = null;
		for (JoloAccount a : accounts) {
			// Matches by the name typed at login, not by userCode.
			if (a.getLoginStr().equals(loginName)) {
				account = a;
			}
		}
		if (null == account) {
			account = new JoloAccount(loginName, user, flags);
		} else {
			// If the stored account carries FLAG_UNCHANGE_PWD, the bit survives even when the new
			// flags lack it; every other old bit is replaced.
			account.update(user, flags | (account.getFlags() & JoloAccount.FLAG_UNCHANGE_PWD));
			accounts.remove(account);
		}
		// Inserting at index 0 after the removal makes this the account returned by
		// getLastLoginAccount.
		accounts.add(0, account);
		curUser = user;
		save();
	}

	/** 密码改过(修改或找回): 换上服务器给的新凭据, 不再提示修改密码 */
	public static void updateSavedUser(UserBean user) {
		for (JoloAccount a : accounts) {
			// Every saved entry with this userCode is updated, so a user saved under several login
			// names changes in all of them.
			if (user.userCode.equals(a.getUser().userCode)) {
				if (null == a.getUser().password) {
					// An entry stored without a credential stays without one after the password
					// change.
					user.password = null;
				}
				// Clears only FLAG_UNCHANGE_PWD and keeps every other bit.
				a.update(user, a.getFlags() & ~JoloAccount.FLAG_UNCHANGE_PWD);
			}
		}
		save();
	}

	public static void selectCurUser(UserBean user) {
		curUser = user;
	}

	public static JoloAccount getLastLoginAccount() {
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	public static List<JoloAccount> getAccounts() {
		// Returns the live list, and changes made through it are not saved.
		return accounts;
	}

	public static void deleteAccount(JoloAccount account) {
		accounts.remove(account);
		save();
	}

	public static boolean isEmpty() {
		return accounts.isEmpty();
	}

	public static boolean isAppExist(Context context, String pkg) {
		return AndroidUtils.isAppExist(context, pkg);
	}

	/** 交给游戏的登录结果 */
	public static void setActivityResult(Activity activity, UserBean user, String gameSignature, String gameSignatureInfo) {
		Intent data = new Intent();
		data.putExtra(RESULT_USER_NAME, user.userName);
		data.putExtra(RESULT_USER_CODE, user.userCode);
		data.putExtra(RESULT_GAME_SIGNATURE, gameSignature);
		data.putExtra(RESULT_GAME_SIGNATURE_INFO, gameSignatureInfo);
		activity.setResult(Activity.RESULT_OK, data);
	}
}
