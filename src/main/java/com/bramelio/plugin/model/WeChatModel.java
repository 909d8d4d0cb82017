/*
 * Model used only to query a trade's status. It sends an MQ001 request through the base class with
 * no loading dialog and passes each TaskMessage straight to the Presenter.
 */
package com.bramelio.plugin.model;

import android.app.ProgressDialog;

import com.bramelio.plugin.Presenter.impl.Presenter;
import com.bramelio.plugin.core.task.dto.TaskMessage;

/**
 * 插件API微信 - 模型层 <br/>
 * 
 * 当前的职责：<br/>
 *     - 只有一个功能：查询交易状态 <br/>
 */
public class WeChatModel extends BaseModel {
	
	public WeChatModel(Presenter visitor, ProgressDialog loading) {
		super(visitor, loading);
	}

	/** 查询交易状态 */
	public void queryWeChatTradeStatus(String appId, String mhtOrderNo) {
		super.toMQ001(appId, mhtOrderNo);
	}

	@Override
	public void taskCallBack(TaskMessage message) {
		visitor.modelCallBack(message);
	}
	
}
