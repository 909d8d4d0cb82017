/*
 * AsyncTask that runs one service call off the UI thread: the constructor picks a service through
 * ServiceFactory, onPreExecute shows the optional dialog, doInBackground hands the funcode and
 * params to that service, and onPostExecute passes the TaskMessage to the model. Services report
 * progress through setLoadingMessage, which publishProgress carries onto the UI thread.
 */
package com.bramelio.plugin.core.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.impl.Service;
import com.bramelio.plugin.model.impl.Model;

/** 
 *@ClassName BramelioPluginTask 
 *@Description  模版方法任务
 *
 * 
 */
public class BramelioPluginTask extends AsyncTask<String , String , TaskMessage>
{


	private Model model = null;

	private int service_type;
	
	private int funcode;
	
	private ProgressDialog loading = null;
	
	private Service service_manager = null;
	
	public BramelioPluginTask(Model model, int service_type,int funcode,ProgressDialog loading)
	{
		this.model = model;
		this.service_type = service_type;
		this.funcode = funcode;
		this.loading = loading;
		// service_type must be local_service or remote_service, since the factory returns null for
		// any other value.
		service_manager = ServiceFactory.getServiceManager(this, service_type);
	}
	
	
	protected void onPreExecute() 
	{
		super.onPreExecute();
		if(null != loading && !loading.isShowing())
		{
			loading.show();
		}

	}
	



	@Override
	protected TaskMessage doInBackground(String... params) 
	{
		return service_manager.doWork(funcode,params);
	}


	@Override
	protected void onProgressUpdate(String... values) 
	{
		if(null != loading)
			loading.setMessage(values[0]);
		super.onProgressUpdate(values);
	}
	


	public void setLoadingMessage(String message)
	{
		
		this.publishProgress(message);
	}
	
	@Override
	protected void onPostExecute(TaskMessage result) {
		super.onPostExecute(result);
		
		// Results that never set a funcode get this task's codes, so the model can tell which call
		// finished.
		if(result.funcode == PluginConfig.remote_funcode.funcode_null)
		{
			result.service_code = service_type;
			result.funcode = funcode;
		}
		
		
		model.taskCallBack(result);
	}

}
