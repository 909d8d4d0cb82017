/*
 * Drives a plain registration form for the Activity it is given. doRegister checks both fields,
 * posts a register request and shows the waiting dialog. On an accepted reply it stores the user
 * as current, sets the Activity's result, shows a toast and finishes. The owning Activity is
 * expected to call onResume and onDestroy. onDestroy drops the Activity, so a reply that arrives
 * later only dismisses the dialog.
 */
package com.pelterel.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelterel.account.JoloAccount;
import com.pelterel.account.net.AccountNet;
import com.pelterel.account.net.datasource.login.LoginData;
import com.pelterel.account.ui.datamgr.DataManagerCallBack;
import com.pelterel.account.ui.dialog.CustomWaitingDialog;
import com.pelterel.account.util.JoloAccoutUtil;
import com.pelterel.account.util.ResourceUtil;
import com.pelterel.account.util.ToastUtils;

/**
 * 普通注册: 注册成功即登录, 登录结果交回上一界面
 */
public class RegisterActivityUtil {
	private Activity activity;

	public RegisterActivityUtil(Activity activity) {
		this.activity = activity;
	}

	public void doRegister(final String pwd, final String name) {
		// The name is checked before the password and both need at least 6 characters. For
		// example, name "abc" with an empty password shows only the name toast.
		if (name.length() < 6) {
			ToastUtils.showToast(activity, ResourceUtil.getStringResIDByName(activity, "jolo_login_toast_uname_input_error"));
			return;
		} else if (pwd.length() < 6) {
			ToastUtils.showToast(activity, ResourceUtil.getStringResIDByName(activity, "jolo_login_toast_pwd_input_error"));
			return;
		}
		AccountNet.post("register", AccountNet.params("userName", name, "password", pwd), new LoginData(), new DataManagerCallBack() {
			@Override
			public void onBack(int flag, int reqid, int reqSender, Object obj) {
				CustomWaitingDialog.dismissWaitDlg();
				// Null only after onDestroy.
				if (null == activity) {
					return; // 界面已关闭
				}
				LoginData data = (LoginData) obj;
				if (AccountNet.accepted(activity, flag, data)) {
					// The account is saved under the name as typed, with only the
					// remember-password flag.
					JoloAccoutUtil.updateCurUserInfo(data.user, JoloAccount.FLAG_REMEMBER_PWD, name);
					JoloAccoutUtil.setActivityResult(activity, data.user, data.gameSignature, data.gameSignatureInfo);
					ToastUtils.showToast(activity, ResourceUtil.getStringResIDByName(activity, "jolo_register_success"));
					activity.finish();
				}
			}
		});
		// Shown after the request is issued; the callback dismisses it on every reply.
		CustomWaitingDialog.showWaitDlg(activity);
	}

	/** 用户协议 */
	public void goLink() {
		// Opens the agreement page, built as ACCOUNT_SERVER_URL + "/agreement", in whatever app
		// handles ACTION_VIEW.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AccountNet.ACCOUNT_SERVER_URL + "/agreement")));
	}

	public void onResume() {
		// 没有要恢复的: 输入框保留已填的内容
	}

	public void onDestroy() {
		CustomWaitingDialog.dismissWaitDlg();
		// Clearing the reference makes any later reply skip the result and finish steps.
		activity = null;
	}
}
