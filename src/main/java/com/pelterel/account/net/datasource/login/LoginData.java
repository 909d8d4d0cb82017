/*
 * Login and registration reply: parse builds a UserBean only when userCode is present and reads
 * the two game signature fields that JoloAccoutUtil.setActivityResult passes back to the game.
 */
package com.pelterel.account.net.datasource.login;

import com.pelterel.account.beans.UserBean;
import com.pelterel.account.net.AbstractNetData;

import java.util.Map;

/**
 * 登录(及注册)应答: 用户与交给游戏的签名
 */
public class LoginData extends AbstractNetData {
	public UserBean user;
	public String gameSignature;
	public String gameSignatureInfo;

	@Override
	public boolean isAccepted() {
		return super.isAccepted() && null != user;
	}

	@Override
	public void parse(Map<String, String> resp) {
		super.parse(resp);
		if (null != resp.get("userCode")) {
			user = new UserBean();
			user.userName = resp.get("userName");
			user.userCode = resp.get("userCode");
			user.password = resp.get("password");
			user.bindphone = resp.get("bindphone");
		}
		gameSignature = resp.get("gameSignature");
		gameSignatureInfo = resp.get("gameSignatureInfo");
	}
}
