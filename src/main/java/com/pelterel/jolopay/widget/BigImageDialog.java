/*
 * Dialog whose whole content is one ImageView that PicMgr fills from a URL; tapping the picture
 * dismisses the dialog.
 */
package com.pelterel.jolopay.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pelterel.jolopay.cache.PicMgr;

/**
 * 显示广告大图, 点击关闭
 */
public class BigImageDialog extends Dialog {

	public BigImageDialog(Context context, String url) {
		super(context);
		ImageView image = new ImageView(context);
		// Lets the view resize to the bitmap's aspect ratio once PicMgr delivers it.
		image.setAdjustViewBounds(true);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image);
		// The view is already the content view when loading starts, so whatever PicMgr sets on it
		// appears in the dialog.
		PicMgr.getInstance(context).loadBitmap(image, url);
	}
}
