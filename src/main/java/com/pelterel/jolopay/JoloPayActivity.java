/*
 * Lets the user pay one game order through one of several channels and reports the outcome to the
 * caller. initUserData reads the order string and its signature from the starting intent into
 * mOrder. onCreate then builds the channel adapter and shows the channel list. A list tap either
 * starts a payment at once (Alipay, UnionPay, Baidu, WeChat) or swaps the scroll view content for
 * a card or G宝 form whose submit button starts it. Every payByX call clears mJolopayorderid and
 * sends the order through DirectPay.directPay with a listener that drives a progress dialog and
 * hands the reply to the matching SDK or to checkOrder. onResultBack returns the result to
 * JoloPay.payListener and setResult, then finishes.
 */
package com.pelterel.jolopay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.paysdk.api.BaiduPay;
import com.bramelio.plugin.api.BramelioPlugin;
import com.pelterel.jolopay.httpconnect.DirectPay;
import com.pelterel.jolopay.httpconnect.GetPayAccount;
import com.pelterel.jolopay.units.JoloOrderResult;
import com.pelterel.jolopay.units.JoloPayChannel;
import com.pelterel.jolopay.units.OrderBean;
import com.pelterel.jolopay.utils.AndroidUtils;
import com.pelterel.jolopay.utils.ClientInfo;
import com.pelterel.jolopay.utils.JoloPayJoloOrder;
import com.pelterel.jolopay.utils.SLog;
import com.pelterel.jolopay.views.DialogHelper;
import com.pelterel.jolopay.views.JoloPayChannelAdapter;
import com.pelterel.jolopay.widget.OKDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

public class JoloPayActivity extends BaseActivity {

	private static final String TAG = "JoloPayActivity";

	/**
	 * G宝 balance in the same units as mOrder.amount and compared with it directly; the UI shows it
	 * divided by 100 with integer division, so 250 shows as 2.
	 */
	private int mGBao = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are looked up by name at run time through AndroidUtils instead of compiled R
		// constants, and the same pattern runs through the whole file.
		setContentView(AndroidUtils.getLayoutResIDByName(this,"jolopay_main"));
		
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		
		// The adapter has to exist before gotoSelectView, because that method attaches mAdapter to
		// the list; reversing these lines would attach a null adapter.
		mAdapter = new JoloPayChannelAdapter(this, getChannels(),JoloPayChannelAdapter.DIRECT_PAY);
		String title = getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_title"));
		initTitleBottomView(title);

