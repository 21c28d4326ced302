/*
 * Builds the user-centre screen: it shows the user's nickname, avatar, balance and service period,
 * and opens one center activity per row. Most rows check the login state when tapped, and a
 * logged-out user is sent to LoginActivity instead. User data is fetched through UserDao inside an
 * XTaskHelper subclass. The fetch fills an entity field in doThread, and onSuccess then reads that
 * field to fill the views. The recharge row opens a RechargePopupWindow whose buttons call back
 * into this fragment's onClick. Each launched activity uses a request code that onActivityResult
 * pairs with one result code to trigger a refresh. initInterFace and initEvent use fields set in
 * initObject and initElements, so those two must run first.
 */
package com.jalnonix.xiwangcity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalnonix.app.basic.XBaseFragment;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.app.util.ustatus.XIUser;
import com.jalnonix.view.XCircleImg;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.center.AboutActivity;
import com.jalnonix.xiwangcity.activity.center.AccountDetailActivity;
import com.jalnonix.xiwangcity.activity.center.FavActivity;
import com.jalnonix.xiwangcity.activity.center.FeedBackActivity;
import com.jalnonix.xiwangcity.activity.center.HelpCenterActivity;
import com.jalnonix.xiwangcity.activity.center.MessageActivity;
import com.jalnonix.xiwangcity.activity.center.ModifyPwdActivity;
import com.jalnonix.xiwangcity.activity.center.RechargeActivity;
import com.jalnonix.xiwangcity.activity.center.RechargeCardActivity;
import com.jalnonix.xiwangcity.activity.center.RechargeZhifubaoActivity;
import com.jalnonix.xiwangcity.activity.center.SettingActivity;
import com.jalnonix.xiwangcity.activity.center.ShopCenterActivity;
import com.jalnonix.xiwangcity.activity.user.EditUserDataActivity;
import com.jalnonix.xiwangcity.activity.user.LoginActivity;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.UserInfoEntity;
import com.jalnonix.xiwangcity.view.RechargePopupWindow;

/**
 * function:我的界面
 */
public class MineFragment extends XBaseFragment implements OnClickListener {
	private XCircleImg icon;// 用户图标
	private TextView userName;// 用户名称
	private TextView balance;// 用户的余额
	private TextView baotime;// 用户的包时
	private RelativeLayout favLayout;// 收藏
	private RelativeLayout modifyLayout;// 修改密码
	private RelativeLayout feedlLayout;// 意见反馈
	private RelativeLayout accountLayout;// 账户明细
	private RelativeLayout rechargelLayout;// 充值
	private RelativeLayout messaLayout;// 我的消息
	private RelativeLayout settingLayout;// 设置中心
	private RelativeLayout shopLayout;// 我的商家
	private RelativeLayout aboutLayout;// 关于我们
	private RelativeLayout helpLayout;// 帮助中心
	private LinearLayout rootLayout;
	private XIUser user;
    private View line;
	private UserDao userDao;
	private UserInfoEntity infoEntity;// 用户数据
	private UserInfoEntity banlance;// 用户的余额

	private DisplayImageOptions options;
	private RechargePopupWindow popupWindow;

