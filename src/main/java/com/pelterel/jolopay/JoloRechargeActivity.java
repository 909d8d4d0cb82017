/*
 * Runs a recharge screen. It reads an order string and a default amount from the launching intent,
 * lets the user type an amount in whole units (kept in mOrder multiplied by 100) and pick a
 * payment channel from a list. For the chosen channel it asks Recharge.recharge to create an
 * order, then hands the returned order string or TN to that channel's payment library. The card
 * channel instead opens a form for a carrier card's number, password and value. Results from
 * external pay screens come back through onActivityResult, which calls checkOrder, and
 * onResultBack turns the final outcome into this activity's result and finishes.
 */
package com.pelterel.jolopay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.paysdk.api.BaiduPay;
import com.bramelio.plugin.api.BramelioPlugin;
import com.pelterel.jolopay.httpconnect.Recharge;
import com.pelterel.jolopay.units.JoloOrderResult;
import com.pelterel.jolopay.units.JoloPayChannel;
import com.pelterel.jolopay.units.OrderBean;
import com.pelterel.jolopay.utils.AndroidUtils;
import com.pelterel.jolopay.utils.ClientInfo;
import com.pelterel.jolopay.utils.JoloPayJoloOrder;
import com.pelterel.jolopay.utils.SLog;
import com.pelterel.jolopay.views.DialogHelper;
import com.pelterel.jolopay.views.JoloPayChannelAdapter;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared across the screens: mOrder holds the amount and product name, and mJolopayorderid
 * is cleared before each recharge request and set when the server accepts it.
 */
public class JoloRechargeActivity extends BaseActivity {
    private static final String TAG = "JoloRechargeActivity";
    
