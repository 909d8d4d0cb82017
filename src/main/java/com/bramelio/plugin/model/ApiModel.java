/*
 * Model that forwards every finished task's TaskMessage unchanged to its Presenter through
 * modelCallBack.
 */
package com.bramelio.plugin.model;

import android.app.ProgressDialog;

import com.bramelio.plugin.Presenter.impl.Presenter;
import com.bramelio.plugin.core.task.dto.TaskMessage;

/**
 * 插件API跳转URL API的模型层
 *
 */
public class ApiModel extends BaseModel {

	public ApiModel(Presenter visitor, ProgressDialog loading) {
		super(visitor, loading);
	}

	@Override
	public void taskCallBack(TaskMessage message) {
		visitor.modelCallBack(message);
	}

}
