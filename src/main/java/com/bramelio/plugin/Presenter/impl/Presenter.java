package com.bramelio.plugin.Presenter.impl;

import com.bramelio.plugin.core.task.dto.TaskMessage;

/**
 * Presenter 返回时调用
 * 
 */
public interface Presenter {
	/**
	 * 回调
	 * @param message
	 */
	public void modelCallBack(TaskMessage message);
}
