/*
 * Entry points for callers. These static methods start the direct-pay or recharge activity for a
 * result, passing the order data through the Intent extra keys defined here. Keys for results, the
 * channel version, the international-payment code, a process-wide listener slot and the current
 * version fields are kept here as static members.
 */
package com.pelterel.jolopay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class JoloPay {

    public static final String PAY_REQ_ORDER = "pay_req_order";
    public static final String PAY_REQ_SIGN = "pay_req_sign";
    public static final String PAY_RESP_ORDER = "pay_resp_order";
    public static final String PAY_RESP_SIGN = "pay_resp_sign";
    public static final String PAY_RESP_GBAO = "pay_resp_gbao";
    
    public static final String RECHARGE_REQ_ORDER = "recharge_req_order";
    /**
     * Anything that reads this extra must use this constant, because the key string is matched
     * exactly as written.
     */
    public static final String RECHARGE_REQ_AMOUNT = "recharge_req_amout";
    
    public static final String RECHARGE_RESP_GBAO = "recharge_resp_gbao";
    
    public static final int PAY_CHANNEL_VERSION = 6;
    //下面为国际支付code定义
    public static final String VISA_CODE = "00";
    
    /**
     * 发起支付,注意，不需要等待支付结果
     * @param activity 发起支付的activity
     * @param joloorderString 订单信息的json串
     * @param joloordersign 私钥签名串
     * @param requestCode 请求码
     */
    public static void startDirectPay(Activity activity, String joloorderString, String joloordersign, int requestCode) {
    	Log.d("JoloPay", "startDirectPay");
        Intent intent = new Intent(activity, JoloPayActivity.class);
        intent.putExtra(PAY_REQ_ORDER, joloorderString);
        intent.putExtra(PAY_REQ_SIGN, joloordersign);
        // The outcome comes back to the caller's onActivityResult under the given requestCode.
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * JoloPay充值,注意，不需要等待支付结果
     * @param activity 发起充值的activity
     * @param joloorderString 订单信息的json串
     * @param amount 充值金额
     * @param requestCode 请求码
     */
    public static void startRecharge(Activity activity, String joloorderString, int amount, int requestCode) {
    	Log.d("JoloPay", "startRecharge");
        Intent intent = new Intent(activity, JoloRechargeActivity.class);
        intent.putExtra(RECHARGE_REQ_ORDER, joloorderString);
        // The amount is stored as an int extra, so the receiving side must read it with an int
        // getter.
        intent.putExtra(RECHARGE_REQ_AMOUNT, amount);
        activity.startActivityForResult(intent,requestCode);
    }

    
    /**
     * A single static listener shared across the process; it stays null until a caller assigns
     * one.
     */
    public static onPayResult payListener = null;
    
    /**
     * 支付结果回调
     * @param result 结果码
     * @param data 返回数据
     */
    public interface onPayResult {
        void onPay(int result, Intent data);
    }
    
    /**
     * 保存当前版本信息
     */
    public static String sdkversion = "";
    
    public static int sdkversioncode = 0;
   
}
