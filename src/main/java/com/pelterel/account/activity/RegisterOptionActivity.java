/*
 * Chooser screen that starts phone or plain registration for a result under request code 100. On
 * RESULT_OK it passes the child's intent on as its own result and finishes; on any other code it
 * stays open.
 */
package com.pelterel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelterel.account.actionBar.ActionBarActivity;
import com.pelterel.account.util.ResourceUtil;

/**
 * 选择注册方式: 手机注册或普通注册, 注册的登录结果交回登录界面
 */
public class RegisterOptionActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(this, "jolo_activity_register_option"));
		setTitle(ResourceUtil.getStringResIDByName(this, "jolo_register_title"));
	}

	public void phoneRegister(View v) {
		Intent intent = new Intent(this, RegisterPhoneActivity.class);
		// Extra value 1 puts RegisterPhoneActivity in registration mode.
		intent.putExtra("auth_type", 1);
		startActivityForResult(intent, 100);
	}

	public void normalRegister(View v) {
		startActivityForResult(new Intent(this, NormalRegisterActivity.class), 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so a RESULT_OK from either child is forwarded in the
		// same way.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
