/*
 * Collects a name, a password and a repeated password for plain registration, and passes the
 * trimmed password and name to RegisterActivityUtil. The helper also receives this screen's
 * resume, destroy and link events.
 */
package com.pelterel.account.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelterel.account.actionBar.ActionBarActivity;
import com.pelterel.account.util.ResourceUtil;
import com.pelterel.account.util.ToastUtils;

public class NormalRegisterActivity extends ActionBarActivity {
	
	private EditText password = null;
	private EditText checkPwdET = null;
	private EditText name = null;
	private RegisterActivityUtil registerUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(this, "jolo_activity_register"));
		setTitle(ResourceUtil.getStringResIDByName(this,"jolo_register_normal_title"));
		name = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "register_name_et"));
		password = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "register_pwd_et"));
		checkPwdET = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "register_check_pwd_et"));
		checkPwdET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing the keyboard's done key on the repeat field submits the form.
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					doRegister(v);
					return true;
				}
				return false;
			}
		});
		registerUtil = new RegisterActivityUtil(this);
	}
	
	public void doRegister(View v) {
		String pwd = password.getText().toString().trim();
		String nameText = name.getText().toString().trim();
		String checkPwdStr = checkPwdET.getText().toString().trim();
		// Only the trimmed passwords are compared, so "abc123 " and "abc123" match. The name is
		// not checked here, and a mismatch stops before the helper is called.
		if(!pwd.equals(checkPwdStr)){
			ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this,"jolo_diff_pwd"));
			return;
		}
		// The helper takes the password first, then the name.
		registerUtil.doRegister(pwd, nameText);
	}

	public void goLink(View view){
		registerUtil.goLink();
	}

	@Override
	protected void onDestroy() {
		// registerUtil is created in onCreate and dropped here, and onResume relies on it being
		// set in between.
		registerUtil.onDestroy();
		registerUtil = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		registerUtil.onResume();
		super.onResume();
	}

}
