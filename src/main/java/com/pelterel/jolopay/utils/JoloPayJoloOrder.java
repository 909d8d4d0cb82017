/*
 * Holds a game's order as ten string fields and converts it to and from a JSON string. toJsonOrder
 * writes the same keys the parsing constructor reads, so an order can round-trip through a string.
 * The amount stays a string here; OrderBean turns it into fen.
 */
package com.pelterel.jolopay.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏传入的订单 (json 串): 金额以分计
 */
public class JoloPayJoloOrder {

	private static final String TAG = "JoloPayJoloOrder";

	public String gamename;
	public String gamecode;
	public String gameorderid;
	public String productid;
	public String productname;
	public String productdes;
	public String amount;
	public String notifyurl;
	public String usercode;
	public String sessionid;

	public JoloPayJoloOrder(String gamename, String gamecode, String gameorderid, String productid, String productname,
			String productdes, String amount, String notifyurl, String usercode, String sessionid) {
		this.gamename = gamename;
		this.gamecode = gamecode;
		this.gameorderid = gameorderid;
		this.productid = productid;
		this.productname = productname;
		this.productdes = productdes;
		this.amount = amount;
		this.notifyurl = notifyurl;
		this.usercode = usercode;
		this.sessionid = sessionid;
	}

	/** 解析订单; 解析不了时各项为空 */
	public JoloPayJoloOrder(String jsonOrder) {
		// If construction or any read throws, the error is only logged and every field not yet
		// assigned stays null.
		try {
			JSONObject json = new JSONObject(jsonOrder);
			// optString yields an empty string for a missing key, so a JSON object without
			// "amount" gives an empty amount, which OrderBean then turns into 0.
			gamename = json.optString("gamename");
			gamecode = json.optString("gamecode");
			gameorderid = json.optString("gameorderid");
			productid = json.optString("productid");
			productname = json.optString("productname");
			productdes = json.optString("productdes");
			amount = json.optString("amount");
			notifyurl = json.optString("notifyurl");
			usercode = json.optString("usercode");
			sessionid = json.optString("sessionid");
		} catch (JSONException | NullPointerException e) {
			SLog.e(TAG, "order error: " + e);
		}
	}

	public String toJsonOrder() {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes that key, so null fields are left out of
			// the string and come back as empty strings when it is parsed again.
			json.put("gamename", gamename).put("gamecode", gamecode).put("gameorderid", gameorderid)
					.put("productid", productid).put("productname", productname).put("productdes", productdes)
					.put("amount", amount).put("notifyurl", notifyurl).put("usercode", usercode)
					.put("sessionid", sessionid);
		} catch (JSONException e) {
			SLog.e(TAG, "order error: " + e);
		}
		return json.toString();
	}
}
