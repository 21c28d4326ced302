/*
 * Shows a download screen with two tabs, in-progress and finished, each of which swaps a new
 * DownloadingSubFragment or DownloadedSubFragment into fragment_layout. A playing-music text opens
 * AudioPlayActivity. Its visibility comes from the "music" SharedPreferences: onResume shows it
 * when a non-empty "path" is stored and caches the icon passed to the player, and MyReceiver hides
 * it when the finished broadcast arrives. The receiver is registered on the host activity in
 * initInterFace and unregistered from it in onDestroy.
 */
package com.jalnonix.xiwangcity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnonix.app.basic.XBaseFragment;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.product.AudioPlayActivity;
import com.jalnonix.xiwangcity.fragment.sub.DownloadedSubFragment;
import com.jalnonix.xiwangcity.fragment.sub.DownloadingSubFragment;

//下载fragment
public class DownLoadFragment extends XBaseFragment {

	private SharedPreferences sp;
	private SharedPreferences.Editor Editor;
	private RelativeLayout downloadingBtnLayout;
	private RelativeLayout downloadedBtnLayout;
	private TextView downloadingBtnTv;
	private TextView downloadedBtnTv;
	private TextView music;
	/**
	 * Handles only the finished action that initInterFace adds to its filter.
	 */
	private MyReceiver receiver;
	private String name;
	/**
	 * Set in onResume from the preferences and sent as the icon extra. It stays null until a
	 * non-empty path has been seen.
	 */
	private String icon;

	@Override
	protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.download_fragment_layout, container, false);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getView(R.id.down_gong).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initElements() {
		downloadingBtnLayout = (RelativeLayout) fragmentView.findViewById(R.id.downloading_btn_layout);
		downloadedBtnLayout = (RelativeLayout) fragmentView.findViewById(R.id.downloaded_btn_layout);
		downloadingBtnTv = (TextView) fragmentView.findViewById(R.id.downloading_btn_tv);
		downloadedBtnTv = (TextView) fragmentView.findViewById(R.id.downloaded_btn_tv);
		music = (TextView) fragmentView.findViewById(R.id.download_music_text);
	}

	@Override
	protected void initObject() {
		sp = getActivity().getSharedPreferences("music", Context.MODE_PRIVATE);
		receiver = new MyReceiver();
	}

	@Override
	protected void initInterFace() {
		IntentFilter fil = new IntentFilter();
		fil.addAction("COM.MUSICSERVICE.SENDBROADCAST.FINISHED");
		getActivity().registerReceiver(receiver, fil);
	}

	@Override
	protected void initData() {
		// The screen opens on the in-progress tab.
		setCurrentSelected(0);
	}

	@Override
	protected void initEvent() {
		music.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
				intent.putExtra("icon", icon);
				startActivity(intent);
			}
		});
		downloadingBtnLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentSelected(0);

			}
		});
		downloadedBtnLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentSelected(1);

			}
		});
	}

	/**
	 * Index 0 selects the in-progress tab and 1 the finished tab. The chosen tab gets the selected
	 * background and blue text, and the other gets the plain background and gray text. A new
	 * sub-fragment then replaces whatever fragment_layout holds. Any other index leaves everything
	 * unchanged and commits an empty transaction.
	 */
	protected void setCurrentSelected(int currentIndex) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (currentIndex == 0) {
			downloadingBtnLayout.setBackgroundResource(R.drawable.repair_fra_btn_sel);
			downloadingBtnTv.setTextColor(getResources().getColor(R.color.blue_color));
			downloadedBtnLayout.setBackgroundResource(R.drawable.repair_fra_btn);
			downloadedBtnTv.setTextColor(getResources().getColor(R.color.text_content_gray_color));
			ft.replace(R.id.fragment_layout, new DownloadingSubFragment());
		} else if (currentIndex == 1) {
			downloadingBtnLayout.setBackgroundResource(R.drawable.repair_fra_btn);
			downloadingBtnTv.setTextColor(getResources().getColor(R.color.text_content_gray_color));
			downloadedBtnLayout.setBackgroundResource(R.drawable.repair_fra_btn_sel);
			downloadedBtnTv.setTextColor(getResources().getColor(R.color.blue_color));
			ft.replace(R.id.fragment_layout, new DownloadedSubFragment());
		}
		ft.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("resum", "down");
		// An empty or absent "path" hides the text. Checking on every resume picks up preference
		// changes made while this fragment was paused.
		if (!sp.getString("path", "").equals("")) {
			music.setVisibility(View.VISIBLE);
			name = sp.getString("path", "");
			icon = sp.getString("icon", "");

		} else {
			music.setVisibility(View.GONE);
		}
	}



	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the registered filter admits only this
			// action.
			if (intent != null && intent.getAction().equals("COM.MUSICSERVICE.SENDBROADCAST.FINISHED")) {
				music.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver expects this receiver to have been registered with the same activity
		// in initInterFace.
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
	}
}
