/*
 * Turns a list of PayChannel objects into rows of three kinds: a gbao section header (type 0), a
 * header for other channels (type 1), and channel rows (type 2). convert builds this row list in
 * the constructor and again in updateChannels. It reads mPayType, so the constructor must assign
 * the type before calling it. getView chooses one of three holder classes by row type. The balance
 * passed to updateGbao appears only on the 0_GB row.
 */
package com.pelterel.jolopay.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterel.jolopay.bean.PayChannel;
import com.pelterel.jolopay.units.JoloPayChannel;
import com.pelterel.jolopay.utils.AndroidUtils;

import java.util.ArrayList;

public class JoloPayChannelAdapter extends BaseAdapter{
	private static final String TAG = JoloPayChannelAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Replaced as a whole by convert and never edited in place.
	 */
	private ArrayList<ViewItem> mItems = new ArrayList<ViewItem>();
	private int mGBao = 0;
	/**
	 * Must cover every itemtype value (0, 1, 2), because the list recycles views per type and an
	 * itemtype at or above this count would break recycling.
	 */
	private static final int TYPE_COUNT = 3;
	/**
	 * Compared with mPayType. With any other value, no gbao section is built, the second "others"
	 * title is used and discount text stays hidden.
	 */
	public static int DIRECT_PAY = 1;
	public static int RECHARGE_PAY = 2;
	private int mPayType;
	

