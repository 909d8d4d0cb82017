/*
 * Screen that binds a phone number to the current user with a verification code. onCreate wires
 * the bind button and the keyboard's Done action to handleOkBtn, and the fetch-code button to
 * FetchAuthCodeUtil. handleOkBtn checks both inputs, sends the request through BindPhoneDataMgr
 * and shows a wait dialog. On success, uiCallBack stores the phone on the user and finishes with
 * RESULT_OK.
 */
package com.pelterel.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelterel.account.actionBar.ActionBarActivity;
import com.pelterel.account.beans.UserBean;
import com.pelterel.account.net.AbstractNetData;
import com.pelterel.account.net.AccountNet;
import com.pelterel.account.ui.datamgr.BindPhoneDataMgr;
import com.pelterel.account.ui.datamgr.DataManagerCallBack;
import com.pelterel.account.ui.dialog.CustomWaitingDialog;
import com.pelterel.account.ui.util.FetchAuthCodeUtil;
import com.pelterel.account.util.JoloAccoutUtil;
import com.pelterel.account.util.ResourceUtil;
import com.pelterel.account.util.ToastUtils;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends ActionBarActivity {

	private EditText phoneET;
	private EditText authCodeET;
	private TextView userNameTV;
	
	/** 绑定按钮 */
	private int r_bind_btn;
	/** 验证码(获取)按钮 */
	private int r_fetch_code_btn;
	
	private BindPhoneDataMgr bindPhoneDataMgr;
	private UserBean user;
	
	private FetchAuthCodeUtil fetchAuthCodeUtil;
	/** 即将绑定的手机 */
	private String bindPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(BindPhoneActivity.this, "jolo_activity_bindphone"));
		
		phoneET = (EditText) findViewById(ResourceUtil.getIdResIDByName(BindPhoneActivity.this, "bindphone_et"));
		authCodeET = (EditText) findViewById(ResourceUtil.getIdResIDByName(BindPhoneActivity.this, "auth_code_et"));
		authCodeET.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Pressing Done submits the same way as the bind button.
				if(EditorInfo.IME_ACTION_DONE == actionId){//点击完成
					handleOkBtn();
					return true;
				}else{
					return false;
				}
			}
			
		});
		
		userNameTV = (TextView) findViewById(ResourceUtil.getIdResIDByName(BindPhoneActivity.this, "username_tv"));
		user = JoloAccoutUtil.getCurUser();
		String tip = getString(ResourceUtil.getStringResIDByName(BindPhoneActivity.this, "jolo_bind_username"));
		// The greeting is the string resource text followed directly by the user name, with no
		// separator added.
		userNameTV.setText(tip + user.userName);
		
		r_bind_btn = ResourceUtil.getIdResIDByName(BindPhoneActivity.this, "bindphone_btn");
		// One listener serves both buttons and tells them apart by id; r_fetch_code_btn is
		// assigned below, before any click can arrive.
		View.OnClickListener onViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int vId = v.getId();
				if(r_bind_btn == vId) {
					handleOkBtn();
				}else if(r_fetch_code_btn == vId){
					// 2: 绑定手机的验证码类型
					fetchAuthCodeUtil.fetchAuthCode(
							2,
							phoneET.getText().toString().trim());
				}
			}
		};
		
		Button regOkBtn = (Button) findViewById(r_bind_btn);
		regOkBtn.setOnClickListener(onViewClickListener);
		
		r_fetch_code_btn = ResourceUtil.getIdResIDByName(BindPhoneActivity.this, "fetch_code_btn");
		Button fetchCodeBtn = (Button) findViewById(r_fetch_code_btn);
		fetchCodeBtn.setOnClickListener(onViewClickListener);
		
		// Created with the fetch button and the code field; onDestroy frees it.
		fetchAuthCodeUtil = new FetchAuthCodeUtil(BindPhoneActivity.this, fetchCodeBtn, authCodeET);
		
	}

	/**
	 * 点击完成事件
	 */
	protected void handleOkBtn() {
		bindPhone = phoneET.getText().toString().trim();
		// Each empty check shows a toast and returns before any request, so nothing is sent and no
		// wait dialog is shown.
		if(TextUtils.isEmpty(bindPhone)) {
			ToastUtils.showToast(BindPhoneActivity.this, ResourceUtil.getStringResIDByName(BindPhoneActivity.this, "jolo_input_phone"));
			return;
		}
		
		String inputAuthCode = authCodeET.getText().toString().trim();
		if(TextUtils.isEmpty(inputAuthCode)) {
			ToastUtils.showToast(BindPhoneActivity.this, ResourceUtil.getStringResIDByName(BindPhoneActivity.this, "jolo_auth_code_none"));
			return;
		}
		
		//提交绑定请求并显示等待对话框
		if(null == bindPhoneDataMgr) {
			// The data manager is created once, on the first valid submit, with the application
			// context and uiCallBack, and is reused for later attempts.
			bindPhoneDataMgr = new BindPhoneDataMgr(getApplicationContext(), uiCallBack);
		}
		bindPhoneDataMgr.bindPhone(user.userCode, bindPhone, inputAuthCode);
		// The wait dialog stays up until uiCallBack or onDestroy dismisses it.
		CustomWaitingDialog.showWaitDlg(BindPhoneActivity.this);
		
	}
	
	/**
	 * 回调
	 */
	private DataManagerCallBack uiCallBack = new DataManagerCallBack() {
		
		@Override
		public void onBack(int what, int arg1, int arg2, Object obj) {
			// Only FLAG_SUCCESS with responseCode 200 counts as success. Other response codes show
			// the server message. The wait dialog is dismissed in every case.
			if(what == AccountNet.FLAG_SUCCESS) {
				// With FLAG_SUCCESS but no AbstractNetData, no toast is shown and the activity
				// stays open.
				if(null != obj && obj instanceof AbstractNetData) {
					AbstractNetData data = (AbstractNetData) obj;
					if(data.reponseCode == 200) {	
						//绑定成功
						user.setBindPhone(bindPhone);
						
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.showToast(BindPhoneActivity.this, data.responseMsg);
					}
				}
			} else {
				ToastUtils.showToast(BindPhoneActivity.this, ResourceUtil.getStringResIDByName(BindPhoneActivity.this, "jolo_bind_failed"));
			}
			CustomWaitingDialog.dismissWaitDlg();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the code helper and drops the reference; the wait dialog is also dismissed in case
		// a request is still pending.
		if(null != fetchAuthCodeUtil) {
			fetchAuthCodeUtil.free();
			fetchAuthCodeUtil = null;
		}
		CustomWaitingDialog.dismissWaitDlg();
	}
	
	@Override
	public void onBackPressed() {
		// Back also reports RESULT_OK, so the result code alone does not show whether a phone was
		// bound.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
