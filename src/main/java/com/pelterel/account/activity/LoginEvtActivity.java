/*
 * Gives the login screens their shared behaviour. Unless the intent sets the from-option extra,
 * onCreate loads game parameters and posts a message that shows an ad dialog 800 ms later.
 * loginDone stores the login result for the caller, then either asks the user to bind a phone or
 * shows a success toast and finishes. A locally stored flag decides whether the bind prompt
 * appears. Any child screen that returns RESULT_OK also finishes this one, and open dialogs are
 * dismissed on pause and destroy.
 */
package com.pelterel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.pelterel.account.actionBar.ActionBarActivity;
import com.pelterel.account.beans.UserBean;
import com.pelterel.account.net.beans.SdkAdvInfo;
import com.pelterel.account.net.beans.WebGameAd;
import com.pelterel.account.net.datasource.login.LoginData;
import com.pelterel.account.ui.datamgr.JLSDKAdvInfoDataMgr;
import com.pelterel.account.ui.datamgr.JLSDKParamsDataMgr;
import com.pelterel.account.ui.dialog.ConfirmDlg;
import com.pelterel.account.ui.dialog.CustomWaitingDialog;
import com.pelterel.account.ui.dialog.JoloAdvDlg;
import com.pelterel.account.util.DataStoreUtils;
import com.pelterel.account.util.JoloAccoutUtil;
import com.pelterel.account.util.ResourceUtil;
import com.pelterel.account.util.ToastUtils;

public class LoginEvtActivity extends ActionBarActivity {

	/**
	 * Local storage key. Only the exact value "true" suppresses the bind-phone prompt.
	 */
	protected static final String BIND_PHONE_NOT_TIP_AGAIN = "not_bind_again";
	public static final String FROM_FLAG_OPTION = "from";//是否是从帐号选项点击进入
	private JoloAdvDlg advDlg;
	private ConfirmDlg bindPhoneDlg;
	
	protected static final int SHOW_ADV = 1;
	/**
	 * Only SHOW_ADV messages are acted on; other what values fall through with no effect.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (SHOW_ADV == msg.what)
				showADV();
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		boolean isFromOption = intent.getBooleanExtra(FROM_FLAG_OPTION, false);
		if(!isFromOption){
			// showADV reads whatever JLSDKAdvInfoDataMgr holds when the delayed message arrives,
			// and shows nothing if no ad is there yet.
			JLSDKAdvInfoDataMgr.loadGameParams(this);
			handler.sendEmptyMessageDelayed(SHOW_ADV, 800);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result closes this screen, whether it comes from registration (100) or phone
		// binding (101). Only 100 forwards the child's data as this screen's result.
		if (resultCode == RESULT_OK) {
			if (100 == requestCode) {
				setResult(RESULT_OK, data);
			}
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CustomWaitingDialog.dismissWaitDlg();
		if(null!=advDlg)
			advDlg.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a screen closed before the ad's delay shows no ad
		handler.removeMessages(SHOW_ADV);
		CustomWaitingDialog.dismissWaitDlg();
		if(null!=advDlg)
			advDlg.dismiss();
		if(null!=bindPhoneDlg)
			bindPhoneDlg.dismissConfirmDlg();
	}
	
	/**
	 * Returns without a dialog when there is no ad info or it has no web-game ad.
	 */
	private void showADV(){
		SdkAdvInfo adv=JLSDKAdvInfoDataMgr.getGameAdv();
		if(adv==null||null==adv.getWebGameAd()){
			return;
		}
		WebGameAd advInfo = adv.getWebGameAd();
		if(advInfo==null){
			return;
		}
		advDlg=new JoloAdvDlg(this);
		advDlg.showAdvDlg(advInfo.getAdTitle(), advInfo.getAdContent(), JLSDKParamsDataMgr.getGameQQ());
	}
	
	private void showBindingPhoneTip() {
	    String bindingNowStr = getString(ResourceUtil.getStringResIDByName(LoginEvtActivity.this, "jolo_bind_now"));
	    String nextStr = getString(ResourceUtil.getStringResIDByName(LoginEvtActivity.this, "jolo_bind_next"));
	    String content = getString(ResourceUtil.getStringResIDByName(LoginEvtActivity.this, "jolo_bind_phone_tip"));
		View.OnClickListener linstener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // The tapped view's tag is compared with the bind-now label. A match opens phone
			    // binding. Any other tag stores the suppress flag and finishes with the success
			    // toast.
			    String tag = (String)v.getTag();
                if(null != bindingNowStr && bindingNowStr.equals(tag)) {
                    doBindPhone();
                } else {
                    DataStoreUtils.saveLocalInfo(LoginEvtActivity.this, BIND_PHONE_NOT_TIP_AGAIN, "true");
                    loginSucessFinish();
                }
			}
		};
		bindPhoneDlg = new ConfirmDlg(this);
		bindPhoneDlg.showConfirmDlg(content, bindingNowStr, nextStr, linstener);
	}

	protected void loginDone(LoginData data) {
		UserBean user = data.user;
		// The result is set before any prompt, so it stands whichever way the screen later closes.
		JoloAccoutUtil.setActivityResult(this, data.user, data.gameSignature, data.gameSignatureInfo);
		String val = DataStoreUtils.readLocalInfo(this,
				BIND_PHONE_NOT_TIP_AGAIN);
		// The prompt appears only for a user with no bound phone whose flag is not exactly "true".
		// For example, a stored "false" or a missing value still shows it.
		if (TextUtils.isEmpty(user.bindphone)
				&& !"true".equals(val)) {
			showBindingPhoneTip();
		} else {
			loginSucessFinish();
		}
	}
	
	private void loginSucessFinish() {
		ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this,"jolo_login_toast_success"));
		finish();
	}

	private void doBindPhone() {
		Intent intent = new Intent(this, BindPhoneActivity.class);
		// Request code 101 is handled in onActivityResult, where an OK result finishes this
		// screen.
		startActivityForResult(intent, 101);
	}
	
	public void bindPhone(View v) {
	    // Storing "false" re-enables the bind-phone prompt for later logins.
	    DataStoreUtils.saveLocalInfo(LoginEvtActivity.this, BIND_PHONE_NOT_TIP_AGAIN, "false");
	    ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this,"jolo_alert_content_6"));
	}
}
