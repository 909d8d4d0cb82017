/*
 * Central static configuration for the plugin: debug flags, the server address and MD5 key looked
 * up through PluginTools, request codes, status codes, pay-channel codes, colors, screen-based
 * sizes and generated view ids. Each nested holder class runs its initializers on first access, so
 * the lookups, screen reads and id generation happen lazily and once per process. IPRemoteServices
 * dispatches on remote_funcode and compares replies against status_code, EnvScanner checks
 * channels against trans_type, and BramelioPluginTask uses funcode_null to spot results whose
 * codes were never set.
 */
package com.bramelio.plugin.conf;

import android.content.Context;
import android.graphics.Color;

import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.utils.ScreenUtils;
import com.bramelio.plugin.utils.SdkCompatibleTools;

import java.util.ArrayList;

/** 
 *@ClassName    PluginConfig
 *@Description  插件控制总配置器,需要集中进行管理
 *
 */
public class PluginConfig 
{
	
	private static Context app_context = null;
	
	public static final class flag
	{
		public static boolean isDebug = false;
		
		public static boolean ENV_TYPE = true;
	}

	public static final class mht_flag
	{
		public static boolean showConfirmDialog = true;
	}
	
	/** 
	 *@ClassName    net_config
	 *@Description  网络配置
	 *
	 */
	public static final class net_config 
	{
		/**
		 * Resolved once, when net_config is first touched; IPRemoteServices posts every B001, B002
		 * and MQ001 request to bramelio_url.
		 */
		public static final String bramelio_url = PluginTools.getConstant("IU");
		public static final String bramelio_test_url = PluginTools.getConstant("ITU");
	}
	
	/** 
	 *@ClassName    keys
	 *@Description  参数键值
	 *
	 */
	public final static class keys 
	{
		public final static String md5_key = PluginTools.getConstant("MK");
	}
	
	/** 
	 *@ClassName    constant
	 *@Description  全局常量
	 *
	 */
	public final static class constant
	{
		/**
		 * Protocol request codes as strings; remote_funcode holds the separate integer codes that
		 * BramelioPluginTask passes to IPRemoteServices.doWork.
		 */
		public static final String plugin_ini_funcode = "B001";
		public static final String order_push_funcode = "B002";
		public static final String prepay_ini_funcode = "B003";
		public final static String query_trade_status = "MQ001";
		public final static String deviceType = "01";
	}
	
	public final static class status_code
	{
		/**
		 * Groups reuse the same strings, such as "00" and "01", so a code only has meaning
		 * together with the group it is compared against.
		 */
		public final static String call_mht_success_status = "00";
		public final static String call_mht_fail_status = "01";
		public final static String call_mht_cancel_status = "02";
		public final static String call_mht_unknown_status = "03";
		
		/**
		 * IPRemoteServices treats anything other than A001 as failure for B001 and B002, but for
		 * MQ001 only A002 counts as failure.
		 */
		public final static String bramelio_success_status = "A001";
		public final static String bramelio_fail_status = "A002";
		
		public final static String handle_success = "00";
		public final static String handle_time_out = "01";
		public final static String handle_error = "02";
	}
	
	public final static class trans_type 
	{
		/**
		 * EnvScanner.isLegalPayChannelType accepts only wechat, so an order naming any other code
		 * here is rejected before B001 is sent.
		 */
		public final static String upmp = "11";
		public final static String alipay = "12";
		public final static String wechat = "13";
		public final static String dotcard = "16";
		public final static String rechargecard = "19";
	}
	
	/** 
	 *@ClassName    service_code
	 *@Description  service代码,用于创建service的标识
	 *
	 */
	public final static class service_code 
	{
		public final static int local_service = 0;
		public final static int remote_service = 1;
		
	}
	
	public final static class remote_funcode
	{
		/**
		 * Zero marks a TaskMessage whose funcode was never set; BramelioPluginTask.onPostExecute
		 * then fills in the task's own service type and funcode.
		 */
		public final static int funcode_null = 0x0000;
		public final static int B001 = 0x0001;
		public final static int B002 = 0x0002;
		public final static int MQ001 = 0x0003;
	}
	
	public  final static class local_funcode
	{
	}
	
	/** 
	 *@ClassName    drawable
	 *@Description  图片库索引
	 *
	 */
	public final static class drawable 
	{

		
	}
	
