/*
 * Static environment checks: whether the host app declares a fixed set of permissions, whether an
 * order's pay channel is supported, the device's line number, network connectivity and whether the
 * caller runs on the main thread. The permission and channel lists are filled once in the static
 * block and only read afterwards; IPRemoteServices calls isLegalPayChannelType to reject orders
 * before B001 is sent.
 */
package com.bramelio.plugin.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.bramelio.plugin.conf.PluginConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *@ClassName    EnvScanner
 *@Description  环境扫描器
 */
public class EnvScanner {
	
	private static ArrayList<String> mustPermissions = new ArrayList<String>();
	private static ArrayList<String> legalPayChannelType = new ArrayList<String>();
	
	static{
		mustPermissions.add("android.permission.INTERNET");
		mustPermissions.add("android.permission.ACCESS_NETWORK_STATE");
		mustPermissions.add("android.permission.CHANGE_NETWORK_STATE");
		mustPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		mustPermissions.add("android.permission.READ_PHONE_STATE");
		mustPermissions.add("android.permission.ACCESS_WIFI_STATE");

		
		legalPayChannelType.add(PluginConfig.trans_type.wechat);
		
	}
	
	/**
	 * Counts each required permission at most once, because the inner loop breaks on the first
	 * case-insensitive match, so all six must be present and duplicates in the app's list cannot
	 * inflate the count. Any exception, including a null requestedPermissions when the app
	 * declares none, yields false.
	 */
	@SuppressLint("DefaultLocale")
	public static boolean checkPermissionOfApp(Activity ay){
		
		try{
			PackageManager pm = ay.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(ay.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] appPermissions = packageInfo.requestedPermissions;
			int i = 0;
			for(String must_permission : mustPermissions){
				for(String mer_permission : appPermissions){
					if(mer_permission.equalsIgnoreCase(must_permission)){
						i ++;
						break;
					}
				}
		    }
			if(i != mustPermissions.size()){
				return false;
			}
			return true;
		}catch(Exception e){
			return false;
		}
    }
	
	public static boolean isLegalPayChannelType(HashMap<String, String> order_msg){
		
		// An order without payChannelType passes; one that has it passes only with a value in
		// legalPayChannelType, which holds just "13".
		if(order_msg.containsKey("payChannelType")){
			String payChannelType = order_msg.get("payChannelType");
			if(legalPayChannelType.contains(payChannelType)){
				return true;
			}else{
				return false;
			}
		}else{
			// 未传payChannelType时视为合法
			return true;
		}
		
	}
	
	public static String getNativePhoneNumber(Context context)
	{

		TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		return telephoneManager.getLine1Number();
	}
	
	/**
	 *@Title checkNetStatus 
	 *@Description   检查网络状态
	 */
	public static boolean checkNetStatus(Context context)
	{
		
		ConnectivityManager netManager = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(null != netManager && null != netManager.getActiveNetworkInfo())
		{
			return netManager.getActiveNetworkInfo().isConnected();
		}

		return false;		
	}
	
	/**
	 *@return boolean
	 *@Title checkThreadType 
	 *@Description   判断线程类型
	 *
	 */
	public static boolean checkThreadType()
	{
		// Decided by thread name alone, compared case-insensitively, so any thread named main
		// passes.
		if(Thread.currentThread().getName().equalsIgnoreCase("main"))
		{
			return true;
		}
		return false;
	}
}
