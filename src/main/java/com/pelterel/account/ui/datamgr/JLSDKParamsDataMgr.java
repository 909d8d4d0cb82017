/*
 * Holds the gameQQ value in a static field. Only this package can set it, and it stays null until
 * the game-parameters load succeeds.
 */
package com.pelterel.account.ui.datamgr;

/**
 * 游戏参数: 客服 QQ (由 JLSDKAdvInfoDataMgr.loadGameParams 取得)
 */
public class JLSDKParamsDataMgr {
	private static String gameQQ;

	static void setGameQQ(String qq) {
		gameQQ = qq;
	}

	public static String getGameQQ() {
		return gameQQ;
	}
}
