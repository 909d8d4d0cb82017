/*
 * Runs the remote payment flow on BramelioPluginTask's background thread. B001 parses and checks
 * the order, posts it, and on success chains straight into B002 to fetch a voucher; MQ001 queries
 * trade status with limited retries. Every request goes through sendBramelioServer, which turns a
 * failed exchange into null, and IPRSUtil builds results over the one TaskMessage this instance
 * shares with it.
 */
package com.bramelio.plugin.core.task;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.EnvScanner;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.impl.Service;
import com.bramelio.plugin.core.task.utils.IPRSUtil;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.utils.HttpUtil;
import com.bramelio.plugin.utils.L;
import com.bramelio.plugin.utils.PluginTools;

import java.util.Date;
import java.util.HashMap;

/**
 *@ClassName    IPRemoteServices
 *@Description  远程服务类
 *
 */
public class IPRemoteServices implements Service {

	private TaskMessage message = null;

	private BramelioPluginTask task = null;

	private IPRSUtil util = null;// 工具类

	/**
	 * Counts both network retries and status re-queries in toMQ001; it starts at 0 and only grows,
	 * so both kinds of retry draw on one budget.
	 */
	private int call_bramelio_progress;// 调用ipaynow处理进度

	public IPRemoteServices(BramelioPluginTask task) {
		message = new TaskMessage();
		util = new IPRSUtil(message);
		this.task = task;
		call_bramelio_progress = 0;
	}

	@Override
	public TaskMessage doWork(int funcode, String... params) {

		switch (funcode) {
		case PluginConfig.remote_funcode.B001:
			return toB001(params);
		case PluginConfig.remote_funcode.B002:
			// B002结果不返回，之后继续走交易查询
			toB002(params);
		// Reached directly for MQ001 and by fall-through after B002 with the same params, so the
		// query then sends params[0] of the B002 call.
		case PluginConfig.remote_funcode.MQ001:
			return toMQ001(params);
		default:
		    return null;
		}
	}

	/*******************************************************************
	 *@return                TaskMessage
	 *@description  B001 订单初始化
	 ******************************************************************/
	private TaskMessage toB001(String... params) {

		// 设置等待文字
		task.setLoadingMessage("订单初始化中...");
		
		// Raw order query string; parseQString turns it into the key-value map used for the
		// channel check and later merged into the B002 request.
		String req = params[0];

		// 将订单数据转键值对
		HashMap<String, String> order_msg = PluginTools.parseQString(req, false);

		// 校验支付渠道是否合法，若不合法，返回预置错误码
		if (!EnvScanner.isLegalPayChannelType(order_msg)) {
			return util.callPluginErrorMsg("PE001", "插件不支持该渠道交易");
		}

		// 订单初始化
		String resp = sendBramelioServer(PluginConfig.net_config.bramelio_url,
				req);
		if (resp == null) {
			return util.callNetTimeOut();
		}

		// 返回值解析成键值对
		HashMap<String, String> resp_params = IPPackDataManager.unpackBramelioResp(resp);
		// 获取响应码
		String resp_code = resp_params.get("responseCode");
		// 若初始化失败返回预置错误码
		if (!resp_code.equals(PluginConfig.status_code.bramelio_success_status)) {
			return util.callBramelioErrorMsg(resp_code, resp_params);
		}
		// 成功后继续发起B002
		HashMap<String, String> success_params = new HashMap<String, String>();
		// Filtering runs before the merge, and order values are added last, so on a shared key the
		// order's value wins over the server's.
		util.b001ParamsFilter(order_msg, resp_params);
		success_params.putAll(resp_params);
		success_params.putAll(order_msg);
		return initInnerPlugin(success_params);
	}

	
	private TaskMessage initInnerPlugin(HashMap<String, String> b001_success_params )
	{
		// 初始化渠道
		String channel_type = b001_success_params.get("payChannelType");
		String appId = b001_success_params.get("appId");
		String nowPayOrderNo = b001_success_params.get("nowPayOrderNo");
		String orderSysReserveSign = b001_success_params.get("orderSysReserveSign");
		// The channel type travels alongside the request so toB002 can put it back into the parsed
		// reply.
		String req_content = IPPackDataManager.packToB002GetVoucher(appId, nowPayOrderNo, orderSysReserveSign, channel_type);
		return toB002(req_content, channel_type);
	}
	
