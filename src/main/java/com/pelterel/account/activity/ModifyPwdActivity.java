/*
 * Password change screen. onCreate binds three fields and fills the account field with the current
 * user. doModify checks the new password, posts a modifypwd request with a LoginData to be filled,
 * and shows the waiting dialog. uiCallBack always dismisses that dialog, and only on an accepted
 * reply saves the returned user and closes the screen.
 */
package com.pelterel.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelterel.account.actionBar.ActionBarActivity;
import com.pelterel.account.beans.UserBean;
import com.pelterel.account.net.AccountNet;
import com.pelterel.account.net.datasource.login.LoginData;
import com.pelterel.account.ui.datamgr.DataManagerCallBack;
import com.pelterel.account.ui.dialog.CustomWaitingDialog;
import com.pelterel.account.util.JoloAccoutUtil;
import com.pelterel.account.util.ResourceUtil;
import com.pelterel.account.util.ToastUtils;

/**
 * 修改密码: 帐号(默认为当前用户), 旧密码与新密码
 */
public class ModifyPwdActivity extends ActionBarActivity {
	private EditText nameET;
	private EditText oldPwdET;
	private EditText newPwdET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(this, "jolo_activity_modify_pwd"));
		setTitle(ResourceUtil.getStringResIDByName(this, "jolo_modify_pwd_title"));
		nameET = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "modify_name_et"));
		oldPwdET = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "old_pwd_et"));
		newPwdET = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "new_pwd_et"));
		UserBean user = JoloAccoutUtil.getCurUser();
		// With no current user, the name field is left empty for the user to type.
		if (null != user) {
			nameET.setText(user.userName);
		}
	}

	public void doModify(View v) {
		// The new password is trimmed, but the old one below is sent untrimmed, so spaces around
		// the old password are kept.
		String newPwd = newPwdET.getText().toString().trim();
		// The length is checked after trimming: " abc12 " becomes "abc12", which has 5 characters,
		// so a toast is shown and nothing is sent.
		if (newPwd.length() < 6) {
			ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this, "jolo_login_toast_pwd_input_error"));
			return;
		}
		AccountNet.post("modifypwd", AccountNet.params("userName", nameET.getText().toString().trim(),
				"oldPassword", oldPwdET.getText().toString(), "password", newPwd), new LoginData(), uiCallBack);
		// Shown after the request is issued; the callback dismisses it.
		CustomWaitingDialog.showWaitDlg(this);
	}

	private DataManagerCallBack uiCallBack = new DataManagerCallBack() {
		@Override
		public void onBack(int flag, int reqid, int reqSender, Object obj) {
			// Dismissed first, so the dialog goes away whatever the reply.
			CustomWaitingDialog.dismissWaitDlg();
			LoginData data = (LoginData) obj;
			// Only when AccountNet.accepted returns true is the saved user replaced and the screen
			// closed; otherwise the user can try again.
			if (AccountNet.accepted(ModifyPwdActivity.this, flag, data)) {
				JoloAccoutUtil.updateSavedUser(data.user);
				ToastUtils.showToast(ModifyPwdActivity.this, ResourceUtil.getStringResIDByName(ModifyPwdActivity.this, "jolo_modify_pwd_success"));
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also dismissed here in case the screen is destroyed before a reply arrives.
		CustomWaitingDialog.dismissWaitDlg();
	}
}