		showGoods(true);
		gotoSelectView();

	}

	
	@Override
	protected void initUserData() {
		super.initUserData();
		
		Intent intent = getIntent();
		// The raw order string and signature are kept as given and sent unchanged with every
		// DirectPay request below.
		mjoloorderString = intent.getStringExtra(JoloPay.PAY_REQ_ORDER);
		mjoloorderSign = intent.getStringExtra(JoloPay.PAY_REQ_SIGN);
		SLog.i(TAG, "mjoloorderString = " + mjoloorderString);
		SLog.i(TAG, "mjoloorderSign = " + mjoloorderSign);
		// An empty signature only raises a toast; the order is still parsed and the screen keeps
		// working.
		if(TextUtils.isEmpty(mjoloorderSign)){
			DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_pkcs8_error"));
		}
		// 需要解析
		JoloPayJoloOrder joloOrder = new JoloPayJoloOrder(mjoloorderString);
		// mOrder supplies the amount checked by every pay path and the game and user fields reused
		// by gotoRecharge.
		mOrder = new OrderBean(joloOrder, ClientInfo.getInstance(this));
	}
	
	
	@Override
	protected View gotoSelectView() {
		// The base class builds the selection layout; only the channel list inside it is wired
		// here.
		View selectLayout = super.gotoSelectView();  //直接调用里面设置按钮的功能
		
		ListView lv = (ListView) selectLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "pay_channel_lv"));
		
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only itemtype 2 rows start a payment, and the first matching channel test wins.
				// A card row opens a form instead of paying, itemtype 0 only shows the G宝 note,
				// and any other row is ignored.
				JoloPayChannelAdapter.ViewItem item = (JoloPayChannelAdapter.ViewItem) parent.getAdapter().getItem(position);
				// itemtype 2: pay channel entry, itemtype 0: G宝 info entry
				if (item.itemtype == 2 && JoloPayChannel.isAlipay(item.channel)) {
					SLog.i(TAG, "goto alipay");
					
					doAlipay(item.channel);
					
				} else if (item.itemtype == 2 && JoloPayChannel.isMobileCard(item.channel)) {
					SLog.i(TAG, "goto card pay");
					gotoCardView();
				}else if (item.itemtype == 2 && JoloPayChannel.isVISA(item.channel)) {
					SLog.i(TAG, "goto visa pay");
					
					doUnionPay(item.channel);
				}else if (item.itemtype == 2 && JoloPayChannel.isGBAO(item.channel)) {
					SLog.i(TAG, "goto gbao pay");
					gotoGbao(item.channel);
				}else if (item.itemtype == 2 && JoloPayChannel.isBaidu(item.channel)) {
					SLog.i(TAG, "goto baidu pay");
					doBaiduPay(item.channel);
				}else if (item.itemtype == 2 && JoloPayChannel.isWeiXin(item.channel)) {
					SLog.i(TAG, "goto weixin pay");
					doWeixinPay(item.channel);
				}else if (item.itemtype == 0) {
					SLog.i(TAG, "goto about gbao");
					int titleID = AndroidUtils.getStringResIDByName(mCtx, "jolopay_aboutgbao");
					int msgID = AndroidUtils.getStringResIDByName(mCtx, "jolopay_gbao_note_value");
					
					// The dialog gets a null listener, so it just shows the note with an OK
					// button.
					Dialog dialog = new OKDialog(mCtx,getString(titleID),getString(msgID),null);
					
					if (dialog != null) {
						dialog.show();
					}
				}
			}
		});

		lv.setVisibility(View.VISIBLE);
		
		return selectLayout;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Passes no text view, so only the adapter is refreshed; after the first successful fetch
		// the static flag makes this return at once.
		getGBao(null);
	}

	
	/************************************************CARD*********************************************************/
	
	int cardamount = 0;

	/**
	 * Starts as the carrier whose radio button and note are shown first. It picks the amount table
	 * in the picker and is sent as the channel to payByCard.
	 */
	String cardChannel = "1_SZX";

	@Override
	protected View gotoCardView() {
		// The card layout replaces whatever the scroll view held, and it must be attached before
		// the activity-level findViewById calls below, or they return null.
		super.gotoCardView();
		
		View cardLayout = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mCtx,"jolopay_card"), null);
		mScrollView.removeAllViews();
		mScrollView.addView(cardLayout);

		RadioGroup group = ((RadioGroup) cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx,"radio_card")));
		final TextView mNoteTV = (TextView) cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_card_note"));
		mNoteTV.setText( AndroidUtils.getStringResIDByName(mCtx,"jolopay_note_szx"));
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A value picked from the old carrier's list is dropped.
				cardamount = 0;
				TextView valueTV = (TextView) findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_card_price_tv"));
				valueTV.setText(AndroidUtils.convertToYuan(cardamount) + getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_amount_danwei")));
				// A checked id matching none of the three buttons leaves cardChannel and the note
				// unchanged, though the amount is still reset.
				if (checkedId == AndroidUtils.getIdResIDByName(mCtx,"radio_card_szx")) {
					mNoteTV.setText( AndroidUtils.getStringResIDByName(mCtx,"jolopay_note_szx"));
					cardChannel = "1_SZX";
				} else if (checkedId == AndroidUtils.getIdResIDByName(mCtx,"radio_card_unicom")) {
					mNoteTV.setText( AndroidUtils.getStringResIDByName(mCtx,"jolopay_note_unicom"));
					cardChannel = "1_UNICOM";
				} else if (checkedId == AndroidUtils.getIdResIDByName(mCtx,"radio_card_telecom")) {
					mNoteTV.setText( AndroidUtils.getStringResIDByName(mCtx,"jolopay_note_telecom"));
					cardChannel = "1_TELECOM";
				}
			}
		});

		final String yuan = getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_amount_danwei"));
		// Looked up on the activity rather than on cardLayout, which works only because cardLayout
		// was added at 156.
		final TextView mCardValueTV = (TextView) findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_card_price_tv"));
		mCardValueTV.setText(AndroidUtils.convertToYuan(cardamount) + yuan);
		final EditText mCardnoET = (EditText) cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_edittext_no"));
		final ImageView mCardnoClearBtn = (ImageView) cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx,"jolopay_edittext_no_clear"));
		final EditText mCardsnET = (EditText) cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_edittext_sn"));
		final ImageView mCardsnClearBtn = (ImageView) cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx,"jolopay_edittext_sn_clear"));

		mCardValueTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener selListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SLog.i(TAG, "which = " + which);
						if (cardChannel.equalsIgnoreCase("1_SZX")) {
							// The tapped index is read from the table of the current carrier.
							// After a carrier switch the amount is already 0, so a stale value
							// cannot survive.
							cardamount = AndroidUtils.szxCard[which];
						} else if (cardChannel.equalsIgnoreCase("1_UNICOM")) {
							cardamount = AndroidUtils.unicom[which];
						} else if (cardChannel.equalsIgnoreCase("1_TELECOM")) {
							cardamount = AndroidUtils.telecom[which];
						}

						mCardValueTV.setText(AndroidUtils.convertToYuan(cardamount) + yuan);
						dialog.dismiss();
					}
				};

				// createSelDialog is given the carrier code, and a null result means nothing is
				// shown.
				AlertDialog dialog = DialogHelper.createSelDialog(mCtx,selListener, cardChannel);

				if (dialog != null) {
					dialog.show();
				}
			}
		});

		mCardnoClearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCardnoET.setText("");
			}
		});

		// Returning false leaves normal touch handling, such as focus and cursor placement, in
		// place.
		mCardnoET.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		AndroidUtils.fillBankNumSpeace(mCardnoET, mCardnoClearBtn);

		mCardsnET.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		mCardsnClearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCardsnET.setText("");
			}
		});

		AndroidUtils.fillBankNumSpeace(mCardsnET, mCardsnClearBtn);

		// Checks run in order and stop at the first failure: an amount is picked, the number and
		// password are filled, and the card value covers the order. For example, a card value of
		// 3000 against an order of 5000 shows the not-enough toast.
		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String no = mCardnoET.getEditableText().toString();
				String pwd = mCardsnET.getEditableText().toString();
				SLog.i(TAG, "SubmitButton 111 click no = " + no);
				if (cardamount == 0) {
					DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_card_empty"));
					return;
				}

				if (AndroidUtils.isEmpty(no)) {
					DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx,"jolopay_toast_no_empty"));
					return;
				}

				if (AndroidUtils.isEmpty(pwd)) {
					DialogHelper.showToast(mCtx,AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_pwd_empty"));
					return;
				}

				if (cardamount < mOrder.amount) {
					DialogHelper.showToast(mCtx,AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_pay_notenough"));
					return;
				}

				// Spaces are removed only after validation, just before the number and password
				// are sent.
				no = no.replaceAll(" ", "");
				pwd = pwd.replaceAll(" ", "");
				
				
				SLog.i(TAG, "SubmitButton 222 click no = " + no);

				SLog.i(TAG, "cardamount = " + cardamount);
				payByCard(cardChannel, no, pwd, cardamount);
			}
		});

		// Returns null; no caller in this file uses the return value.
		return null;
	}
	
	/************************************************ALIPAY*********************************************************/

	@Override
	protected View gotoAlipay(final String channel) {
		super.gotoAlipay(channel);
		
		// The submit button runs the same check-and-pay path as tapping the Alipay row.
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAlipay(channel);
			}
		});

		return null;
	}
	
	private void doAlipay(final String channel) {
		
		// An order amount of 0 sends no request and only shows a toast.
		if(mOrder.amount!=0){
			SLog.i(TAG, "alipayamout = " + mOrder.amount);
			payByAlipay(channel, mOrder.amount);
		}else{
			DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_alipay_input_error"));
		}
		
	}
	/************************************************VISA*********************************************************/

	@Override
	protected View gotoVisa(final String channel) {
		super.gotoVisa(channel);
		
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doUnionPay(channel);
			}
		});

		return null;
	}
	
	private void doUnionPay(final String channel) {
		
		// Same zero-amount guard as Alipay, with its own error string.
		if(mOrder.amount!=0){
			SLog.i(TAG, "visaamout = " + mOrder.amount);
			payByVisa(channel, mOrder.amount);
		}else{
			DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_visa_input_error"));
		}
		
	}
	
	/************************************************BAIDU*********************************************************/

	@Override
	protected View gotoBaidu(final String channel) {
		super.gotoBaidu(channel);
		
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBaiduPay(channel);
			}
		});

		return null;
	}
	
	private void doBaiduPay(final String channel) {
		
		// Reuses the UnionPay error string for a zero amount.
		if(mOrder.amount!=0){
			SLog.i(TAG, "visaamout = " + mOrder.amount);
			payByBaidu(channel, mOrder.amount);
		}else{
			DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_visa_input_error"));
		}
		
	}
	
	/************************************************WeiXin*********************************************************/

	@Override
	protected View gotoWeixin(final String channel) {
		super.gotoWeixin(channel);
		
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doWeixinPay(channel);
			}
		});

		return null;
	}
	
	private void doWeixinPay(final String channel) {
		//判断是否安装微信
		if(!AndroidUtils.isAppExist(mCtx, "com.tencent.mm")){
			DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_install_wechat_tip"));
			return;
		}
		
		if(mOrder.amount!=0){
			SLog.i(TAG, "visaamout = " + mOrder.amount);
			payByWeixin(channel, mOrder.amount);
		}else{
			DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_visa_input_error"));
		}
		
	}
	
	/************************************************G宝*********************************************************/

	@Override
	protected void gotoGbao(final String channel) {
		// 隐藏bottom view，并重新显示
		setBottomVisible(true, false);
		this.viewType = 5;

		View gbaoLayout = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mCtx, "jolopay_gbao"), null);
		mScrollView.removeAllViews();
		mScrollView.addView(gbaoLayout);
		
		
		final TextView gbaotv = (TextView) findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_gbao_price_tv"));
		// Shows the current balance in whole units at once; getGBao below may overwrite it when a
		// fresh balance arrives.
		gbaotv.setText(getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_gbao_value"), mGBao/100));
		
		 // Passing the text view lets a successful fetch refresh this label; it is skipped if a
		 // fetch already succeeded.
		 getGBao(gbaotv);
	
		TextView gbaoPayTV = (TextView) gbaoLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_gbao_pay_tv"));
		gbaoPayTV.setText(getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_gbao_value"), mOrder.amount/100));

		final TextView rechargeTV = (TextView) findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_gbao_recharge_tv"));
		final View arrow = findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_arrow_right"));
		final TextView warningTV = (TextView) findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_gbao_warning_tv"));

		// Uses mGBao as it is now. A later getGBao reply updates only the balance label, not this
		// button text or the warning. A balance of 0 always takes the recharge branch.
		if (this.mGBao!=0 &&this.mGBao >= mOrder.amount) {
			mSubmitButton.setText(AndroidUtils.getStringResIDByName(mCtx, "jolopay_input_pay"));
			rechargeTV.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.VISIBLE);
			warningTV.setVisibility(View.GONE);
		} else {
			mSubmitButton.setText(AndroidUtils.getStringResIDByName(mCtx, "jolopay_input_recharge"));
			rechargeTV.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);
			warningTV.setVisibility(View.VISIBLE);
			// Shows the shortfall rounded up to whole G宝, e.g. order 500 minus balance 120 gives
			// 380, which displays as 4.
			warningTV.setText(getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_gbao_warning"),(mOrder.amount-mGBao+99)/100));
		}

		// The recharge link asks for amount 0, while the submit button below asks for the exact
		// shortfall.
		rechargeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// goto sdk recharge view
				gotoRecharge(0);
			}
		});

		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Re-checked on each click, so a balance raised by a recharge result decides. With
				// order 500 and balance 120, it recharges 380.
				if (mGBao!=0 && mGBao >= mOrder.amount) {
					payByGbao(channel, mOrder.amount);
				} else {
					// recharge.
					gotoRecharge(mOrder.amount - mGBao);
				}
			}
		});
	}
	
	/**
	 * Card payments finish on the server, so success goes straight to checkOrder. Network errors
	 * and failures only dismiss the dialog and report the error.
	 */
	private void payByCard(String channel, String cardno, String cardpwd, int cardamount) {

		final ProgressDialog dlg = DialogHelper.createProgressDialog(this,AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
		DirectPay.onDirectPay listener = new DirectPay.onDirectPay() {

			@Override
			public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String tn) {
				mJolopayorderid = jolopayorderid;
				SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
				SLog.i(TAG, "channel = " + channel);
				dlg.dismiss();

				checkOrder();
			}

			@Override
			public void onStart() {
				dlg.show();
			}

			@Override
			public void onNetError() {
				dlg.dismiss();
				showNetError();
			}

			@Override
			public void onFail(int error) {
				dlg.dismiss();
				showOrderError(error);
			}

		};
		
		// Cleared first, so an id from an earlier attempt does not stay set if this request fails.
		mJolopayorderid = null;
		// Only the card path sends a card number and password; every other channel passes null for
		// both.
		DirectPay.directPay(mOrder, channel, mjoloorderString, mjoloorderSign, cardno, cardpwd, cardamount, listener);
	}

	
	/**
	 * On success the returned Alipay order string goes to mAlipay.pay. This listener does not call
	 * checkOrder.
	 */
	private void payByAlipay(String channel, int alipayamout) {
		final ProgressDialog dlg = DialogHelper.createProgressDialog(this,AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
		DirectPay.onDirectPay listener = new DirectPay.onDirectPay() {
			
			@Override
			public void onStart() {
				dlg.show();
			}

			

			@Override
			public void onFail(int error) {
				dlg.dismiss();
				showOrderError(error);
				
				
			}

			@Override
			public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String tn) {
				mJolopayorderid = jolopayorderid;
				SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
				SLog.i(TAG, "channel = " + channel);
				SLog.i(TAG, "alipayOrder = " + alipayOrder);
				// A null Alipay order string just closes the dialog without starting payment.
				if(alipayOrder!=null)mAlipay.pay(alipayOrder);
				dlg.dismiss();
			}
			
			@Override
			public void onNetError() {
				dlg.dismiss();
				showNetError();
			}
			
		};

		mJolopayorderid = null;
		DirectPay.directPay(mOrder, channel,mjoloorderString, mjoloorderSign, null, null, alipayamout, listener);

	}

	/**
	 * The returned tn goes to BaiduPay.doPay with an empty extra-parameter map and mBaiduCB as the
	 * callback.
	 */
	private void payByBaidu(String channel, int baiduamout) {
		final ProgressDialog dlg = DialogHelper.createProgressDialog(this,AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
		DirectPay.onDirectPay listener = new DirectPay.onDirectPay() {
			
			@Override
			public void onStart() {
				dlg.show();
			}

			

			@Override
			public void onFail(int error) {
				dlg.dismiss();
				showOrderError(error);
				
				
			}

			@Override
			public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String tn) {
				mJolopayorderid = jolopayorderid; 
				SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
				SLog.i(TAG, "channel = " + channel);
				SLog.i(TAG, "alipayOrder = " + alipayOrder);
				SLog.i(TAG, "tn = " + tn);
				
				if(tn!=null){
					Map<String, String> map = new HashMap<String, String>();
					// A null tn skips the SDK call, and the dialog is still dismissed below.
					BaiduPay.getInstance().doPay(mCtx, tn, mBaiduCB, map);
				}
				dlg.dismiss();
			}
			
			@Override
			public void onNetError() {
				dlg.dismiss();
				showNetError();
			}
			
		};
		mJolopayorderid = null;
		DirectPay.directPay(mOrder, channel,mjoloorderString, mjoloorderSign, null, null, baiduamout, listener);

	}
	
	/**
	 * The returned tn is handed to BramelioPlugin with its confirm dialog turned off.
	 * onActivityResult checks the respCode extra that the code labels as the WeChat result.
	 */
	private void payByWeixin(String channel, int weixinamout) {
		final ProgressDialog dlg = DialogHelper.createProgressDialog(this,AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
		DirectPay.onDirectPay listener = new DirectPay.onDirectPay() {
			
			@Override
			public void onStart() {
				dlg.show();
			}

			@Override
			public void onFail(int error) {
				dlg.dismiss();
				showOrderError(error);
				
				
			}

			@Override
			public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String tn) {
				mJolopayorderid = jolopayorderid; 
				SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
				SLog.i(TAG, "channel = " + channel);
				SLog.i(TAG, "alipayOrder = " + alipayOrder);
				SLog.i(TAG, "tn = " + tn);
				
				if(tn!=null){
					BramelioPlugin.setShowConfirmDialog(false);
					BramelioPlugin.pay(mCtx, tn);
				}
				dlg.dismiss();
			}
			
			@Override
			public void onNetError() {
				dlg.dismiss();
				showNetError();
			}
			
		};
		mJolopayorderid = null;
		DirectPay.directPay(mOrder, channel,mjoloorderString, mjoloorderSign, null, null, weixinamout, listener);

	}
	
	private void payByVisa(String channel, int visaamout) {
		final ProgressDialog dlg = DialogHelper.createProgressDialog(this,AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
		DirectPay.onDirectPay listener = new DirectPay.onDirectPay() {
			
			@Override
			public void onStart() {
				dlg.show();
			}

			

			@Override
			public void onFail(int error) {
				dlg.dismiss();
				showOrderError(error);
				
				
			}

			@Override
			public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String tn) {
				mJolopayorderid = jolopayorderid; 
				SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
				SLog.i(TAG, "channel = " + channel);
				SLog.i(TAG, "tn = " + tn);
				
				// 发送系统调用银联，并传入tn
				try {
					// Starts the UnionPay activity with the returned tn. Any exception, including
					// one from a null tn, shows a toast, and the dialog is dismissed either way.
					UPPayAssistEx.startPayByJAR(mCtx, PayActivity.class, null, null, tn, "00");
					
				} catch (Exception e) {
					DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx,"jolopay_toast_error4"));
				}
				
				dlg.dismiss();
			}
			
			@Override
			public void onNetError() {
				dlg.dismiss();
				showNetError();
			}
			
		};
		mJolopayorderid = null;
		DirectPay.directPay(mOrder, channel,mjoloorderString, mjoloorderSign, null, null, visaamout, listener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SLog.i(TAG, "requestCode = " + requestCode);
		// A result without extras, such as a plain back press from a started screen, is dropped
		// before any request code is looked at.
		if(data==null || data.getExtras()==null){
			return;
		}
		
		
		switch (requestCode) {
		
		// sdk recharge
		case REQUESTCODE_RECHARGE: {
					// A returned balance of 0 counts as no update, so mGBao and the adapter stay
					// unchanged.
					int gbao = data.getIntExtra(JoloPay.RECHARGE_RESP_GBAO, 0);
				
				SLog.e("test", "gbao = " + gbao );

				if (gbao != 0) {
					mGBao = gbao;
					
					if(mAdapter!=null){
						mAdapter.updateGbao(mGBao);
					}				}
			
			break;
		}
		// Every request code other than REQUESTCODE_RECHARGE comes here, and both the UnionPay and the WeChat
		// result keys are checked in turn. Each one can trigger checkOrder independently.
		default:{
		
			//银联支付
			String str = data.getExtras().getString("pay_result");
			// The UnionPay result is compared case-insensitively, and only "success" leads to
			// checkOrder.
			SLog.i(TAG, "visa result str = " + str);
			if (!TextUtils.isEmpty(str)) {

				if (str.equalsIgnoreCase("success")) {

					// result OK. check order
					checkOrder();
				}

			}
			
			//微信支付
			
			String respCode = data.getExtras().getString("respCode");

			String errorCode = data.getExtras().getString("errorCode");
			String respMsg = data.getExtras().getString("respMsg");

			SLog.i(TAG, "weixin respCode = " + respCode);
			SLog.i(TAG, "weixin errorCode = " + errorCode);
			SLog.i(TAG, "weixin respMsg = " + respMsg);

			// Only a respCode of exactly "00" leads to checkOrder; errorCode and respMsg are just
			// logged.
			if (!TextUtils.isEmpty(respCode) && respCode.equals("00")) {

				// 结果查询
				checkOrder();
			}
			
		}
		
		}
	}
	
	/**
	 * The amount passed is the order amount, and the balance was checked by the caller. Success
	 * goes straight to checkOrder, like card payment.
	 */
	private void payByGbao(String channel, int gbao) {

		final ProgressDialog dlg = DialogHelper.createProgressDialog(this,AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
		DirectPay.onDirectPay listener = new DirectPay.onDirectPay() {

			@Override
			public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String tn) {
				mJolopayorderid = jolopayorderid; 
				SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
				SLog.i(TAG, "channel = " + channel);
				dlg.dismiss();

				checkOrder();
			}

			@Override
			public void onStart() {
				dlg.show();
			}

			@Override
			public void onNetError() {
				dlg.dismiss();
				showNetError();
			}

			@Override
			public void onFail(int error) {
				dlg.dismiss();
				showOrderError(error);
			}

		};

		mJolopayorderid = null;
		DirectPay.directPay(mOrder, channel,mjoloorderString, mjoloorderSign, null, null, gbao, listener);
	}

	@Override
	public void onResultBack(boolean isSuccess, JoloOrderResult result) {
		// On success the order result, its signature and the G宝 balance go into the result intent.
		// The static listener is notified before setResult. Failure sends an empty intent with
		// RESULT_CANCELED.
		if (isSuccess) {
			Intent intent1 = new Intent();
			intent1.putExtra(JoloPay.PAY_RESP_ORDER, result.getOrderResult());
			intent1.putExtra(JoloPay.PAY_RESP_SIGN, result.getOrderRusultSign());
			intent1.putExtra(JoloPay.PAY_RESP_GBAO, result.getGBao());
			// keep the local G宝 balance in sync with the order result
			mGBao = result.getGBao();
			if (JoloPay.payListener != null) {
				JoloPay.payListener.onPay(Activity.RESULT_OK, intent1);
			}
			setResult(Activity.RESULT_OK, intent1);
		} else {
			Intent intent2 = new Intent();
			if (JoloPay.payListener != null) {
				JoloPay.payListener.onPay(Activity.RESULT_CANCELED, intent2);
			}
			setResult(Activity.RESULT_CANCELED, intent2);
		}

		// Resets the shared fetch flag, so the next instance of this screen fetches the balance
		// again.
		isSuccessGetGbao = false;
		finish();
	}

	/**
	 * Static, so one successful fetch suppresses getGBao in every instance until onResultBack
	 * clears it.
	 */
	private static boolean isSuccessGetGbao = false;
	private void getGBao(final TextView gbaotv) {
		
		if(isSuccessGetGbao){
			SLog.i(TAG, "getGBao is ok, not need get again.");
			return;
		}
		
		SLog.i(TAG, "isSuccessGetGbao = "+isSuccessGetGbao);
		

		// onStart and onFail do nothing. A failed fetch leaves the flag false, so the next
		// onResume or G宝 view retries.
		GetPayAccount.getPayAccount(mOrder,new GetPayAccount.onGetPayAccount() {
			@Override
			public void onSuccess(int gbao) {
				
				isSuccessGetGbao = true;  //Once is Ok!
				SLog.i(TAG, "onSuccess isSuccessGetGbao = "+isSuccessGetGbao);
				
				mGBao = gbao;
				SLog.i(TAG, "onSuccess mGBao = "+mGBao);
				
				// The adapter can then show the new balance on the G宝 row.
				if(mAdapter!=null){
					mAdapter.updateGbao(mGBao);
				}
				

				if (gbaotv != null) {
					gbaotv.setText(getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_gbao_value"),
										mGBao/100));
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFail() {

			}
		});
		
	
		
	}
	
	/**
	 * Builds a recharge order from the current order's game and user fields. The started screen
	 * reports back under REQUESTCODE_RECHARGE.
	 */
	private void gotoRecharge(int amount) {
		// sdk 交互
		String gamename = mOrder.gamename;
		String gamecode = mOrder.gamecode;
		String gameorderid = mOrder.gameorderid;
		String usercode = mOrder.usercode;
		String sessionid = mOrder.sessionid;
		
		// The recharge order reuses the current game, order, user and session fields; the
		// remaining arguments are fixed literals.
		JoloPayJoloOrder order = new JoloPayJoloOrder(gamename, gamecode, gameorderid, "N100", "充值G宝", "充值G宝", "0", "", usercode, sessionid);
		
		// The amount travels separately from the order JSON: 0 from the recharge link, the
		// shortfall from the submit button.
		JoloPay.startRecharge(this, order.toJsonOrder(),amount, REQUESTCODE_RECHARGE);
	}
}
