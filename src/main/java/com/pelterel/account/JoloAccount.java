/*
 * Represents one locally saved account. The login string is fixed at construction; the user and
 * the flag bits can be replaced in place.
 */
package com.pelterel.account;

import android.text.TextUtils;

import com.pelterel.account.beans.UserBean;

/**
 * 本地保存的一个帐号
 */
public class JoloAccount {
	/** flags bit 0: 记住密码 */
	public static final int FLAG_REMEMBER_PWD = 1;
	/** flags bit 1: 密码是服务器生成的, 还没有修改过 */
	public static final int FLAG_UNCHANGE_PWD = 2;

	private final String loginStr;
	private UserBean user;
	private int flags;

	/**
	 * Goes through update, so construction and later updates set the fields the same way.
	 */
	public JoloAccount(String loginStr, UserBean user, int flags) {
		this.loginStr = loginStr;
		update(user, flags);
	}

	/** 原地更新, 界面持有的引用随之更新 */
	public void update(UserBean user, int flags) {
		this.user = user;
		this.flags = flags;
	}

	public UserBean getUser() {
		return user;
	}

	public String getLoginStr() {
		return loginStr;
	}

	public int getFlags() {
		return flags;
	}

	public boolean isRememberPWD() {
		// A flags value of 3 makes both this and isUnchangePWD true.
		return (flags & FLAG_REMEMBER_PWD) != 0;
	}

	public boolean isUnchangePWD() {
		return (flags & FLAG_UNCHANGE_PWD) != 0;
	}

	/**
	 * A missing user or an empty bindphone both count as no bound phone.
	 */
	public boolean hasBindPhone() {
		return null != user && !TextUtils.isEmpty(user.bindphone);
	}
}