	@Override
	protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.mine_fragment_layout, container, false);
        // On API levels below 19 (KITKAT), the view with id needgone is set to GONE, so it takes
        // no space in the layout.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
        	getView(R.id.needgone).setVisibility(View.GONE);
        }
        
	}

	@Override
	protected void initElements() {
		icon = getView(R.id.mine_fragment_user_icon);
		userName = getView(R.id.mine_fragment_username);
		// The balance TextView is bound to the id mine_fragment_pwd_arrow, so the amount text
		// appears in that view.
		balance = getView(R.id.mine_fragment_pwd_arrow);
		baotime = getView(R.id.mine_fragment_baoshi_arrow);
		aboutLayout = getView(R.id.mine_fragment_about_layout);
		accountLayout = getView(R.id.mine_fragment_mingxi_layout);
		favLayout = getView(R.id.mine_fragment_fav_layout);
		feedlLayout = getView(R.id.mine_fragment_feedback_layout);
		messaLayout = getView(R.id.mine_fragment_message_layout);
		modifyLayout = getView(R.id.mine_fragment_pwd_layout);
		rechargelLayout = getView(R.id.mine_fragment_chongzhi_layout);
		settingLayout = getView(R.id.mine_fragment_setting_layout);
		shopLayout = getView(R.id.mine_fragment_shop_layout);
		rootLayout = getView(R.id.lv_root_layout);
		helpLayout = getView(R.id.mine_fragment_help_layout);
		line=getView(R.id.baoshi_line_view);
	}

	@Override
	protected void initObject() {
		// This snapshot is stored, but every click handler and refresh asks XIUHelper again. A
		// login or logout that happens after this point is therefore still seen.
		user = XIUHelper.getInstance().isLoginedWithInfo();

		// RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888. The default icon
		// shows while loading and on failure. Images are cached in memory and on disk, then fade
		// in over 300 ms.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.default_user_icon)
				.showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
		userDao = new UserDao(getActivity());
		// Passing this fragment as the listener routes the popup's three buttons to the onClick
		// method at the end of the class.
		popupWindow = new RechargePopupWindow(getActivity(), this);
	}

	@Override
	protected void initInterFace() {
		// Sets the labels of the three popup buttons. Their ids (cardBtn, zhifubaoBtn, weixinBtn)
		// are what onClick switches on.
		popupWindow.getTakeCardButton().setText("充值卡充值");
		popupWindow.getPickZhiFuBaoButton().setText("支付宝充值");
		popupWindow.getPickWeiXinButton().setText("微信充值");
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Data refreshes on resume only while logged in. When logged out, the views keep their
		// current text, because the clearing branch of refshUserInfo is not reached from here.
		if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
			refshUserInfo(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());
		}
	}

	@Override
	protected void initEvent() {
		icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()){
            		Intent intent=new Intent(getActivity(),EditUserDataActivity.class);
            		// Request code 6 matches the 6/66 pair in onActivityResult, so the screen
            		// refreshes only if the editor returns result code 66.
            		startActivityForResult(intent, 6);
            	}else{
            		doLogin();
            	}
            }
        });	
		aboutLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent=new Intent(getActivity(),AboutActivity.class);
					startActivity(intent);
			}
		});
		accountLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
					Intent intent = new Intent(getActivity(), AccountDetailActivity.class);
					startActivity(intent);
				}else{
					doLogin();
				}
			}
		});
		favLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
					Intent intent = new Intent(getActivity(), FavActivity.class);
					startActivity(intent);
				}else{
					doLogin();
				}
			}
		});
		feedlLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FeedBackActivity.class);
				// Request code 22222 has no branch in onActivityResult, so this return triggers no
				// refresh there.
				startActivityForResult(intent, 22222);
				
			}
		});
		messaLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					startActivity(intent);
				}else{
					doLogin();
				}
			}
		});
		modifyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
					Intent intent = new Intent(getActivity(), ModifyPwdActivity.class);
					startActivityForResult(intent, 1);
				}else{
					doLogin();
				}
			}
		});
		rechargelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
					// Shows the popup at the top of rootLayout with no x or y offset. The chosen
					// payment method then arrives in onClick.
					popupWindow.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
				}else{
					doLogin();
				}
			}
		});
		settingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
					Intent intent = new Intent(getActivity(), SettingActivity.class);
					startActivityForResult(intent, 123);
				}else{
					doLogin();
				}
			}
		});
		shopLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
					Intent intent = new Intent(getActivity(), ShopCenterActivity.class);
					startActivity(intent);
				}else{
					doLogin();
				}
			}
		});
		helpLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HelpCenterActivity.class);
				startActivity(intent);
			}
		});
	}

	// 从其他界面返回后，直接重新请求数据，刷新界面即可。
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pairs that trigger a refresh: 1/11 (password change and login), 123/321 (settings), 4/44
		// (WeChat recharge), 14/144 (card recharge), 144/1444 (Alipay recharge) and 6/66 (profile
		// edit). Every branch shows the loading view first, and refshUserInfo hides it again on
		// both of its paths.
		if (requestCode == 1 && resultCode == 11) {
			showLoadingView();
			refshUserInfo(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());
		}
		if (requestCode == 123 && resultCode == 321) {
			showLoadingView();
			refshUserInfo(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());
		}
		if (requestCode == 4 && resultCode == 44) {
			// 刷新界面
			showLoadingView();
			refshUserInfo(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());
		}
		if (requestCode == 14 && resultCode == 144) {
			// 刷新界面
			showLoadingView();
			refshUserInfo(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());
		}
		if (requestCode == 144 && resultCode == 1444) {
			// 刷新界面
			showLoadingView();
			refshUserInfo(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());
		}
		if (requestCode == 6 && resultCode == 66) {
			// 刷新界面
			showLoadingView();
			refshUserInfo(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());
		}
		// The base class still receives every result after the branches above have run.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取用户的余额
	private void refreshBanlance(boolean isLogin2) {
		// Fetches the same user record as refshUserInfo but updates only the balance and the
		// service period. The nickname and avatar are left unchanged.
		if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
			new XTaskHelper() {

				@Override
				public void onSuccess() {
					super.onSuccess();
					if (banlance.getHttpSuccess()) {
						if (banlance.getSuccess()) {
							// 设置用户的余额和包时时间
							if(banlance.getUseramount().contains(".")){
								// Keeps only the integer part, without rounding. For "128.50",
								// lastIndexOf(".") is 3, so the text becomes "128金币". For "9.99"
								// it becomes "9金币".
								balance.setText(banlance.getUseramount().substring(0, banlance.getUseramount().lastIndexOf("."))+"金币");
							}else{
								balance.setText(banlance.getUseramount()+"金币");
							}
							
							
							// A null start date means no service is active, so "未开通" is shown.
							// Otherwise the text reads "start至end".
							if (banlance.getService_start() == null) {
								baotime.setText("未开通");
							} else {
								baotime.setText(banlance.getService_start() + "至" + banlance.getService_end());
							}
						} else {
							showToast(banlance.getMsg());
						}
					} else {
						showToast(banlance.getHttpMsg());
					}
					// Runs after the success, server-failure and network-failure paths alike, so
					// the loading view never stays up after a finished fetch.
					hideLoadingView();
				}

				@Override
				public void doThread() {
					super.doThread();
					// The result goes into a field because onSuccess reads it after doThread has
					// returned. The user ID is read again at this point rather than captured
					// earlier.
					banlance = userDao.getUserInfo(XIUHelper.getInstance().isLoginedWithInfo().getUserID());
				}
			};
		}
	}

	// 根据不同的登录情况，来选择需要刷新的界面
	private void refshUserInfo(boolean isLogin) {
		// isLogin picks between fetching from the server and clearing the views locally. Callers
		// pass the login state they have just read.
		if (isLogin) {
			new XTaskHelper() {

				@Override
				public void onSuccess() {
					super.onSuccess();
					if (infoEntity.getHttpSuccess()) {
						if (infoEntity.getSuccess()) {
							// 设置用户的名称
							userName.setText(infoEntity.getNickname());
							// 设置用户的头像
								if (!infoEntity.getIcon().equals("")) {
									// The avatar URL is AVATAR_HOST + icon + "_100". For an icon
									// value "abc", that gives AVATAR_HOST followed by "abc_100".
									// An empty icon string skips the request and shows the default
									// drawable.
									ImageLoader.getInstance().displayImage(com.jalnonix.app.base.XWCApplication.AVATAR_HOST + infoEntity.getIcon()+"_100",
									icon, options);
								}else{
									icon.setImageResource(R.drawable.default_user_icon);
								}
									
							if (infoEntity.getUseramount().contains(".")) {
								// Uses the same integer-part truncation as refreshBanlance:
								// "100.00" becomes "100金币".
								balance.setText(infoEntity.getUseramount().substring(0, infoEntity.getUseramount().lastIndexOf(".")) + "金币");
							}else{
								balance.setText(infoEntity.getUseramount() + "金币");
							}
							

							if (infoEntity.getService_start() == null) {
								baotime.setText("未开通");
							} else {
								baotime.setText(infoEntity.getService_start() + "至" + infoEntity.getService_end());
							}
						} else {
							showToast(infoEntity.getMsg());
						}
					} else {
						showToast(infoEntity.getHttpMsg());
					}
					hideLoadingView();
				}

				@Override
				public void doThread() {
					super.doThread();
					infoEntity = userDao.getUserInfo(XIUHelper.getInstance().isLoginedWithInfo().getUserID());

				}
			};
		} else {
			// 未登录时，需要清空界面
			userName.setText("点击登陆");
			icon.setImageResource(R.drawable.default_user_icon);
			balance.setText("");
			baotime.setText("");
			// No background task runs on this path, so the loading view shown by onActivityResult
			// must be hidden here directly.
			hideLoadingView();
		}
	}

	// 跳转登录界面
	private void doLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// Adds an extra with key "flag" and value "minefragment" to the login intent.
		intent.putExtra("flag", "minefragment");
		// Request code 1 is shared with the password-change screen. A login that returns result 11
		// therefore triggers a refresh through the same 1/11 branch.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before the switch, so it closes for any id, including ones that
		// match no case.
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.cardBtn:// 充值卡充值
			Intent intent = new Intent(getActivity(), RechargeCardActivity.class);
			// Each recharge request code matches one branch in onActivityResult: 14/144 here,
			// 144/1444 for Alipay and 4/44 for WeChat.
			startActivityForResult(intent, 14);
			break;
		case R.id.zhifubaoBtn:// 支付宝充值
			Intent intents = new Intent(getActivity(), RechargeZhifubaoActivity.class);
			startActivityForResult(intents, 144);
			break;
		case R.id.weixinBtn:// 微信充值
			Intent intent1 = new Intent(getActivity(), RechargeActivity.class);
			startActivityForResult(intent1, 4);
			break;
		default:
			break;
		}
	}

}
