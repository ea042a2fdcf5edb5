/*
 * Plain holder for one list row's child views, created on inflation, stored as the row's tag by
 * LiveVideoInfoAdapter and read back when that row is recycled.
 */
package com.tencent.avsdk;

import android.view.View;
import android.widget.TextView;

import com.melnero.live.ui.widget.RatioImageView;

class ViewHolder {
	public RatioImageView imageViewCoverImage;
	public TextView textViewLiveTitle;
	public TextView textViewLiveViewer;
	public TextView textViewLiveType;
	public TextView textViewLiveTag1;
	public TextView textViewLiveTag2;
	public TextView textViewUserName;
	public View viewMoney;
	public TextView textViewMoney;

	final LiveVideoInfoAdapter adapter;

	ViewHolder(LiveVideoInfoAdapter adapter) {
		this.adapter = adapter;
	}
}
