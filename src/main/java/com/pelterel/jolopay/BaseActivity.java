/*
 * Base screen for the payment flow. On creation it sets up logging, the inflater and two result
 * callbacks, one for Alipay and one for Baidu wallet. It then shows one inflated layout at a time
 * inside mScrollView, and viewType records which one is showing so that onResume and onBackPressed
 * can restore or leave it. A reported success, or Baidu's pending code, leads to checkOrder. That
 * asks the server about mJolopayorderid behind a progress dialog and polls every 8 seconds while
 * the server answers paying, for up to 240 seconds. Subclasses must call initTitleBottomView
 * before onResume first runs, supply the G-bao screen, and receive final outcomes through
 * onResultBack.
 */
package com.pelterel.jolopay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.pelterel.joloalipay.JoloAliPayListener;
import com.pelterel.joloalipay.Jolo_Alipay;
import com.pelterel.jolopay.bean.PayChannel;
import com.pelterel.jolopay.cache.PicMgr;
import com.pelterel.jolopay.httpconnect.CheckOrder;
import com.pelterel.jolopay.httpconnect.GetChannels;
import com.pelterel.jolopay.httpconnect.NetworkDef;
import com.pelterel.jolopay.units.JoloOrderResult;
import com.pelterel.jolopay.units.OrderBean;
import com.pelterel.jolopay.utils.AndroidUtils;
import com.pelterel.jolopay.utils.ClientInfo;
import com.pelterel.jolopay.utils.CommonPreferences;
import com.pelterel.jolopay.utils.SLog;
import com.pelterel.jolopay.views.DialogHelper;
import com.pelterel.jolopay.views.JoloPayChannelAdapter;
import com.pelterel.jolopay.widget.BigImageDialog;
import com.pelterel.jolopay.widget.OKDialog;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity {

	private final String TAG = "BaseActivity";
	protected static final int REQUESTCODE_RECHARGE = 1234;
    protected Activity mCtx;
    /**
     * LayoutInflater instance.
     */
    protected LayoutInflater mInflater = null;
    /**
     * Pay channel adapter instance.
     */
    protected JoloPayChannelAdapter mAdapter;
    /**
     * The goto methods set this code. onResume uses it to re-render the matching screen, and
     * onBackPressed treats any value of 2 or more as a payment screen.
     */
    protected int viewType = 1;//1，选择渠道,2，银联网关, 3，支付宝网关,4, 国际支付,5，G宝,6，百度钱包,7，微信
    protected String mjoloorderString;
    protected String mjoloorderSign;
    protected OrderBean mOrder;
    /**
     * While this is null, checkOrder does nothing at all: no request is made and no dialog
     * appears.
     */
    protected String mJolopayorderid = null;
    protected Jolo_Alipay mAlipay = null;
    protected PayCallBack mBaiduCB = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLog.init(NetworkDef.isOpenLog(), false, SLog.LEVEL_DEBUG, false);
        mCtx = this;
        mInflater = getLayoutInflater();
        initUserData();
    }
    
    protected void initUserData() {
    	// Only a successful Alipay notification leads to a server check; a failure is logged and
    	// nothing else happens.
    	mAlipay = new Jolo_Alipay(this, new JoloAliPayListener(){

			@Override
			public void payNotify(boolean isSuccess) {
				SLog.i(TAG, "alipay result(true: success,false: fail) = "+isSuccess);
				if (isSuccess) {
					checkOrder();
				}
			}}, false);
    	
    	mBaiduCB = new PayCallBack() {
            @Override
            public void onPayResult(int stateCode, String payDesc) {
            	SLog.i(TAG, "baidu result(stateCode 0: success 1: paying) = "+stateCode);
            	/*
    	         * 支付结束，处理返回结果码 0: 返回码表示支付成功 1: 返回码表示支付中，需要查询订单确认结果，运营需要处理
    	         * 其它: 返回码表示支付失败
    	         */
            	if (stateCode == 0 || stateCode == 1) {
            		// Code 1 also leads here, so a payment that is still in progress is confirmed
            		// through the same polling as a success.
            		checkOrder();
            	}
            }

            @Override
            public boolean isHideLoadingDialog() {
                // 返回false，sdk自己消失loading页面
                // 返回true，需要您的应用自己处理loading的消失, 请在onPayResult里面处理
                return false;
            }
        };
    }
    
    @Override
    protected void onDestroy() {
    	// The progress dialog is closed and a pending re-check dropped before the window goes
    	// away, so neither outlives the activity.
    	checkOrderHandler.removeCallbacksAndMessages(null);
    	hideCheckOrderDlg();
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Each time the activity resumes, the current screen is rebuilt from scratch. Type 2 only
    	// restores the bottom bar, and type 5 goes to the subclass's gotoGbao with a fixed channel
    	// string.
    	if (viewType == 1) {
        	gotoSelectView();	
    	} else if (viewType == 2) {
    		gotoCardView();
    	} else if (viewType == 3) {
    		gotoAlipay("2_ALIPAY");	
    	} else if (viewType == 5) {
    		gotoGbao("0_GB");
    	} else if (viewType == 4) {
    		gotoVisa("3_DNA");
    	} else if (viewType == 6) {
    		gotoBaidu("4_BAIDU");
    	} else if (viewType == 7) {
    		gotoWeixin("5_WEIXIN");
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// Back from any payment screen returns to channel selection. Back on the selection screen
    	// reports failure with a null result.
    	if (viewType>=2) {
        	gotoSelectView();	
    	} else if (viewType==1) {
    		onResultBack(false, null);
    	}
    }
    
    protected View gotoSelectView() {
    	setBottomVisible(false, true);
    	viewType = 1;
    	// The layout is looked up by resource name at runtime, so a resource named jolopay_select
    	// must exist in the app.
    	View selectLayout = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mCtx, "jolopay_select"), null);
    	mScrollView.removeAllViews();
    	mScrollView.addView(selectLayout);
    	
    	String url = CommonPreferences.getSmallImg(mCtx);
    	SLog.i(TAG, "small Image url = "+url);
    	if (TextUtils.isEmpty(url) || !url.startsWith("http://")) {
    		mAds.setVisibility(View.GONE);
    	} else {
    		PicMgr.getInstance(mCtx).loadBitmap(mAds, url);
    		String bigurl = CommonPreferences.getBigImg(mCtx);
    		if (!TextUtils.isEmpty(bigurl)) {
    			// The large image is requested with no target view, ahead of any click on the
    			// banner.
    			PicMgr.getInstance(mCtx).loadBitmap(null, bigurl);
    		}
    		
			int swidth = ClientInfo.getInstance(mCtx).getScreenWidth();
			int sheight = ClientInfo.getInstance(mCtx).getScreenHeight();
			// The banner is as wide as the shorter screen side and one seventh of that tall. For
			// example, a 1080x1920 screen gives 1080 by 154, since 1080/7 truncates to 154.
			int lwidth = swidth>sheight?sheight:swidth;
			int lheight = lwidth / 7;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lwidth, lheight);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			mAds.setLayoutParams(lp);
    		mAds.setVisibility(View.VISIBLE);
    		mAds.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The URL is read again at click time, so whatever value is stored when the
					// user taps is the one used.
					String bigurl = CommonPreferences.getBigImg(mCtx);
					SLog.i(TAG, "small Image bigurl = "+bigurl);
					if (!TextUtils.isEmpty(bigurl)) {
						BigImageDialog b = new BigImageDialog(mCtx, bigurl);
						b.show();
					}
				}
    			
    		});
    	}
    	return selectLayout;
    }
    
    /**
     * This only switches the bottom bar and sets the type. It returns null and leaves the scroll
     * area's content unchanged.
     */
    protected View gotoCardView() {
    	setBottomVisible(true, false);
    	viewType = 2;
    	return null;
    }
    
    protected View gotoAlipay(String channel) {
    	setBottomVisible(true, false);
    	viewType = 3;
    	View alipayLayout = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mCtx, "jolopay_alipay"), null);
    	mScrollView.removeAllViews();
    	mScrollView.addView(alipayLayout);
    	TextView mAlipayTV = (TextView) alipayLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_alipay_pay_tv"));
    	// The integer division drops the remainder, so an amount of 1999 shows as 19. mOrder must
    	// already be set, or this line throws.
    	mAlipayTV.setText(getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_price_value"), mOrder.amount/100));
    	return alipayLayout;
    }
    
    protected View gotoVisa(String channel) {
    	setBottomVisible(true, false);
    	viewType = 4;
    	View visaLayout = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mCtx, "jolopay_visa"), null);
    	mScrollView.removeAllViews();
    	mScrollView.addView(visaLayout);
    	TextView visaTV = (TextView) visaLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_visa_pay_tv"));
    	visaTV.setText(getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_price_value"), mOrder.amount/100));
    	return visaLayout;
    }
    
    protected View gotoBaidu(String channel) {
    	setBottomVisible(true, false);
    	viewType = 6;
    	View baiduLayout = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mCtx, "jolopay_bdwallet"), null);
    	mScrollView.removeAllViews();
    	mScrollView.addView(baiduLayout);
    	TextView baiduTV = (TextView) baiduLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_bdwallet_pay_tv"));
    	baiduTV.setText(getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_price_value"), mOrder.amount/100));
    	return baiduLayout;
    }
    
    protected View gotoWeixin(String channel) {
    	setBottomVisible(true, false);
    	viewType = 7;
    	View weixinLayout = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mCtx, "jolopay_wxpay"), null);
    	mScrollView.removeAllViews();
    	mScrollView.addView(weixinLayout);
    	TextView weixinTV = (TextView) weixinLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_wxpay_pay_tv"));
    	weixinTV.setText(getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_price_value"), mOrder.amount/100));
    	return weixinLayout;
    }
    
    protected abstract void gotoGbao(String channel);

    /**
     * A single progress dialog is shared by every check round. hideCheckOrderDlg drops the
     * reference, and showCheckOrderDlg creates a new one when needed.
     */
    private ProgressDialog checkOrderDlg = null;
    /**
     * The start time of the current polling window; 0 means no window is open.
     */
    private long lastchecktime = 0;
    /**
     * 240000 ms, the longest time re-polling continues while the server keeps answering paying.
     */
    private static final long CHECKORDER_TIMEOUT = 240*1000;   
    /**
     * This handler is bound to the thread that constructs the activity, so delayed re-checks run
     * there, and onDestroy clears them.
     */
    private Handler checkOrderHandler = new Handler();

    /**
     * Each call builds a fresh listener and issues one server query. Re-polls from onPaying call
     * this method again, which creates a new listener each time.
     */
    protected void checkOrder() {
       CheckOrder.onCheckOrder listener = new CheckOrder.onCheckOrder() {
            @Override
            public void onSuccess(final JoloOrderResult result) {
                hideCheckOrderDlg();
                String servertip = result.getSuccessRespMsg();
                byte tipType =  result.getTipType();
                    
                SLog.i(TAG, "Success GBao = " + result.getGBao());
                
                SLog.i(TAG, "SuccessRespMsg= " + servertip);
                SLog.i(TAG, "tipType= " + tipType);
                // An empty server message gives the stock success toast. With tipType 1 in a
                // JoloPayActivity, a dialog appears and the result is delivered only when OK is
                // tapped. Any other case shows the server text as a toast and delivers the result
                // at once.
                if (TextUtils.isEmpty(servertip)) {
                    DialogHelper.showToast(mCtx,
                            AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_paysuccess"));
                    onResultBack(true, result);
                } else if (tipType == 1 && mCtx instanceof JoloPayActivity) {
                    OKDialog.OnOKClickListener listener = new OKDialog.OnOKClickListener() {
                        @Override
                        public void onOKClick() {
                            onResultBack(true, result);
                        }
                    };
                    OKDialog dialog = new OKDialog(mCtx, null, servertip, listener);
                    dialog.show();
                } else {
                    DialogHelper.showToast(mCtx, servertip);
                    onResultBack(true, result);
                }
            }

            @Override
            public void onStart() {
            	SLog.i(TAG, "lastchecktime = "+lastchecktime);
            	// showCheckOrderDlg records the time only when none is recorded yet, so the
            	// timeout is measured from the first check of a round and not from each re-poll.
            	showCheckOrderDlg();
            }

            @Override
            public void onPaying() {
            	// For example, if the first check started at t=0 and the server answers paying at
            	// t=10 s, dtime is 10000, which is below 240000, so another check runs 8 s later.
            	// Once dtime reaches 240000, polling stops with a timeout toast. The progress
            	// dialog stays visible between polls.
            	long dtime = System.currentTimeMillis() - lastchecktime;
            	SLog.i(TAG, "dtime = "+dtime);
            	if (dtime < CHECKORDER_TIMEOUT) {
                	Runnable r = new Runnable() {
                		
                		@Override
                		public void run() {
                			checkOrder();
                		}
                	};
                	checkOrderHandler.postDelayed(r, 8000);
            	} else {
                	hideCheckOrderDlg();
                    DialogHelper.showToast(mCtx,
                            AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_paytimeout"));
            	}
            }

            @Override
            public void onOrderNotExits() {
                // The result is not passed to onResultBack here; the user stays on the current
                // screen.
                hideCheckOrderDlg();
                DialogHelper.showToast(mCtx,
                        AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_error1"));
            }

            @Override
            public void onNetError() {
                // A network error hides the progress dialog as the other outcomes do; no retry is
                // scheduled.
                hideCheckOrderDlg();
                showNetError();
            }

            @Override
            public void onFail(final JoloOrderResult result) {
                hideCheckOrderDlg();
                // A failure never calls onResultBack. The tipType 1 dialog has no click listener,
                // so dismissing it only closes it.
                String error = result.getSuccessRespMsg();//从返回结果中获取服务器提示
                byte tipType =  result.getTipType();
                SLog.i(TAG, "error= " + error);
                SLog.i(TAG, "tipType= " + tipType);
                if (!TextUtils.isEmpty(error)) {
                    if (tipType == 1 && mCtx instanceof JoloPayActivity) {
                        OKDialog dialog = new OKDialog(mCtx, null, error, null);
                        dialog.show();
                    } else {
                        DialogHelper.showToast(mCtx, error);
                    }
                } else {
                    DialogHelper.showToast(mCtx,
                            AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_payfail"));
                }
            }
        };

        if (mJolopayorderid != null) {
            CheckOrder.checkOrder(mOrder, mJolopayorderid, listener);
        }
    }

    /**
     * The dialog is created on first use and reused while the reference is kept.
     */
    protected void showCheckOrderDlg() {
    	if (lastchecktime == 0) {
    		lastchecktime = System.currentTimeMillis();
    	}
    	if (checkOrderDlg==null) {
    		checkOrderDlg = DialogHelper.createProgressDialog(this, AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting3"));    		
    	}
    	checkOrderDlg.show();
    }

    protected void hideCheckOrderDlg() {
    	// Hiding always ends the polling window, so the next checkOrder starts a new 240 s window.
    	// The dialog reference is cleared only if the dialog was showing; a dialog that was
    	// created but not shown is kept for reuse.
    	lastchecktime = 0;
    	if (checkOrderDlg != null && checkOrderDlg.isShowing()) {
	    	checkOrderDlg.dismiss();
	    	checkOrderDlg = null;
    	}
    }
    
    /**
     * The numeric code goes only to the log; the user sees one generic message whatever the code
     * is.
     */
    protected void showOrderError(int error) { 
        SLog.e(TAG, "error = " + error);
        DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_error0"));
    }
    
    protected void showNetError() {
        DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_net_error"));
    }
    
    public abstract void onResultBack(boolean isSuccess, final JoloOrderResult result);
    
    /**
     * The value returned is whatever GetChannels.getPayChannels returns. The adapter is refreshed
     * only from the callback, and only when both the channel list and mAdapter are non-null. The
     * local dialog is dismissed on both success and failure.
     */
    protected ArrayList<PayChannel> getChannels() {
    	final ProgressDialog dlg = DialogHelper.createProgressDialog(this, AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting1"));
    	return GetChannels.getPayChannels(mOrder, mCtx, new GetChannels.OnGetChannels() {
            @Override
            public void onStart() {
                dlg.show();
            }

            @Override
            public void onSuccess(ArrayList<PayChannel> channels) {
                if (channels != null && mAdapter!=null) {
                    mAdapter.updateChannels(channels);
                }
                dlg.dismiss();
            }

            @Override
            public void onFail() {
                dlg.dismiss();
                showNetError();
            }
        });
    }
   
    protected Button mSubmitButton = null;
    protected ImageView mAds = null;
    protected ScrollView mScrollView = null;
    
    /**
     * This must run after setContentView with a layout that holds these ids. Every goto method and
     * setBottomVisible use the three fields it sets. The back icon goes through onBackPressed, so
     * it follows the same viewType rules.
     */
    protected void initTitleBottomView(String title) {
        ImageView backIV = (ImageView)findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_back_iv"));
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackPressed();
            }
        });

        TextView titleTV = (TextView)findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_title_tv"));
        titleTV.setText(title);
        mSubmitButton = (Button)findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_pay_submit_ok"));
        mScrollView = (ScrollView)findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_info_area"));
        mAds = (ImageView) findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_pay_ads"));
    }
    
 
    protected void showGoods(boolean isShow) {
        TextView productTV = (TextView) findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_pay_goods_tv"));
        productTV.setText(mOrder.productname);
        TextView priceTV = (TextView) findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_pay_price_tv"));
        // The price is formatted with the same integer division by 100 as the channel screens.
        priceTV.setText(getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_price_value"),  mOrder.amount/100));
        View goods =  findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_goods_lv"));
        goods.setVisibility(isShow?View.VISIBLE:View.GONE);
    }
    
    /**
     * The button label is reset to the pay text on every call, so any label set earlier by a
     * screen is overwritten.
     */
    protected void setBottomVisible(boolean isSubmitVisible, boolean isAdsVisible) {
    	mSubmitButton.setVisibility(isSubmitVisible?View.VISIBLE:View.GONE);
    	mSubmitButton.setText(AndroidUtils.getStringResIDByName(mCtx, "jolopay_input_pay"));
    	mAds.setVisibility(isAdsVisible?View.VISIBLE:View.GONE);
    }
}
