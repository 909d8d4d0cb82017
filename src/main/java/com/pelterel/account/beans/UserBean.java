/*
 * Holds one account as the account server returns it; LoginData fills it and JoloAccoutUtil stores
 * every field.
 */
package com.pelterel.account.beans;

/**
 * 用户信息(账号服务器返回)
 */
public class UserBean {
	public String userName;
	public String userCode;
	/** 服务器给的密码凭据, 记住密码登录时发回 */
	public String password;
	public String bindphone;

	public void setBindPhone(String phone) {
		bindphone = phone;
	}
}