	public JoloPayChannelAdapter(Context ctx,ArrayList<PayChannel> channels,int type){
		mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPayType = type;
		mItems = convert(channels);

	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Null or empty input leaves the adapter with no rows at all.
	 */
	public void updateChannels(ArrayList<PayChannel> channels){
		mItems = convert(channels);
		notifyDataSetChanged();
	}
	
	public void updateGbao(int gbao){
		mGBao = gbao;
		notifyDataSetChanged();
	}
	@Override
    public int getItemViewType(int position) {

        // Because the list hands back only a convertView of the same type, the tag cast in each
        // getView branch always finds the matching holder class.
        return mItems.get(position).itemtype;
    }

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int viewtype = getItemViewType(position);
		ViewItem item = (ViewItem) getItem(position);
		if (viewtype == 0) {
			GBaoHolder gbaoHolder = null;
			if (convertView == null) {
				gbaoHolder = new GBaoHolder();
				gbaoHolder.root = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mContext,"jolopay_pay_item1"), null);
				gbaoHolder.root.setTag(gbaoHolder);
				convertView = gbaoHolder.root;
			}else{
				gbaoHolder = (GBaoHolder) convertView.getTag();
			}
			// Each holder looks up its child views with findViewById on every bind instead of
			// caching them.
			gbaoHolder.setdata(item);
		}else if(viewtype == 1){
			OthersHolder otherHolder = null;
			if (convertView == null) {
				otherHolder = new OthersHolder();
				otherHolder.root = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mContext,"jolopay_pay_item2"), null);
				otherHolder.root.setTag(otherHolder);
				convertView = otherHolder.root;
			}else{
				otherHolder = (OthersHolder) convertView.getTag();
			}
			otherHolder.setdata(item);
		}else if(viewtype == 2){
			PayHolder payHolder = null;
			if (convertView == null) {
				payHolder = new PayHolder();
				payHolder.root = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mContext,"jolopay_pay_item3"), null);
				payHolder.root.setTag(payHolder);
				convertView = payHolder.root;
			}else{
				payHolder = (PayHolder) convertView.getTag();
			}
			payHolder.setdata(item);
		}

		return convertView;
	}
	
	/**
	 * Matching ignores case, and channelID must be non-null. The three card ids share one label,
	 * and an unmatched id yields the literal "unknown".
	 */
	private String getChannelName(String channelID){
		if (channelID.equalsIgnoreCase("2_ALIPAY")) {
			return mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_channel_alipay"));
		}else if(channelID.equalsIgnoreCase("1_SZX")){
			return mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_channel_card"));
		}else if(channelID.equalsIgnoreCase("1_UNICOM")){
			return mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_channel_card"));
		}else if(channelID.equalsIgnoreCase("1_TELECOM")){
			return mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_channel_card"));
		}else if(channelID.equalsIgnoreCase("3_DNA")){
			return mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_channel_visa"));
		}else if(channelID.equalsIgnoreCase("4_BAIDU")){
			return mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_channel_baidu"));
		}else if(channelID.equalsIgnoreCase("5_WEIXIN")){
			return mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_channel_weixin"));
		}else if(channelID.equalsIgnoreCase("0_GB")){
			return mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_channel_gpay"));
		}
		
		return "unknown";
	}
	
	/**
	 * Uses the same id mapping as getChannelName, but returns 0 when no id matches.
	 */
	private int getChannelDrawableID(String channelID){
		if (channelID.equalsIgnoreCase("2_ALIPAY")) {
			return AndroidUtils.getDrawableResIDByName(mContext,"jolopay_channel_alipay");
		}else if(channelID.equalsIgnoreCase("1_SZX")){
			return AndroidUtils.getDrawableResIDByName(mContext,"jolopay_channel_card");
		}else if(channelID.equalsIgnoreCase("1_UNICOM")){
			return AndroidUtils.getDrawableResIDByName(mContext,"jolopay_channel_card");
		}else if(channelID.equalsIgnoreCase("1_TELECOM")){
			return AndroidUtils.getDrawableResIDByName(mContext,"jolopay_channel_card");
		}else if(channelID.equalsIgnoreCase("3_DNA")){
			return AndroidUtils.getDrawableResIDByName(mContext,"jolopay_channel_visa");
		}else if(channelID.equalsIgnoreCase("4_BAIDU")){
			return AndroidUtils.getDrawableResIDByName(mContext,"jolopay_channel_baidu");
		}else if(channelID.equalsIgnoreCase("5_WEIXIN")){
			return AndroidUtils.getDrawableResIDByName(mContext,"jolopay_channel_weixin");
		}else if(channelID.equalsIgnoreCase("0_GB")){
			return AndroidUtils.getDrawableResIDByName(mContext,"jolopay_channel_gbao");
		}
		
		return 0;
	}
	
	private class GBaoHolder{
		View root;
		
        public void setdata(ViewItem item) {
            TextView title = (TextView) root.findViewById(AndroidUtils.getIdResIDByName(mContext, "title_tv"));
            title.setText(item.title);
            TextView about = (TextView) root.findViewById(AndroidUtils.getIdResIDByName(mContext, "about_gbao"));
            about.setVisibility(View.VISIBLE);
            // setFlags replaces all existing paint flags with just underline and anti-alias.
            about.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
	}
	
	private class OthersHolder{
		View root;

        public void setdata(ViewItem item) {
            TextView title = (TextView) root.findViewById(AndroidUtils.getIdResIDByName(mContext, "title_tv"));
            title.setText(item.title);
        }
	}
	
	private class PayHolder {
		View root;

		public void setdata(ViewItem item) {
			ImageView icon = (ImageView) root.findViewById(AndroidUtils.getIdResIDByName(mContext, "pay_channel_iv"));
            icon.setImageResource(getChannelDrawableID(item.channel));
            TextView name = (TextView) root.findViewById(AndroidUtils.getIdResIDByName(mContext, "pay_channel_tv"));
            name.setText(getChannelName(item.channel));
            TextView discountTV = (TextView) root.findViewById(AndroidUtils.getIdResIDByName(mContext, "pay_discount_tv"));
            TextView gbaoTV = (TextView) root.findViewById(AndroidUtils.getIdResIDByName(mContext, "pay_gbao_tv"));
            // The 0_GB row shows the balance in place of discount text.
            if (item.channel.equalsIgnoreCase("0_GB")) {
            	discountTV.setVisibility(View.GONE);
            	// mGBao starts at 0, so the balance line shows even before updateGbao runs.
            	// Integer division drops the remainder: 250 gives 2 and 99 gives 0.
            	if (mGBao>=0) {
            		gbaoTV.setText(mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_gbao_value2"), mGBao/100));
            		gbaoTV.setVisibility(View.VISIBLE);
            	}
            	
			}else{
				gbaoTV.setVisibility(View.GONE);
				// Discount text needs all four conditions: recharge mode, a backing PayChannel,
				// discountSupport equal to 1 and a non-empty description.
				if (mPayType == RECHARGE_PAY && item.payChannel!=null 
						&& item.payChannel.getDiscountSupport()==1 
						&& !TextUtils.isEmpty(item.payChannel.getDiscountDesc())) {
					discountTV.setText(item.payChannel.getDiscountDesc());
					discountTV.setVisibility(View.VISIBLE);
				}else{
					discountTV.setVisibility(View.GONE);
				}
			}
        }
	}
	
	/**
	 * title is set only on header rows (types 0 and 1); channel and payChannel are set on type-2
	 * rows. The synthetic 0_GB row has a channel but a null payChannel.
	 */
	public class ViewItem {
        public String title;
        public String channel;
        public int itemtype;
        public PayChannel payChannel;
	}

	/**
	 * Builds rows in this order: the optional gbao header and 0_GB row, the others header, then
	 * the remaining channels. For example, DIRECT_PAY with [2_ALIPAY, 0_GB] gives gbao header,
	 * 0_GB, others header, 2_ALIPAY, so 0_GB moves to the top wherever it sits in the input.
	 */
	private ArrayList<ViewItem> convert(ArrayList<PayChannel> channels) {
		ArrayList<ViewItem> items = new ArrayList<ViewItem>();
		// Returning early means there is no header either, so getCount is 0.
		if(channels == null || channels.size() == 0 ){
			return items;
		}
		if (mPayType == DIRECT_PAY){
			//只有直接支付中会显示格宝支付
			if(isContainGBAO(channels)){
				ViewItem item = new ViewItem();
				item.itemtype = 0;
				item.title = mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_select_gbao"));
				items.add(item);
				ViewItem gbaoItem = new ViewItem();
				gbaoItem.itemtype = 2;
				gbaoItem.channel = "0_GB";
				items.add(gbaoItem);
			}
		}

        // This header is added for any non-empty input, even when every channel is skipped below,
        // so it can appear with no rows beneath it.
        ViewItem item = new ViewItem();
        item.itemtype = 1;
        if (mPayType == DIRECT_PAY){
        	item.title = mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_select_others"));
        }else{
        	item.title = mContext.getString(AndroidUtils.getStringResIDByName(mContext,"jolopay_select_others2"));
        }
        
        items.add(item);
        boolean hasCard = false;
        // Channel rows keep input order. getPayChannelName is called on each channel, so every
        // name must be non-null.
        for (PayChannel chan : channels) {
        	// Skipped in every mode: in DIRECT_PAY it was already added above, and in recharge
        	// mode it never appears.
        	if (chan.getPayChannelName().equalsIgnoreCase("0_GB")) {
				continue;
			}
        	// Keeps only the first channel for which JoloPayChannel.isMobileCard is true; later
        	// ones are dropped.
        	if (JoloPayChannel.isMobileCard(chan.getPayChannelName()) && hasCard) {
				continue;
			}
        	if (JoloPayChannel.isMobileCard(chan.getPayChannelName())) {
				hasCard = true;
			}
        	ViewItem itemChan = new ViewItem();
        	itemChan.itemtype = 2;
        	itemChan.channel = chan.getPayChannelName();
        	itemChan.payChannel = chan;
        	items.add(itemChan);
		}

        return items;

	}
	
	/**
	 * The search ignores case and stops at the first match.
	 */
	private boolean isContainGBAO(ArrayList<PayChannel> channels){
		boolean isContainGBAO = false;
		if(channels == null || channels.size() == 0 ){
			return isContainGBAO;
		}
		for (PayChannel pay : channels) {
			if (pay.getPayChannelName().equalsIgnoreCase("0_GB")) {
				isContainGBAO = true;
				break;
			}
		}
		return isContainGBAO;
	}
}
