/*
 * Starts WeChatNotifyActivity from a caller activity, packing either an error report or an order's
 * identifiers into the intent extras. Both overloads use request code 0, so the result comes back
 * to the caller's onActivityResult with that code.
 */
package com.bramelio.plugin.manager.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bramelio.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity;

public class InnerRooteManager {

	/**
	 * 微信支付请求跳转微信插件
	 * @param visitor 访问者
	 * @param error_code  错误码
	 * @param respMsg  错误描述
	 */
	public static void toWechatPlugin(Activity visitor, String error_code, String respMsg) {
        // This overload sends only "errorCode" and "respMsg", while the other sends only "appId",
        // "mhtOrderNo" and "payVoucher", so the two key sets never overlap.
        Intent car = new Intent(visitor, WeChatNotifyActivity.class);  
        Bundle container = new Bundle();  
        container.putString("errorCode", error_code);
        container.putString("respMsg", respMsg);
        car.putExtras(container);  
        visitor.startActivityForResult(car, 0);  
	}
	
	public static void toWechatPlugin(Activity visitor, String appId, String mhtOrderNo,
			String payVoucher) {

        Intent car = new Intent(visitor, WeChatNotifyActivity.class);  
        Bundle container = new Bundle();  
        container.putString("appId", appId);
        container.putString("mhtOrderNo", mhtOrderNo);
        container.putString("payVoucher", payVoucher);
        car.putExtras(container);  
        visitor.startActivityForResult(car, 0);  
	}

}
