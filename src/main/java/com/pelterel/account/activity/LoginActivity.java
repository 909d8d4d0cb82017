/*
 * Runs the account login screen: the user types a name or picks a saved account, and doLogin sends
 * the credentials through a LoginDataManager, built on first use, whose callback passes the reply
 * to onSuccess or onFailed. Saved accounts come from JoloAccoutUtil into a list that filters as
 * the user types. Picking an account fills the fields, and a remembered password is shown as a
 * placeholder that doLogin swaps for the stored password. On success the user is stored with or
 * without its password, per the checkbox, and control passes to loginDone in the base class. An
 * SMS inbox observer is registered in onCreate and removed in onDestroy.
 */
package com.pelterel.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelterel.account.JoloAccount;
import com.pelterel.account.adapter.AccoutsListAdapter;
import com.pelterel.account.beans.ClientInfo;
import com.pelterel.account.beans.UserBean;
import com.pelterel.account.net.AccountNet;
import com.pelterel.account.net.datasource.login.LoginData;
import com.pelterel.account.sms.SMSContentObserver;
import com.pelterel.account.ui.datamgr.DataManagerCallBack;
import com.pelterel.account.ui.datamgr.LoginDataManager;
import com.pelterel.account.ui.dialog.CustomWaitingDialog;
import com.pelterel.account.util.JoloAccoutUtil;
import com.pelterel.account.util.ResourceUtil;
import com.pelterel.account.util.ToastUtils;

public class LoginActivity extends LoginEvtActivity {
	/** 记住密码使用的默认密码 */
	private static final String DEFAULT_PWD_STRING="dp8#**";
	private ListView accoutLV;
	private AccoutsListAdapter accountsAdapter;
	/**
	 * Account last picked from the list or restored in onResume, and null until then. Its user's
	 * stored password is what a placeholder login sends.
	 */
	private JoloAccount chooseAccount;
	private EditText usernameET;
	private EditText passwordET;
	private CheckBox savePwdCBox;
	private Button registerBtn;
	private Button bindBtn;
	/**
	 * Mirrors the save-password checkbox. onSuccess reads it to decide whether the password stays
	 * in the saved account.
	 */
	private boolean isRememberPWD=true;
	
	private ImageView moreAccountIV;
	private ImageView moregameIV;
	/**
	 * Package of the first installed game app found in onCreate, launched by moregameListener.
	 */
	private String pkg;

	/**
	 * Static, so it is shared by the whole process rather than held per instance. It is set only
	 * through setLoginActivityFlag and cleared when any instance is destroyed.
	 */
	private static boolean isCreated = false;
	private LoginDataManager loginDataManager = null;

	private SMSContentObserver smsContentObserver;
	
	/**
	 * Name typed at the last doLogin call, kept so onSuccess can record it together with the user.
	 */
	private String loginName;
	
