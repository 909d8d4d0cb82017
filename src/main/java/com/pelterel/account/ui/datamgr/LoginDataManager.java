/*
 * Wraps the two login requests. Each posts the user name and a password value with a fresh
 * LoginData and delivers the result to the shared callback on the main thread.
 */
package com.pelterel.account.ui.datamgr;

import com.pelterel.account.net.AccountNet;
import com.pelterel.account.net.datasource.login.LoginData;

/**
 * 登录请求, 结果(LoginData)在主线程回调
 */
public class LoginDataManager {
	private final DataManagerCallBack callBack;

	public LoginDataManager(DataManagerCallBack callBack) {
		this.callBack = callBack;
	}

	public void doLogin(String name, String pwd) {
		AccountNet.post("login", AccountNet.params("userName", name, "password", pwd), new LoginData(), callBack);
	}

	/** 记住密码登录: 发回服务器上次给的密码凭据 */
	public void doRememberPwdLogin(String name, String savedPwd) {
		AccountNet.post("rememberlogin", AccountNet.params("userName", name, "password", savedPwd), new LoginData(), callBack);
	}
}
