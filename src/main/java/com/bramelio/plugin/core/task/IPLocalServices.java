/*
 * Service for local work whose doWork returns null for every funcode; it keeps its own TaskMessage
 * and the task that created it.
 */
package com.bramelio.plugin.core.task;

import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.impl.Service;

/** 
 *@ClassName IPLocalServices 
 *@Description  本地服务类
 *
 */
public class IPLocalServices implements  Service
{

	private TaskMessage message = null;
	private BramelioPluginTask task = null;
	public IPLocalServices(BramelioPluginTask task)
	{
		message = new TaskMessage();
		this.task = task;
	}
	

	@Override
	public TaskMessage doWork(int funcode,String ... params) 
	{
		return null;
	}

}