    /**
     * Called when the activity is first created.
     * @param savedInstanceState If the activity is being re-initialized after 
     *     previously being shut down then this Bundle contains the data it most 
     *     recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AndroidUtils.getLayoutResIDByName(this, "jolopayrecharge_main"));
        // Forces the window to fill the screen in both directions after the layout is set.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The adapter is built here so that gotoSelectView, called two lines below, can bind it to
        // the channel list.
        mAdapter = new JoloPayChannelAdapter(this, getChannels(), JoloPayChannelAdapter.RECHARGE_PAY);

        String title = getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_recharge_title"));
        initTitleBottomView(title);
        // mOrder must already be set at this point, because gotoSelectView calls
        // showRechargeInput, which reads mOrder.amount.
        gotoSelectView();
    }

    /**
     * requestCode is only logged, so a result from any child activity is read the same way.
     * Results with no intent or no extras are ignored and trigger no order check.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        SLog.i(TAG, "requestCode = "+requestCode);
        if(data == null || data.getExtras() == null) {
            return;
        }
        
        //visa (unionpay) result string
        String str = data.getExtras().getString("pay_result");
        SLog.i(TAG, "visa str = "+str);
        // The match ignores case, so "SUCCESS" or "Success" also triggers the check.
        if (!TextUtils.isEmpty(str) && (str.equalsIgnoreCase("success"))) {
            checkOrder();
        }

        //weixin the return string
        String respCode = data.getExtras().getString("respCode");
        SLog.i(TAG, "weixin respCode = "+respCode);
        // Only the exact code "00" counts as success. Any other code, or a missing one, leaves the
        // order unchecked here.
        if (!TextUtils.isEmpty(respCode) && (respCode.equals("00"))) {
            checkOrder();
        }
    }


    /**
     * result is read only on success, so it may be null when isSuccess is false. Both branches
     * finish the activity, so this is the last step of the flow.
     */
    public void onResultBack(boolean isSuccess, JoloOrderResult result) {
        if(isSuccess) {
            Intent intent = new Intent();
            intent.putExtra(JoloPay.RECHARGE_RESP_GBAO, result.getGBao());
            setResult(RESULT_OK, intent);
        }
        else {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    protected void initUserData() {
        super.initUserData();
        Intent intent = getIntent();

        mjoloorderString = intent.getStringExtra(JoloPay.RECHARGE_REQ_ORDER);
        // No signature is taken from the intent, and the field is always reset to empty here.
        mjoloorderSign = "";
        // Defaults to 0 when the extra is missing. A 0 amount blocks every channel until the user
        // types a number.
        int defAmount = intent.getIntExtra(JoloPay.RECHARGE_REQ_AMOUNT, 0);

        JoloPayJoloOrder joloOrder = new JoloPayJoloOrder(mjoloorderString);
        mOrder = new OrderBean(joloOrder, ClientInfo.getInstance(this));
        // Set after OrderBean is built, so the intent's amount replaces whatever the constructor
        // put in amount.
        mOrder.amount = defAmount;
    }

    protected View gotoSelectView() {
        // The goods view is hidden and the amount input shown before the base class builds the
        // list layout. The pay screens below reverse both.
        showGoods(false);
        showRechargeInput(true);

        View selectLayout = super.gotoSelectView();
        ListView lv = (ListView)selectLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "pay_channel_lv"));
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Checked before the channel is known, so a 0 amount blocks every channel,
                // including the card form. An unparsable entry in the input field also leaves the
                // amount at 0.
                if(mOrder.amount == 0) {
                    DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_error5"));
                    return;
                }

                // Only entries with itemtype 2 start a payment. Taps on any other entry fall
                // through every branch and do nothing.
                JoloPayChannelAdapter.ViewItem item = (JoloPayChannelAdapter.ViewItem)parent.getAdapter().getItem(position);
                if (item.itemtype == 2 && JoloPayChannel.isAlipay(item.channel)) {
                    SLog.i(TAG, "goto alipay");
                    rechargeByAlipay(item.channel, mOrder.amount);
                }
                else if (item.itemtype == 2 && JoloPayChannel.isMobileCard(item.channel)) {
                    SLog.i(TAG, "goto card pay");
                    // The card path does not use mOrder.amount. It opens a form where the card
                    // value is chosen separately.
                    gotoCardView();
                }
                else if (item.itemtype == 2 && JoloPayChannel.isVISA(item.channel)) {
                    SLog.i(TAG, "goto visa pay");
                    rechargeByVisa(item.channel, mOrder.amount);
                }
                else if (item.itemtype == 2 && JoloPayChannel.isBaidu(item.channel)) {
                    SLog.i(TAG, "goto baidu pay");
                    rechargeByBaidu(item.channel, mOrder.amount);
                }
                else if (item.itemtype == 2 && JoloPayChannel.isWeiXin(item.channel)) {
                    SLog.i(TAG, "goto weixin pay");
                    rechargeByWeixin(item.channel, mOrder.amount);
                }
            }
        });
        lv.setVisibility(View.VISIBLE);
        // Returns null, not the layout, so callers cannot use the return value.
        return null;
    }

    /**
     * The chosen card value, in the unit convertToYuan takes. 0 means no value picked yet, and
     * submit refuses it.
     */
    int cardamount = 0;
    /**
     * Starts on the SZX carrier, matching the SZX note shown first on the card form.
     */
    String cardChannel = "1_SZX";
    protected View gotoCardView() {
        super.gotoCardView();
        showGoods(true);
        showRechargeInput(false);

        View cardLayout = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mCtx, "jolopay_card"), null);
        // The card form replaces whatever the scroll view held before.
        mScrollView.removeAllViews();
        mScrollView.addView(cardLayout);

        RadioGroup group = (RadioGroup)cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "radio_card"));
        final TextView mNoteTV = (TextView)cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_card_note"));
        mNoteTV.setText(AndroidUtils.getStringResIDByName(mCtx, "jolopay_note_szx"));
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A value picked from the old carrier's list is dropped.
                cardamount = 0;
                // Looked up on the whole activity, not on cardLayout. This works only because
                // cardLayout was added to mScrollView before any change can fire.
                TextView valueTV = (TextView)findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_card_price_tv"));
                valueTV.setText(AndroidUtils.convertToYuan(cardamount) + getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_amount_danwei")));
                if (checkedId == AndroidUtils.getIdResIDByName(mCtx, "radio_card_szx")) {
                    mNoteTV.setText(AndroidUtils.getStringResIDByName(mCtx, "jolopay_note_szx"));
                    cardChannel = "1_SZX";
                }
                else if(checkedId == AndroidUtils.getIdResIDByName(mCtx, "radio_card_unicom")) {
                    mNoteTV.setText(AndroidUtils.getStringResIDByName(mCtx, "jolopay_note_unicom"));
                    cardChannel = "1_UNICOM";
                }
                else if(checkedId == AndroidUtils.getIdResIDByName(mCtx, "radio_card_telecom")) {
                    mNoteTV.setText(AndroidUtils.getStringResIDByName(mCtx, "jolopay_note_telecom"));
                    cardChannel = "1_TELECOM";
                }
            }
        });

        final String yuan = getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_amount_danwei"));
        // Also an activity-level lookup, so it must come after the addView above or it would find
        // nothing.
        final TextView mCardValueTV = (TextView)findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_card_price_tv"));
        mCardValueTV.setText(AndroidUtils.convertToYuan(cardamount) + yuan);
        final EditText mCardnoET = (EditText)cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_edittext_no"));
        final ImageView mCardnoClearBtn = (ImageView)cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_edittext_no_clear"));
        final EditText mCardsnET = (EditText)cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_edittext_sn"));
        final ImageView mCardsnClearBtn = (ImageView)cardLayout.findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_edittext_sn_clear"));

        //choose the card value
        mCardValueTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SLog.i(TAG, "which = " + which);
                        // which is the index the user tapped. It is read from the value table of
                        // the current carrier. If cardChannel matched none of the three,
                        // cardamount would keep its old value.
                        if(cardChannel.equalsIgnoreCase("1_SZX")) {
                            cardamount = AndroidUtils.szxCard[which];
                        }
                        else if(cardChannel.equalsIgnoreCase("1_UNICOM")) {
                            cardamount = AndroidUtils.unicom[which];
                        }
                        else if(cardChannel.equalsIgnoreCase("1_TELECOM")) {
                            cardamount = AndroidUtils.telecom[which];
                        }
                        mCardValueTV.setText(AndroidUtils.convertToYuan(cardamount) + yuan);
                        dialog.dismiss();
                    }
                };

                // The dialog is built for the current carrier. When the helper returns null, the
                // tap does nothing.
                AlertDialog dialog = DialogHelper.createSelDialog(mCtx, listener, cardChannel);
                if(dialog != null) {
                    dialog.show();
                }
            }
        });

        mCardnoClearBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCardnoET.setText("");
            }
        });

        // Returning false lets the field's normal touch handling, such as focus and cursor
        // placement, go ahead.
        mCardnoET.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        AndroidUtils.fillBankNumSpeace(mCardnoET, mCardnoClearBtn);

        mCardsnET.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mCardsnClearBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCardsnET.setText("");
            }
        });
        AndroidUtils.fillBankNumSpeace(mCardsnET, mCardsnClearBtn);
        
        // Replaces any earlier listener on the shared submit button, so while this form is shown,
        // submit always sends a card recharge.
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String no = mCardnoET.getEditableText().toString();
                String pwd = mCardsnET.getEditableText().toString();

                SLog.i(TAG, "SubmitButton 111 click no = " + no);
                // Checks run in order: value, then number, then password. Only the first failure
                // is reported, and nothing is sent.
                if(cardamount == 0) {
                    DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_card_empty"));
                }
                else if(AndroidUtils.isEmpty(no)) {
                    DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_no_empty"));
                }
                else if(AndroidUtils.isEmpty(pwd)) {
                    DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_pwd_empty"));
                } else {
                    // Spaces are removed before sending. For example, "1234 5678 9012" becomes
                    // "123456789012".
                    no = no.replaceAll(" ", "");
                    pwd = pwd.replaceAll(" ", "");
                    SLog.i(TAG, "SubmitButton 222 click no = " + no);
                    SLog.i(TAG, "cardamount = " + cardamount);
                    rechargeByCard(cardChannel, no, pwd, cardamount);
                }
            }
        });
        
        return null;
    }
    
    /**
     * Each of the four channel screens below follows the same pattern: let the base class build
     * the page, show the goods view and hide the amount input. Each returns null.
     */
    protected View gotoAlipay(String channel) {
        super.gotoAlipay(channel);
        showGoods(true);
        showRechargeInput(false);
        return null;
    }
    
    protected View gotoVisa(String channel) {
        super.gotoVisa(channel);
        showGoods(true);
        showRechargeInput(false);
        return null;
    }
    
    protected View gotoBaidu(String channel) {
        super.gotoBaidu(channel);
        showGoods(true);
        showRechargeInput(false);
        return null;
    }
    
    protected View gotoWeixin(String channel) {
        super.gotoWeixin(channel);
        showGoods(true);
        showRechargeInput(false);
        return null;
    }

    /**
     * Has an empty body, so this screen does nothing for this channel.
     */
    protected void gotoGbao(String channel) {
    }

    /**
     * Set on the first call to showRechargeInput and never cleared, so later calls only toggle
     * visibility.
     */
    private boolean rechargeInputReady = false;
    private void showRechargeInput(boolean isShow) {
        View input = findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_recharge_input_lv"));
        input.setVisibility(isShow ? View.VISIBLE : View.GONE);
        
        EditText inputET = (EditText)findViewById(AndroidUtils.getIdResIDByName(mCtx, "jolopay_recharge_input_et"));
        // The field is filled and watched once: filling it again would fire the watcher and cut
        // the amount to whole units.
        if(rechargeInputReady) {
            return;
        }
        rechargeInputReady = true;
        if(mOrder.amount > 0) {
            // Shown in whole units, with integer division. For example, an amount of 1050 fills
            // the field with "10". The watcher is not attached yet, so this fill does not change
            // mOrder.amount.
            inputET.setText(String.valueOf(mOrder.amount/100));
        }
        // The product name is built even when the amount is 0, so it matches the amount carried
        // in from the intent until an edit changes both.
        mOrder.productname = getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_gbao_value"), mOrder.amount/100);
        
        inputET.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            public void afterTextChanged(Editable s) {
                try {
                    // Typing "25" sets amount to 2500 and builds the product name from 25.
                    mOrder.amount = Integer.valueOf(s.toString()) * 100;
                    mOrder.productname = getString(AndroidUtils.getStringResIDByName(mCtx, "jolopay_gbao_value"), Integer.valueOf(s.toString()));
                }
                catch(NumberFormatException e) {
                    // Empty or non-numeric text sets amount to 0, which blocks payment. The
                    // product name keeps its last value.
                    mOrder.amount = 0;
                }
            }
        });
    }

    /**
     * The progress dialog appears on onStart and closes on every outcome. On success, checkOrder
     * runs at once, because no external pay screen is involved.
     */
    private void rechargeByCard(String channel, String cardno, String cardpwd, int cardamount) {
        final ProgressDialog dlg = DialogHelper.createProgressDialog(this, AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
        Recharge.onRecharge listener = new Recharge.onRecharge() {
            public void onStart() {
                dlg.show();
            }
            public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String TN) {
                mJolopayorderid = jolopayorderid;
                SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
                SLog.i(TAG, "channel = " + channel);
                dlg.dismiss();
                checkOrder();
            }
            public void onFail(int error) {
                dlg.dismiss();
                showOrderError(error);
            }
            public void onNetError() {
                dlg.dismiss();
                showNetError();
            }
        };
        // Cleared before the request, so an id from an earlier attempt does not survive a failed
        // one.
        mJolopayorderid = null;
        // Only this path passes the card number and password. The other channels pass null for
        // both.
        Recharge.recharge(mOrder, channel, mjoloorderString, cardno, cardpwd, cardamount, listener);
    }
    
    /**
     * On success, the returned order id is stored first, then the order string is handed to
     * mAlipay.pay. If the string is null, the dialog just closes and no payment starts.
     */
    private void rechargeByAlipay(String channel, int alipayamout) {
        final ProgressDialog dlg = DialogHelper.createProgressDialog(this, AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
        Recharge.onRecharge listener = new Recharge.onRecharge() {
            public void onStart() {
                dlg.show();
            }
            public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String TN) {
                mJolopayorderid = jolopayorderid;
                SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
                SLog.i(TAG, "channel = " + channel);
                SLog.i(TAG, "alipayOrder = " + alipayOrder);
                if(alipayOrder != null) {
                    mAlipay.pay(alipayOrder);
                }
                dlg.dismiss();
            }
            public void onFail(int error) {
                dlg.dismiss();
                showOrderError(error);
            }
            public void onNetError() {
                dlg.dismiss();
                showNetError();
            }
        };
        mJolopayorderid = null;
        // alipayamout comes from mOrder.amount, the ×100 value set by the amount input.
        Recharge.recharge(mOrder, channel, mjoloorderString, null, null, alipayamout, listener);
    }
    
    /**
     * On success, the TN goes to BaiduPay.doPay with an empty extra map and mBaiduCB as its
     * callback. If TN is null, no payment starts.
     */
    private void rechargeByBaidu(String channel, int baiduamout) {
        final ProgressDialog dlg = DialogHelper.createProgressDialog(this, AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
        Recharge.onRecharge listener = new Recharge.onRecharge() {
            public void onStart() {
                dlg.show();
            }
            public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String TN) {
                mJolopayorderid = jolopayorderid;
                SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
                SLog.i(TAG, "channel = " + channel);
                SLog.i(TAG, "alipayOrder = " + alipayOrder);
                SLog.i(TAG, "tn = " + TN);
                if(TN != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    // The map is newly created and left empty, so no extra parameters reach doPay.
                    BaiduPay.getInstance().doPay(mCtx, TN, mBaiduCB, map);
                }
                dlg.dismiss();
            }
            public void onFail(int error) {
                dlg.dismiss();
                showOrderError(error);
            }
            public void onNetError() {
                dlg.dismiss();
                showNetError();
            }
        };
        mJolopayorderid = null;
        Recharge.recharge(mOrder, channel, mjoloorderString, null, null, baiduamout, listener);
    }
    
    /**
     * On success, the TN goes to BramelioPlugin.pay. If TN is null, no payment starts.
     */
    private void rechargeByWeixin(String channel, int weixinamout) {
        final ProgressDialog dlg = DialogHelper.createProgressDialog(this, AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
        Recharge.onRecharge listener = new Recharge.onRecharge() {
            public void onStart() {
                dlg.show();
            }
            public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String TN) {
                mJolopayorderid = jolopayorderid;
                SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
                SLog.i(TAG, "channel = " + channel);
                SLog.i(TAG, "alipayOrder = " + alipayOrder);
                SLog.i(TAG, "tn = " + TN);
                if(TN != null) {
                    // Set before pay so the setting is in place when this payment begins.
                    BramelioPlugin.setShowConfirmDialog(false);
                    BramelioPlugin.pay(mCtx, TN);
                }
                dlg.dismiss();
            }
            public void onFail(int error) {
                dlg.dismiss();
                showOrderError(error);
            }
            public void onNetError() {
                dlg.dismiss();
                showNetError();
            }
        };
        mJolopayorderid = null;
        Recharge.recharge(mOrder, channel, mjoloorderString, null, null, weixinamout, listener);
    }
    
    /**
     * On success, the TN is passed to UPPayAssistEx.startPayByJAR with PayActivity as the pay
     * screen. Unlike the Baidu and WeiXin paths, TN is not checked for null here.
     */
    private void rechargeByVisa(String channel, int visaamout) {
        final ProgressDialog dlg = DialogHelper.createProgressDialog(this, AndroidUtils.getStringResIDByName(mCtx, "jolopay_dialog_waiting2"));
        Recharge.onRecharge listener = new Recharge.onRecharge() {
            public void onStart() {
                dlg.show();
            }
            public void onSuccess(String channel, String jolopayorderid, String alipayOrder, String TN) {
                mJolopayorderid = jolopayorderid;
                SLog.i(TAG, "mJolopayorderid = " + mJolopayorderid);
                SLog.i(TAG, "channel = " + channel);
                SLog.i(TAG, "tn = " + TN);
                try {
                    // The outcome comes back through onActivityResult under the "pay_result" key.
                    UPPayAssistEx.startPayByJAR(mCtx, PayActivity.class, null, null, TN, "00");
                }
                catch(Exception e) {
                    // Any exception from starting the pay screen is caught and shown as a toast.
                    // The progress dialog still closes on the next line.
                    DialogHelper.showToast(mCtx, AndroidUtils.getStringResIDByName(mCtx, "jolopay_toast_error4"));
                }
                dlg.dismiss();
            }
            public void onFail(int error) {
                dlg.dismiss();
                showOrderError(error);
            }
            public void onNetError() {
                dlg.dismiss();
                showNetError();
            }
        };
        // Cleared before the request, as in every other channel, so checkOrder never sees an id
        // left from a previous attempt.
        mJolopayorderid = null;
        Recharge.recharge(mOrder, channel, mjoloorderString, null, null, visaamout, listener);
    }
}
