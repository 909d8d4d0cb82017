/*
 * Adapter over the saved accounts for the login screen's list. It keeps a filtered list, shown,
 * rebuilt from JoloAccoutUtil.getAccounts() by prefix. The constructor fills it with all accounts.
 * Each row's delete button removes the account from storage and from shown, refreshes the list,
 * then tells the listener.
 */
package com.pelterel.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelterel.account.JoloAccount;
import com.pelterel.account.util.JoloAccoutUtil;
import com.pelterel.account.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面的已保存帐号列表, 每行可删除
 */
public class AccoutsListAdapter extends BaseAdapter {

	public interface AccountUpdateListener {
		/** 帐号已删除 */
		void onAccountListener(JoloAccount account);
	}

	private final Context context;
	private final AccountUpdateListener listener;
	/**
	 * Holds the same JoloAccount objects, so an in-place update() appears on the next redraw.
	 */
	private final List<JoloAccount> shown = new ArrayList<JoloAccount>();

	public AccoutsListAdapter(Context context, AccountUpdateListener listener) {
		this.context = context;
		this.listener = listener;
		setAllAcounts();
	}

	/** 只显示以 text 开头的帐号, 返回显示的个数 */
	public int filterAccout(String text) {
		// Rebuilt from scratch on each call. The prefix is case-sensitive: with "player01",
		// "player02" and "test", the text "play" gives 2 rows, and "" matches all.
		shown.clear();
		for (JoloAccount account : JoloAccoutUtil.getAccounts()) {
			if (account.getLoginStr().startsWith(text)) {
				shown.add(account);
			}
		}
		notifyDataSetChanged();
		return shown.size();
	}

	public void setAllAcounts() {
		filterAccout("");
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public JoloAccount getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever filtering changes the rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its view, but the text and click listener below are reset, so
		// delete always acts on the account now shown.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutResIDByName(context, "jolo_account_item"), parent, false);
		}
		final JoloAccount account = getItem(position);
		((TextView) convertView.findViewById(ResourceUtil.getIdResIDByName(context, "account_name_tv"))).setText(account.getLoginStr());
		convertView.findViewById(ResourceUtil.getIdResIDByName(context, "account_delete_iv")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storage first, then the visible list, then the listener, which receives the
				// removed account.
				JoloAccoutUtil.deleteAccount(account);
				// JoloAccount does not override equals, so this removes that exact object.
				shown.remove(account);
				notifyDataSetChanged();
				listener.onAccountListener(account);
			}
		});
		return convertView;
	}
}