	/**
	 * Handles a reply that reached the server. Only code 200 with a user logs in. The two known
	 * error codes show a toast, and any other code shows nothing.
	 */
	public void onSuccess(LoginData data) {
		switch(data.reponseCode) {
		case 200: {
			if(null != data.user) {
				// Flag bits passed to updateCurUserInfo. They stay 0 when the box is unchecked,
				// and the password is then cleared from the user before it is recorded.
				int isRememberpwd = 0;
				if(isRememberPWD) {
					isRememberpwd |= JoloAccount.FLAG_REMEMBER_PWD;// 设置是否记住密码
				} else {
					data.user.password = null;
				}
				// 记录当前登陆用户的信息
				JoloAccoutUtil.updateCurUserInfo(data.user, isRememberpwd, loginName);
				loginDone(data);
			} else {
				
				ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this,"jolo_toast_net_error"));
			}
		} break;
		case 90030002: { // 用户名不存在
			ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this,"jolo_login_toast_uname_error"));
			break;
		}
		case 90030004: { // 密码错误，请重新输入
			ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this,"jolo_login_toast_pwd_error"));
			break;
			}
		}
	}
	
	private void onFailed() {
		ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this,"jolo_toast_net_error"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(this, "jolo_activity_login"));
		setTitle(ResourceUtil.getStringResIDByName(this,"jolo_login_title"));
		TextView versionTV=(TextView) findViewById(ResourceUtil.getIdResIDByName(this, "jolo_version"));
		versionTV.setText("版本号: V"+ClientInfo.getInstance(this).apkVerName);
		usernameET = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "login_username_et"));
		// The watcher uses accountsAdapter and moreAccountIV, which are assigned further down
		// in onCreate. It is safe only while no text change fires before they are set.
		usernameET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// filterAccout returns how many saved accounts match the typed text. With no match
				// the list is hidden, but the more-accounts arrow keeps whatever visibility it
				// had.
				int size=accountsAdapter.filterAccout(s.toString());
				if(size>0){
					accoutLV.setVisibility(View.VISIBLE);
					moreAccountIV.setVisibility(View.VISIBLE);
				} else {
					accoutLV.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		passwordET = (EditText) findViewById(ResourceUtil.getIdResIDByName(this, "login_pwd_et"));
		passwordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's done key submits the login.
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					doLogin(v);
					return true;
				}
				return false;
			}
		});
		
		//更多游戏中心的入口
		moregameIV=(ImageView)findViewById(ResourceUtil.getIdResIDByName(this, "moregames_iv"));
		// The packages are tried in this order, and the first installed one wins. If none is
		// installed the icon opens a web page instead, so the icon is visible in both cases.
		boolean hasGame=true;
		if(JoloAccoutUtil.isAppExist(this, "com.socogame.ppc")){
			pkg="com.socogame.ppc";
		} else if(JoloAccoutUtil.isAppExist(this, "com.socogame.ppc1")){
			pkg="com.socogame.ppc1";
		}else if(JoloAccoutUtil.isAppExist(this, "com.joloplay.gamecenter")){
			pkg="com.joloplay.gamecenter";
		} else if(JoloAccoutUtil.isAppExist(this, "com.joloplay.dixintong.gz")){
			pkg="com.joloplay.dixintong.gz";
		} else {
			hasGame=false;
		}
		if(hasGame){
			moregameIV.setOnClickListener(moregameListener);
			moregameIV.setVisibility(View.VISIBLE);
		} else{
			moregameIV.setOnClickListener(loadGamezoneListener);
			moregameIV.setVisibility(View.VISIBLE);
		}
		savePwdCBox=(CheckBox) findViewById(ResourceUtil.getIdResIDByName(this, "savepwd_cb"));
		savePwdCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When setSelectAccount changes this box, this listener runs, so isRememberPWD
				// follows the chosen account's stored setting.
				if(isChecked){
					isRememberPWD=true;
				} else {
					isRememberPWD=false;
				}
				
			}
		});
		accoutLV=(ListView)findViewById(ResourceUtil.getIdResIDByName(this, "accout_lv"));
		AccoutsListAdapter.AccountUpdateListener accountListener=new AccoutsListAdapter.AccountUpdateListener() {
			
			@Override
			public void onAccountListener(JoloAccount account) {
				// Reacts only when the reported account is the one currently chosen: both fields
				// are cleared, and the list and arrow are hidden once JoloAccoutUtil.isEmpty()
				// holds.
				if(null==account) return;
				if(account==chooseAccount){
					usernameET.setText("");
					passwordET.setText("");
					if(JoloAccoutUtil.isEmpty()){
						moreAccountIV.setVisibility(View.INVISIBLE);
						accoutLV.setVisibility(View.INVISIBLE);
					}
				}
				
			}
		};
		// The adapter gets the application context, not the activity.
		accountsAdapter=new AccoutsListAdapter(LoginActivity.this.getApplicationContext(), accountListener);
		accoutLV.setAdapter(accountsAdapter);
		// The list starts hidden. It is shown by typing a matching name or by tapping the arrow.
		accoutLV.setVisibility(View.INVISIBLE);
		accoutLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setSelectAccount(accountsAdapter.getItem(position));
			}
		});
		moreAccountIV=(ImageView) findViewById(ResourceUtil.getIdResIDByName(this, "more_iv"));
		if (JoloAccoutUtil.isEmpty()) {
			moreAccountIV.setVisibility(View.INVISIBLE);
		}
		moreAccountIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the list. Opening it first resets the adapter to all accounts, which
				// undoes any filter left from typing.
				if (accoutLV.isShown()) {
					accoutLV.setVisibility(View.INVISIBLE);
				} else {
					accountsAdapter.setAllAcounts();
					accoutLV.setVisibility(View.VISIBLE);
					moreAccountIV.setVisibility(View.VISIBLE);
				}

			}
		});
		ImageView backIV = (ImageView) findViewById(ResourceUtil.getIdResIDByName(this, "action_bar_back"));
		backIV.setVisibility(View.INVISIBLE);
		bindBtn=(Button)findViewById(ResourceUtil.getIdResIDByName(this, "bind_phone_btn"));
		registerBtn = (Button) findViewById(ResourceUtil.getIdResIDByName(this, "register_btn"));
		// The observer is given the base class handler and watches the inbox URI and its
		// descendants. It is unregistered in onDestroy.
		Uri smsUri = Uri.parse("content://sms/inbox");
		smsContentObserver = new SMSContentObserver(handler);
		getContentResolver().registerContentObserver(smsUri, true, smsContentObserver);
	}
	
	/**
	 * A null account only hides the list. An account without a user still becomes chooseAccount,
	 * but it fills nothing and returns before the list is hidden. Otherwise the name, the password
	 * field, the checkbox and the bind button follow the account, and JoloAccoutUtil records its
	 * user as current.
	 */
	private void setSelectAccount(JoloAccount selAccount) {
		if (selAccount != null) {
			chooseAccount=selAccount;
			UserBean user = chooseAccount.getUser();
			if(user == null){
				return;
			}
			usernameET.setText(chooseAccount.getLoginStr());
			boolean isPwdRemembered = chooseAccount.isRememberPWD();
			if (isPwdRemembered) {
				// The stored password itself is not shown here. The placeholder stands in for it,
				// and doLogin maps it back.
				passwordET.setText(DEFAULT_PWD_STRING);
				savePwdCBox.setChecked(true);
			} else {
				savePwdCBox.setChecked(false);
				passwordET.setText("");
			}
			if (chooseAccount.isUnchangePWD()) {
				ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this,"jolo_modify_pwd_tip"));
			}
			if (chooseAccount.hasBindPhone()) {
				bindBtn.setVisibility(View.GONE);
			}else{
				bindBtn.setVisibility(View.VISIBLE);
			}
			JoloAccoutUtil.selectCurUser(user);
		}
		accoutLV.setVisibility(View.INVISIBLE); 
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume picks the last logged-in account. Later resumes reapply the chosen
		// account, which resets the name, password field and checkbox to its stored state and
		// discards edits made before leaving.
		if (chooseAccount==null) {
			JoloAccount account=JoloAccoutUtil.getLastLoginAccount();
			setSelectAccount(account);
		} else {
			setSelectAccount(chooseAccount); //设置登陆账户
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Clearing isCreated here makes
		// hasCreateLoginActivity report false once this screen is gone.
		getContentResolver().unregisterContentObserver(smsContentObserver);
		isCreated=false;
	}
	
	private View.OnClickListener moregameListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};

	private View.OnClickListener loadGamezoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://gamezone.example/page?id=gc"));
			startActivity(intent);
		}
	};

	public void onClear(View v) {
		usernameET.setText("");
	}

	public void forgetPwd(View v) {
		Intent intent = new Intent(this, RegisterPhoneActivity.class);
		intent.putExtra("auth_type", 2);
		startActivity(intent);
	}

	public void doLogin(View v) {
		// loginName is stored before validation, so a rejected attempt still overwrites it.
		loginName = usernameET.getText().toString();
		String pwd = passwordET.getText().toString();
		if(null==loginDataManager)
			loginDataManager = new LoginDataManager(uiCallBack);
		// The placeholder counts only while an account is chosen. It then skips the length checks
		// and sends that account's stored password. Without a chosen account the same text is
		// checked like any other password.
		if (DEFAULT_PWD_STRING.equals(pwd)&&chooseAccount!=null) {// 记住密码的默认密码。
			loginDataManager.doRememberPwdLogin(loginName, 
					chooseAccount.getUser().password);
			CustomWaitingDialog.showWaitDlg(this);
			return;
		}
		// Both inputs need at least 6 characters, and the name is checked first. For example, a
		// 5-character name is rejected even when the password is valid. Neither input is trimmed.
		if (loginName.length() < 6) {
			ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this,"jolo_login_toast_uname_input_error"));
			return;
		}else if (pwd.length() < 6) {
			ToastUtils.showToast(this, ResourceUtil.getStringResIDByName(this,"jolo_login_toast_pwd_input_error"));
			return;
		}
		loginDataManager.doLogin(loginName, pwd);
		// The dialog is closed by uiCallBack when the reply arrives, or by onPause in the base
		// class.
		CustomWaitingDialog.showWaitDlg(this);
	}
	
	private DataManagerCallBack uiCallBack = new DataManagerCallBack() {
		@Override
		public void onBack(int flag, int reqid, int reqSender, Object obj) {
			// The wait dialog is closed for any flag, including unknown ones.
			switch (flag) {
			case AccountNet.FLAG_SUCCESS:
				// On success the payload is cast to LoginData, and onSuccess then checks its
				// response code.
				onSuccess((LoginData) obj);
				break;
			case AccountNet.FLAG_FAILED:
				onFailed();
				break;
			}
			CustomWaitingDialog.dismissWaitDlg();
		}
	};
	

	public void findPwd(View v) {
		
		Intent intent = new Intent(this, ModifyPwdActivity.class);
		startActivity(intent);
	}

	public void doRegister(View v) {
		Intent intent = new Intent(this, RegisterOptionActivity.class);
		// With request code 100, an OK result makes the base class pass the data up to this
		// activity's caller and finish.
		startActivityForResult(intent, 100);
	}

	
	/**
	 * Called from outside. The flag is static, so it outlives any single instance until onDestroy
	 * clears it.
	 */
	public static void setLoginActivityFlag() {
		isCreated = true;
	} 
	
	public static boolean hasCreateLoginActivity() {
		return isCreated;
	}
}
