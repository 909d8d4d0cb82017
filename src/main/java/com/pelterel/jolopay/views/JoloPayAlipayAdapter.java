/*
 * Supplies grid cells for the fixed amount list in AndroidUtils.alipay, labelling each cell from
 * the parallel AndroidUtils.alipayStr array and showing a selected marker on at most one cell.
 * Callers pick the highlighted cell through setSelectPos, which stores the index and forces a
 * redraw, and getView compares every position against it.
 */
package com.pelterel.jolopay.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelterel.jolopay.utils.AndroidUtils;
import com.pelterel.jolopay.utils.SLog;

public class JoloPayAlipayAdapter extends BaseAdapter {
	private static final String TAG = JoloPayAlipayAdapter.class.getSimpleName();
	private final Context mContext;
	private final LayoutInflater mInflater;
	
	/**
	 * Starts at -1, which matches no position, so no marker shows until setSelectPos is called.
	 */
	private int mSelPos = -1;
	
	public JoloPayAlipayAdapter(Context ctx){
		mContext = ctx;
		mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count comes from alipay while getView reads labels from alipayStr, so alipayStr must
		// have at least as many entries.
		return AndroidUtils.alipay.length;
	}

	@Override
	public Object getItem(int position) {
		return AndroidUtils.alipay[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Any int is accepted; a value outside the item range leaves every marker hidden. The rebind
	 * also clears the marker on the previously selected cell.
	 */
	public void setSelectPos(int pos){
		mSelPos = pos;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache mViewCache = null;
        if (convertView == null) {
            // Layout and view ids are resolved by name at runtime rather than through R constants.
            convertView = mInflater.inflate(AndroidUtils.getLayoutResIDByName(mContext,"jolopay_alipay_grid_item"), null);
            mViewCache = new ViewCache();
            mViewCache.mPriceTV = (TextView) convertView.findViewById(AndroidUtils.getIdResIDByName(mContext,"alipay_price_value"));
            mViewCache.mSelectedTV = (TextView) convertView.findViewById(AndroidUtils.getIdResIDByName(mContext,"alipay_price_selected"));
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(mViewCache);
        }else{
        	mViewCache = (ViewCache) convertView.getTag();
        }
        
        mViewCache.mPriceTV.setText(AndroidUtils.alipayStr[position]);
        // Both branches are needed because a recycled view keeps whatever visibility it had for
        // its previous position.
        if (mSelPos == position) {
        	mViewCache.mSelectedTV.setVisibility(View.VISIBLE);
        }else{
        	mViewCache.mSelectedTV.setVisibility(View.GONE);
        }
        
        SLog.i(TAG,"getView position = " + position);
		return convertView;
	}
	
	private class ViewCache{
		TextView mPriceTV;
		TextView mSelectedTV;
	}

}
