/*
 * Runs a task chosen by function code with string parameters and returns a TaskMessage.
 */
package com.bramelio.plugin.core.task.impl;

import com.bramelio.plugin.core.task.dto.TaskMessage;

public interface Service {
	TaskMessage doWork(final int funcode, final String... params);
}