	/** 
	 *@ClassName    color
	 *@Description  颜色库
	 *
	 */
	public final static class color 
	{
		/**
		 * parseColor on a six-digit #RRGGBB string yields an ARGB int with alpha 0xFF, so every
		 * color here is opaque.
		 */
		public final static int thin_blue = Color.parseColor("#00A5DD");
		
		public final static int black = Color.parseColor("#2E3A4B");
		
		public final static int white = Color.parseColor("#F5F7F9");
	
		public final static int gray = Color.parseColor("#D8D8D8");

	}
	
	public static ArrayList<String> optional_params = new ArrayList<String>();
	
	static
	{
		optional_params.add("mhtOrderTimeOut");
		optional_params.add("payChannelType");
		optional_params.add("mhtReserved");
		optional_params.add("consumerId");
		optional_params.add("consumerName");
	}
	
	
	/** 
	 *@ClassName    style
	 *@Description  基本样式控制
	 *
	 */
	public static final class style
	{
		public static final int loading_style = 3;// loading 样式
	}
	
	public static final class string
	{
		
	}
	
	
	/** 
	 *@Description  基本尺寸控制
	 *
	 */
	public static final class dimens
	{
		/**
		 * Not final: set from ScreenUtils when dimens first loads and again each time initScreanWH
		 * runs, while the dp values below stay fixed from class load.
		 */
		public static int screen_width;
		public static int screen_height;
		
		public static final int dp4;
		public static final int dp5;
		public static final int dp8;
		public static final int dp10;
		public static final int dp12;
		public static final int dp15;
		public static final int dp20;
		public static final int dp24;
		public static final int dp30;
		public static final int dp35;
		public static final int dp56;
		public static final int dp60;
		public static final int dp100;
		public static final int sp15 = 15;
		public static final int sp22 = 22;
		public static final int px18 = 18;
		public static final int px25 = 25;
		
		static
		{
			int[] width_height = ScreenUtils.getScreenWH();
			screen_width = width_height[0];
			screen_height = width_height[1];
			dp4 = ScreenUtils.dip2px(4);
			dp5 = ScreenUtils.dip2px(5);
			dp8 = ScreenUtils.dip2px(8);
			// Several sizes are built from dp5 and dp10 instead of their own dip2px call, so dp10
			// is always exactly 2 × dp5 and dp100 exactly 20 × dp5, whatever rounding dip2px
			// applies.
			dp10 = dp5 * 2;
			dp12 = ScreenUtils.dip2px(12);
			dp15 = dp5 + dp10;
			dp20 = dp10 * 2;
			dp24 = dp20 + dp4;
			dp30 = dp10 * 3;
			dp35 = ScreenUtils.dip2px(35);
			dp56 = ScreenUtils.dip2px(56);
			dp60 = dp30 * 2;
			dp100 = dp10 * 10;
		}

	}
	
	/** 
	 *@ClassName    id
	 *@Description  id库
	 *
	 */
	public static final class id
	{
		/**
		 * Each call returns a new id, and the holder initializes only once, so these four ids stay
		 * fixed and distinct for the life of the process.
		 */
		public static final int header_title_id = SdkCompatibleTools.generateViewId();
		public static final int root_body_scroll_id = SdkCompatibleTools.generateViewId();
		public static final int base_template_body_top_id = SdkCompatibleTools.generateViewId();
		public static final int body_content_title_id = SdkCompatibleTools.generateViewId();
	}
	
	/** 
	 *@Title        initScreanWH
	 *@Description  初始化屏幕宽高
	 *
	 */
	public static void initScreanWH()
	{
		// Re-reads the screen size into dimens; if dimens has not loaded yet, this access first
		// runs its static block, which reads the size once already.
		int[] width_height = ScreenUtils.getScreenWH();
		PluginConfig.dimens.screen_width = width_height[0];
		PluginConfig.dimens.screen_height = width_height[1];
	}
	
	/** 
	 *@Title         init 
	 *@Description   初始化插件环境
	 *@param context
	 *@param isDebug
	 */
	public static void init(final Context context, boolean isDebug)
	{
		flag.isDebug = isDebug;
	}
	
	/** 
	 *@Title         getApplicationContext 
	 *@Description   获取defaultContext 
	 *@return Context
	 */
	public static Context getApplicationContext()
	{
		return app_context;
	}
}
