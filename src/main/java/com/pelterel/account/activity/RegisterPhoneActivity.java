/*
 * One screen with two modes chosen by the auth_type extra: 1 registers by phone, and any other
 * value resets a password. The code button asks FetchAuthCodeUtil for a code of the matching type.
 * doSubmit validates the fields and posts phoneregister or resetpwd. uiCallBack handles the reply:
 * registration stores the user and returns the login result, while reset only updates the saved
 * user and shows a toast. onDestroy calls free on the helper and dismisses the waiting dialog.
 */
package com.pelterel.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelterel.account.JoloAccount;
import com.pelterel.account.actionBar.ActionBarActivity;
import com.pelterel.account.net.AccountNet;
import com.pelterel.account.net.datasource.login.LoginData;
import com.pelterel.account.ui.datamgr.DataManagerCallBack;
import com.pelterel.account.ui.dialog.CustomWaitingDialog;
import com.pelterel.account.ui.util.FetchAuthCodeUtil;
import com.pelterel.account.util.JoloAccoutUtil;
import com.pelterel.account.util.ResourceUtil;
import com.pelterel.account.util.ToastUtils;

/**
 * auth_type 1: 手机注册(服务器生成密码并短信发给用户, 注册即登录); auth_type 2: 用短信验证码重设密码
 */
public class RegisterPhoneActivity extends ActionBarActivity {
	private EditText phoneET;
	private EditText authCodeET;
	private EditText pwdET;
	private FetchAuthCodeUtil fetchAuthCodeUtil;
	private boolean isRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(this, "jolo_activity_register_phone"));
		// A missing extra counts as 1, so only an explicit value other than 1, such as 2, selects
		// reset.
		isRegister = 1 == getIntent().getIntExtra("auth_type", 1);
		setTitle(ResourceUtil.getStringResIDByName(this, isRegister ? "jolo_register_phone_title" : "jolo_reset_pwd_title"));
		phoneET = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "phone_et"));
		authCodeET = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "auth_code_et"));
		pwdET = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "new_pwd_et"));
		// The password field shows only in reset mode.
		pwdET.setVisibility(isRegister ? View.GONE : View.VISIBLE);
		Button fetchCodeBtn = (Button) findViewById(ResourceUtil.getIdResIDByName(this, "fetch_code_btn"));
		fetchAuthCodeUtil = new FetchAuthCodeUtil(this, fetchCodeBtn, authCodeET);
		fetchCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1: 手机注册的验证码类型, 3: 找回密码的
				fetchAuthCodeUtil.fetchAuthCode(isRegister ? 1 : 3, phoneET.getText().toString().trim());
			}
		});
	}

	public void doSubmit(View v) {
		String phone = phoneET.getText().toString().trim();
		String authCode = authCodeET.getText().toString().trim();
		// Read in both modes: in registration mode the hidden field's content is still sent as
		// password.
		String pwd = pwdET.getText().toString().trim();
		// Checks run in this order: phone, then code, then password length in reset mode only. For
		// example, a reset with password "12345" shows the password toast.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this, "jolo_input_phone"));
			return;
		} else if (TextUtils.isEmpty(authCode)) {
			ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this, "jolo_auth_code_none"));
			return;
		} else if (!isRegister && pwd.length() < 6) {
			ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this, "jolo_login_toast_pwd_input_error"));
			return;
		}
		// Both endpoints get the same three parameters.
		AccountNet.post(isRegister ? "phoneregister" : "resetpwd",
				AccountNet.params("phone", phone, "authCode", authCode, "password", pwd), new LoginData(), uiCallBack);
		CustomWaitingDialog.showWaitDlg(this);
	}

	private DataManagerCallBack uiCallBack = new DataManagerCallBack() {
		@Override
		public void onBack(int flag, int reqid, int reqSender, Object obj) {
			CustomWaitingDialog.dismissWaitDlg();
			LoginData data = (LoginData) obj;
			// A rejected reply leaves the screen open after the dialog is dismissed.
			if (!AccountNet.accepted(RegisterPhoneActivity.this, flag, data)) {
				return;
			}
			if (isRegister) {
				// Flags 1|2 = 3 mark the account as remembering its password and still holding the
				// server-made one. It is saved under the server's userName, because no name was
				// typed.
				JoloAccoutUtil.updateCurUserInfo(data.user, JoloAccount.FLAG_REMEMBER_PWD | JoloAccount.FLAG_UNCHANGE_PWD, data.user.userName);
				// RegisterOptionActivity forwards this result only if its code is RESULT_OK.
				JoloAccoutUtil.setActivityResult(RegisterPhoneActivity.this, data.user, data.gameSignature, data.gameSignatureInfo);
				finish();
			} else {
				// Reset mode updates the saved entry but does not set a current user or a result.
				JoloAccoutUtil.updateSavedUser(data.user);
				ToastUtils.showToast(RegisterPhoneActivity.this, ResourceUtil.getStringResIDByName(RegisterPhoneActivity.this, "jolo_reset_pwd_success"));
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fetchAuthCodeUtil.free();
		CustomWaitingDialog.dismissWaitDlg();
	}
}
