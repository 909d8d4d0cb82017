/*
 * Hands the payment voucher to an external app through an ACTION_VIEW intent, asks WeChatModel for
 * the trade status when the user comes back, and returns the result to the caller through
 * setResult and finish. The extras read in initData decide the path: an incoming errorCode or
 * respMsg skips the launch and returns failure at once. onResume counts resumes in flag so the
 * query runs only after returning from the launched app. modelCallBack then maps the query's
 * TaskMessage to a respCode of 00, 01, 02 or 03.
 */
package com.bramelio.plugin.inner_plugin.wechat_plugin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bramelio.plugin.Presenter.impl.Presenter;
import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.model.WeChatModel;
import com.bramelio.plugin.utils.L;
import com.bramelio.plugin.view.CommonAlertDialog;

public class WeChatNotifyActivity extends Activity implements Presenter {
	private String appId = null;
	private String mhtOrderNo = null;
	private String errorCode = null;
	private String errorMsg = null;
	private int flag = 0;
	private ProgressDialog loading = null;
	private AlertDialog dialog = null;
	private Bundle bundle = null;
	private WeChatModel model = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// bundle has to be read before initData and initUI, since both use it.
		bundle = this.getIntent().getExtras();
		L.i("进入微信通知页面");
		super.onCreate(savedInstanceState);
		this.initLoading();
		this.initData();
		this.initUI();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(android.R.style.Theme_Holo_InputMethod);
		model = new WeChatModel(this, loading);

	}

	public void initLoading() {
		loading = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		final WindowManager.LayoutParams lp = loading.getWindow().getAttributes();
		// An alpha of 0 makes the progress dialog's window itself transparent.
		lp.alpha = 0f;
		loading.getWindow().setBackgroundDrawable(
				new ColorDrawable(0x07000000));
		loading.getWindow().setAttributes(lp);

	}

	public void initData() {
		appId = bundle.getString("appId");
		mhtOrderNo = bundle.getString("mhtOrderNo");
		errorCode = bundle.getString("errorCode");
		errorMsg = bundle.getString("respMsg");
	}

	public void initUI() {
		this.setFinishOnTouchOutside(false);
		// Both extras being absent means a voucher launch; if no activity can handle the voucher
		// URI, the failure is returned as PE007 instead.
		if (errorCode == null && errorMsg == null) {
			loading.show();
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle
					.getString("payVoucher")));
			try {
				this.startActivity(intent);
			} catch (final ActivityNotFoundException e) {
				loading.dismiss();
				if (!this.isFinishing()) {
					this.jumpMerActivity("01", "PE007", "用户未安装微信客户端");
				}
			}
		} else {
			this.jumpMerActivity("01", errorCode, errorMsg);
		}
	}

	@Override
	public void modelCallBack(final TaskMessage message) {

		final String status = message.status;
		// A timeout status of 01 is reported to the caller as 03, and a status of 02 passes its
		// error through as 01.
		if (status.equals("01")) {
			this.jumpMerActivity("03", "PE002", "微信交易查询超时");
		} else {
			if (status.equals("02")) {
				this.jumpMerActivity("01", message.errorCode, message.respMsg);
			} else {
				// 服务态为00
				final String trans_status = message.respCode;
				if (trans_status.equals("A001")) {
					this.jumpMerActivity("00", null, null);
				} else if (trans_status.equals("A003")
						|| trans_status.equals("A004")) {
					if (PluginConfig.mht_flag.showConfirmDialog) {
						if (!this.isFinishing()) {
							dialog = new CommonAlertDialog(
									this,
									"提示",
									"是否继续完成微信支付?",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												final DialogInterface dialog,
												final int which) {
											// Taking one off the count keeps the next resume even:
											// flag drops from 2 to 1 here, goes back to 2 on the
											// resume after the relaunch, and the query runs once
											// more.
											flag = flag - 1;
											dialog.dismiss();
											final Intent intent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(bundle.getString("payVoucher")));
											WeChatNotifyActivity.this
													.startActivity(intent);

										}

									},
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												final DialogInterface dialog,
												final int which) {
											dialog.dismiss();
											if (loading != null) {
												loading.dismiss();
												L.i("微信通知进度条结束");
											}
											WeChatNotifyActivity.this
													.jumpMerActivity("02", null,
															null);
										}

									}).create();
							dialog.show();
						}
					} else {
						this.jumpMerActivity("02", null, null);
					}
				} else {
					// 其他交易状态(如支付失败)按未支付返回
					this.jumpMerActivity("02", null, null);
				}
			}
		}

	}

	// 每第二次恢复时查询交易状态
	@Override
	protected void onResume() {
		super.onResume();
		flag++;
		// The first resume after onCreate makes flag 1 and skips the query; returning from the
		// launched app makes it 2 and triggers the query.
		if (flag % 2 == 0) {
			model.queryWeChatTradeStatus(appId, mhtOrderNo);
		}
	}

	private void jumpMerActivity(final String resp_code,
			final String error_code, final String resp_msg) {
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		bundle.putString("respCode", resp_code);
		// Only failure codes 01 and 03 carry errorCode and respMsg; the result code is always 1,
		// and the outcome is read from respCode.
		if (resp_code.equals("01") || resp_code.equals("03")) {
			bundle.putString("errorCode", error_code);
			bundle.putString("respMsg", resp_msg);
		}
		intent.putExtras(bundle);
		this.setResult(1, intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Returning true reports every key-down as handled.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		L.i("微信通知Activity结束");
		// Dismissing here keeps the progress and confirm dialogs from staying attached to a
		// stopped activity.
		if (loading != null) {
			loading.dismiss();
			L.i("微信通知进度条结束");
		}

		if (dialog != null) {
			dialog.dismiss();
			L.i("微信对话框消失");
		}

	}

}
