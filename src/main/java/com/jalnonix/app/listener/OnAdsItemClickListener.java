/*
 * Callback interface whose single method receives the position of a clicked item.
 */
package com.jalnonix.app.listener;

public interface OnAdsItemClickListener {
	public void onItemClick(int position);
}
