/*
 * Runs one payment request: run loads native libraries, shows a progress dialog, initialises
 * config and asks ApiModel to start the first request, while modelCallBack takes the outcome and
 * routes it onward. State lives in static fields, so run must come before modelCallBack, and a
 * second run replaces the first one's activity and dialog.
 */
package com.bramelio.plugin.api;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bramelio.plugin.Presenter.impl.Presenter;
import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.manager.route.InnerRooteManager;
import com.bramelio.plugin.manager.so.SoManager;
import com.bramelio.plugin.model.ApiModel;

import java.util.HashMap;

/**
 * 支付平台的微信插件提供者。 
 * 微信默认App支付插件中心
 * 
 */

public class IPPlugin implements Presenter {

	private static Activity visitor = null;
	private static ProgressDialog loading = null; //加载层
	private static ApiModel model = null;

	private void setEnvType(Boolean isProductionEnv) {
		PluginConfig.flag.ENV_TYPE = isProductionEnv;
	}

	// 唯一接口 传入：data
	public static void run(Activity activity, String msg) {
		SoManager.getInstance().setContext(activity.getApplicationContext()).loadSoLibrary(); // load so lib.
		 visitor = activity;
		 loading = new ProgressDialog(activity,
		 ProgressDialog.THEME_HOLO_LIGHT);
		 loading.setMessage("支付安全环境扫描");
		 loading.show();
		 // 初始化配置文件
		 PluginConfig.init(visitor.getApplicationContext(), false);
		 // 初始处理
		 model = new ApiModel(new IPPlugin(), loading);
		 model.toB001(msg);
	}

	/**
	 * 处理返回消息
	 * 
	 * @param message
	 */
	@Override
	public void modelCallBack(TaskMessage message) {
		loading.dismiss();
		String status = message.status;
		// Status 01 or 02 sends the error code and message back; any other status is read as
		// success.
		if (status.equals("01") || status.equals("02")) {
			// 发送错误信息到微信
			String errorCode = message.errorCode;
			String respMsg = message.respMsg;
			InnerRooteManager.toWechatPlugin(visitor, errorCode,
					respMsg);
		} else {
			HashMap<String, String> resp_params = message.mask;
			String payChannelType = resp_params.get("payChannelType");
			String mhtOrderNo = resp_params.get("mhtOrderNo");
			String appId = resp_params.get("appId");
			String payVoucher = resp_params.get("payVoucher");
			// 此处判断微信渠道，其他渠道需要重写或扩充
			if (payChannelType.equals("13")) {
				InnerRooteManager.toWechatPlugin(visitor, appId,
						mhtOrderNo, payVoucher); // 微信支付
			}
		}
	}

}
