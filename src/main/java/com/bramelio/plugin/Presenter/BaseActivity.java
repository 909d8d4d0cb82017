/*
 * Base activity that builds a shared progress dialog, then hands data and view setup to
 * subclasses, which also receive task results through the Presenter callback.
 */
package com.bramelio.plugin.Presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import com.bramelio.plugin.Presenter.impl.Presenter;

/**
 * 提供activity的抽象类
 * 
 */
public abstract class BaseActivity extends Activity implements Presenter {
	public ProgressDialog loading = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initData and initUI so subclass setup can already use the loading field.
		initLoading();
		initData();
		initUI();
	}

	/**
	 * 初始化加载层
	 */
	public void initLoading() {
		loading = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		WindowManager.LayoutParams lp = loading.getWindow().getAttributes();
		// Alpha and background are set on the dialog's own window, not the activity's.
		lp.alpha = 0f;
		loading.getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));
		loading.getWindow().setAttributes(lp);
	}

	/**
	 * 由子类具体实现界面初始化。
	 */
	public abstract void initUI();

	/**
	 * 由子类具体实现数据初始化。
	 */
	public abstract void initData();

}
