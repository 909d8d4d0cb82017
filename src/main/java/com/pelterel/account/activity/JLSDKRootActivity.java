/*
 * Activity whose onCreate loads the locally saved accounts through JoloAccoutUtil.init right after
 * super.onCreate.
 */
package com.pelterel.account.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelterel.account.util.JoloAccoutUtil;

/**
 * 帐号界面的根: 读出本机保存的帐号
 */
public class JLSDKRootActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JoloAccoutUtil.init(this);
	}
}
