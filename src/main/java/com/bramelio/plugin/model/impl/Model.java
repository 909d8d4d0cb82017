package com.bramelio.plugin.model.impl;

import com.bramelio.plugin.core.task.dto.TaskMessage;

/**
 * 模型层接口，任务结束时回调
 */
public interface Model {
	/**
	 * 任务回调
	 * @param message
	 */
	public void taskCallBack(TaskMessage message);
}
