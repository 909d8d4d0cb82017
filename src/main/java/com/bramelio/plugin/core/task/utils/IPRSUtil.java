/*
 * Fills one shared TaskMessage with a task's outcome. Every call method writes fields of the
 * message given to the constructor and returns that same object, so a later call overwrites an
 * earlier one. A network timeout yields status 01, plugin or server errors yield 02 and success
 * yields 00. The ParamsFilter methods strip keys in place from request and response maps, so a map
 * filtered before it is passed in as mask is stored without those keys.
 */
package com.bramelio.plugin.core.task.utils;

import com.bramelio.plugin.core.task.dto.TaskMessage;

import java.util.HashMap;

public class IPRSUtil {
	private TaskMessage message = null;

	public IPRSUtil(final TaskMessage message) {
		this.message = message;
	}

	public TaskMessage callNetTimeOut() {
		message.status = "01";
		message.respCode = "01";
		message.errorCode = "PE002";
		message.respMsg = "网络通讯超时";
		return message;
	}

	public TaskMessage callPluginErrorMsg(final String error_code,
			final String errorMsg) {
		message.status = "02";
		message.respCode = "02";
		message.errorCode = error_code;
		message.respMsg = errorMsg;
		return message;
	}

	/**
	 * The error code and text come from index 0 and 1 of getBramelioErrorMsg's result, and the
	 * response map is stored as mask as given.
	 */
	public TaskMessage callBramelioErrorMsg(final String resp_code,
			final HashMap<String, String> resp_params) {
		final String[] error_msg = this.getBramelioErrorMsg(resp_code,
				resp_params);
		message.status = "02";
		message.respCode = resp_code;
		message.errorCode = error_msg[0];
		message.respMsg = error_msg[1];
		message.mask = resp_params;
		return message;
	}

	public TaskMessage callBramelioSuccessMsg(final String resp_code,
			final HashMap<String, String> success_params) {
		// Only status, respCode and mask are written, so errorCode and respMsg keep whatever the
		// message already held.
		message.status = "00";
		message.respCode = resp_code;
		message.mask = success_params;
		return message;
	}

	private String[] getBramelioErrorMsg(final String resp_code,
			final HashMap<String, String> resp_params) {
		// Only code A002 with a responseMsg yields a parsed pair; any other code, or a missing
		// responseMsg, gets the fixed A002 pair.
		if (resp_code.equals("A002")) {
			if (resp_params.containsKey("responseMsg")) {
				return this.parseErrorMsg(resp_params.get("responseMsg"));
			} else {
				return new String[] { "A002", "未知错误" };
			}
		} else {
			return new String[] { "A002", "未知错误" };
		}
	}

	private String[] parseErrorMsg(final String errorMsg) {
		// A responseMsg of E1#text splits into {E1, text}, giving errorCode E1 and respMsg text.
		return errorMsg.split("#");
	}

	/**
	 * Removes keys from both maps in place, and HashMap.remove ignores keys that are absent.
	 */
	public void b001ParamsFilter(final HashMap<String, String> req_params,
			final HashMap<String, String> resp_params) {
		req_params.remove("mhtOrderType");
		req_params.remove("mhtCurrencyType");
		req_params.remove("mhtOrderDetail");
		req_params.remove("mhtOrderTimeOut");
		req_params.remove("mhtOrderStartTime");
		req_params.remove("notifyUrl");
		req_params.remove("mhtCharset");
		req_params.remove("mhtReserved");
		req_params.remove("mhtSignType");
		req_params.remove("mhtSignature");
		resp_params.remove("funcode");
		resp_params.remove("responseMsg");
		resp_params.remove("responseTime");
	}

	public void b002ParamsFilter(final HashMap<String, String> resp_params) {
		resp_params.remove("funcode");
		resp_params.remove("responseTime");
		resp_params.remove("responseMsg");

	}

	/**
	 * B003 responses drop the same keys as B002.
	 */
	public void b003ParamsFilter(final HashMap<String, String> resp_params) {
		this.b002ParamsFilter(resp_params);

	}

	public void mq001ParamsFilter(final HashMap<String, String> resp_params) {
		resp_params.remove("appId");
		resp_params.remove("mhtOrderNo");
		resp_params.remove("mhtOrderName");
		resp_params.remove("mhtOrderType");
		resp_params.remove("mhtCurrencyType");
		resp_params.remove("mhtOrderAmt");
		resp_params.remove("mhtOrderTimeOut");
		resp_params.remove("mhtOrderStartTime");
		resp_params.remove("mhtCharset");
		resp_params.remove("deviceType");
		resp_params.remove("payChannelType");
		resp_params.remove("settleAmt");
		resp_params.remove("responseTime");
		resp_params.remove("signType");
		resp_params.remove("signature");
	}
}
