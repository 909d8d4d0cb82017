/*
 * Maps a PluginConfig.service_code value to a new Service bound to the given task: 0 gives
 * IPLocalServices, 1 gives IPRemoteServices, and any other value returns null.
 */
package com.bramelio.plugin.core.task;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.task.impl.Service;

/** 
 *@ClassName ServiceFactory 
 *@Description  按service代码创建服务
 *
 */
public class ServiceFactory {

	public static Service getServiceManager(BramelioPluginTask task , int service_type)
	{
		switch(service_type)
		{
			case PluginConfig.service_code.local_service :
				return new IPLocalServices(task);
			case PluginConfig.service_code.remote_service :
				return new IPRemoteServices(task);
		}
		return null;
	}
}
