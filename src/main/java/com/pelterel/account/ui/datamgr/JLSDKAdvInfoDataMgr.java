/*
 * Fetches game parameters keyed by the app's package name and caches the reply in static fields.
 * getGameAdv stays null until a request succeeds, and gameQQ is copied to JLSDKParamsDataMgr.
 */
package com.pelterel.account.ui.datamgr;

import android.content.Context;

import com.pelterel.account.net.AccountNet;
import com.pelterel.account.net.beans.SdkAdvInfo;

/**
 * 游戏的公告与客服 QQ, 登录界面打开时从账号服务器取
 */
public class JLSDKAdvInfoDataMgr {
	private static SdkAdvInfo gameAdv;

	public static void loadGameParams(Context context) {
		AccountNet.post("gameparams", AccountNet.params("pkg", context.getPackageName()), new SdkAdvInfo(),
				new DataManagerCallBack() {
					@Override
					public void onBack(int flag, int reqid, int reqSender, Object obj) {
						// Only the transport flag is checked here, not the server's code.
						if (AccountNet.FLAG_SUCCESS == flag) {
							gameAdv = (SdkAdvInfo) obj;
							JLSDKParamsDataMgr.setGameQQ(gameAdv.gameQQ);
						}
					}
				});
	}

	public static SdkAdvInfo getGameAdv() {
		return gameAdv;
	}
}
