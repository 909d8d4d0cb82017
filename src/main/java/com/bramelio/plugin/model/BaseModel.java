/*
 * Base for models that pack request data through IPPackDataManager and send it as a
 * BramelioPluginTask for the remote service, handing this model to the task. Subclasses supply
 * taskCallBack.
 */
package com.bramelio.plugin.model;

import android.app.ProgressDialog;

import com.bramelio.plugin.Presenter.impl.Presenter;
import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.task.BramelioPluginTask;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.model.impl.Model;

/**
 * 模型层基类 <br/>
 * 基本功能： <br/>
 *     - 封装发起订单的下单(B001)、查询交易状态(MQ001)的基础操作  <br/>
 * 使用流程： <br/>
 *     - 指定当前的"访问者"(Presenter) <br/> 
 *     - 传递的参数，先交给本模型进行"打包", 再交给回话任务<br/>
 */
public abstract class BaseModel implements Model {
	
	/**
	 * Set once by the constructor; subclasses call modelCallBack on it, so a null visitor fails
	 * when a result arrives.
	 */
	public Presenter visitor = null;
	
	public ProgressDialog loading = null;
	
	public BaseModel(Presenter visitor, ProgressDialog loading) {
		this.visitor = visitor;
		this.loading = loading;
	}

	/** 初始化插件 */
	public void toB001(String preSignStr) {
		String req_content = IPPackDataManager.packToB001InitPlugin(preSignStr);
		
		// The B001 task is given the shared loading dialog, while toMQ001 passes null in its
		// place.
		BramelioPluginTask task = new BramelioPluginTask(this, PluginConfig.service_code.remote_service,
				PluginConfig.remote_funcode.B001, loading);
		task.execute(req_content);
	}
	
	/** 查询交易的具体状态 */
	public void toMQ001(String appId, String mhtOrderNo) {
		String req_content = IPPackDataManager.packToMQ001QueryTradeStatus(appId, mhtOrderNo);
		
		BramelioPluginTask task = new BramelioPluginTask(this, PluginConfig.service_code.remote_service,
				PluginConfig.remote_funcode.MQ001, null);
		task.execute(req_content);
	}

}
