/*
 * Base for account-server replies: parse reads the shared code and msg from the decoded key/value
 * map, and subclasses override parse and isAccepted to add their own fields.
 */
package com.pelterel.account.net;

import java.util.Map;

/**
 * 账号服务器的应答: code 与 msg, 子类再读自己的字段
 */
public abstract class AbstractNetData {
	public int reponseCode;
	public String responseMsg;

	/** 服务器接受了请求 */
	public boolean isAccepted() {
		return 200 == reponseCode;
	}

	public void parse(Map<String, String> resp) {
		// Integer.parseInt throws when code is absent or not numeric; AccountNet.post catches that
		// and reports a failed request.
		reponseCode = Integer.parseInt(resp.get("code"));
		responseMsg = resp.get("msg");
	}
}