	private TaskMessage toB002(String... params) {
		String req = params[0];
		String channel_type = params[1];
		// 设置等待文字
		task.setLoadingMessage("支付安全扫描");
		
		// 推单初始化
		String resp = sendBramelioServer(PluginConfig.net_config.bramelio_url,
				req);
		if (resp == null) {
			return util.callNetTimeOut();
		}

		// 返回值解析成键值对
		HashMap<String, String> resp_params = IPPackDataManager.unpackBramelioResp(resp);
		// Added after parsing so that both the success and the error message carry the channel.
		resp_params.put("payChannelType", channel_type);
		String resp_code = resp_params.get("responseCode");
		if (!resp_code.equals(PluginConfig.status_code.bramelio_success_status)) {
			return util.callBramelioErrorMsg(resp_code, resp_params);
		}
		// 成功返回结果
		HashMap<String, String> success_params = new HashMap<String, String>();
		util.b002ParamsFilter(resp_params);
		success_params.putAll(resp_params);
		// Set explicitly so that BramelioPluginTask keeps these codes instead of stamping its own.
		message.service_code = PluginConfig.service_code.remote_service;
		message.funcode = PluginConfig.remote_funcode.B002;
		return util.callBramelioSuccessMsg(resp_code, success_params);

	}
	
	/*******************************************************************
	 *@param params            查询请求数据
	 *@return                  TaskMessage
	 *@description    交易状态查询
	 ******************************************************************/
	private TaskMessage toMQ001(String... params) {

		// 设置等待文字
		task.setLoadingMessage("查询交易结果...");
		
		String req = params[0];

		// 发送数据
		String resp = sendBramelioServer(PluginConfig.net_config.bramelio_url,
				req);
		if (resp == null) {
			// With no reply, retries up to twice, sleeping 100 ms and then 200 ms because the
			// counter is pre-incremented, then reports a timeout; after a retry the shared message
			// is returned.
			if (call_bramelio_progress >= 2) {
				return util.callNetTimeOut();
			}
			
				delayTime(100 * (++call_bramelio_progress));
				toMQ001(req);	

			return message;

		}
		// 返回值解析
		HashMap<String, String> resp_params = IPPackDataManager.unpackBramelioResp(resp);
		//获取响应码
		String resp_code = resp_params.get("responseCode");
		// Only A002 is an error here; any other response code is handled as a status reply.
		if (resp_code.equals(PluginConfig.status_code.bramelio_fail_status)) {
		  return util.callBramelioErrorMsg(resp_code, resp_params);
		}
		HashMap<String, String> success_params = new HashMap<String, String>();
		util.mq001ParamsFilter(resp_params);
		success_params.putAll(resp_params);
		String trans_status = resp_params.get("transStatus");
		// 交易状态为A003或A004时，延时后再查询一次
		if (trans_status.equals("A003")|| trans_status.equals("A004")) 
		{
			// A003 or A004 triggers a single re-query after 200 ms, unless the counter is already
			// 1 or more from a network retry or an earlier re-query. Example: first reply A003
			// with the counter at 0 leads to a sleep, the counter becomes 1 and the query runs
			// again; a second A003 is then returned as it is.
			if (call_bramelio_progress >= 1) 
			{
				return util.callBramelioSuccessMsg(trans_status, success_params);
			}
			delayTime(200);

			if(call_bramelio_progress < 1)
			{
				call_bramelio_progress ++;
				// 递归
				return toMQ001(req);
			}

		}
		return util.callBramelioSuccessMsg(trans_status, success_params);
	}

	/**
	 * @param url   请求地址
	 * @param data  请求数据
	 * @return      去除首尾空白的响应，通讯失败时为null
	 */
	private String sendBramelioServer(String url, String data) {
		// 记录发送时间
		Date curDate = new Date(System.currentTimeMillis());
		// 发送数据
		String resp = HttpUtil.post(url, data);
		
		Date endDate = new Date(System.currentTimeMillis());
		L.i("通讯消耗时长:"+(endDate.getTime() - curDate.getTime())+"ms");
		 
		// A reply equal to the fixed failure text is handled the same as no reply.
		if (resp == null
				|| resp.equals("中小开发者HTTPS服务通讯失败")) {
			return null;
		}

		return resp.trim();
	}

	private void delayTime(int time) {
		try {
			// Blocks the calling thread, which here is the task's background thread; an
			// interruption is only logged.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			L.e("延时超时异常");
		}
	}

}
