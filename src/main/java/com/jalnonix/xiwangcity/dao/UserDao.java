/*
 * Wraps the server's user, account, finance and system endpoints in methods that each build a JSON
 * request, post it and turn the reply into an entity. Every method follows one path: fill a
 * JSONObject, pass it through buildParams inherited from XBaseDao, post it by relative path
 * through the XHttpClientManager instance for the stored context, then read whatever fields it
 * needs from the returned JSONObject. The caught exception types never reach the caller. They are
 * folded into the returned entity's httpSuccess, success and message fields, so callers must check
 * those flags instead of catching. Login and profile edits also write the current user into the
 * shared XIUHelper instance, which feedBack later reads.
 */
package com.jalnonix.xiwangcity.dao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.app.http.XHttpClientManager;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.data.XBaseDao;
import com.jalnonix.util.XApp;
import com.jalnonix.xiwangcity.entity.AccountDetailEntity;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;
import com.jalnonix.xiwangcity.entity.CheckUmEntity;
import com.jalnonix.xiwangcity.entity.MessageEntity;
import com.jalnonix.xiwangcity.entity.RechCardEntity;
import com.jalnonix.xiwangcity.entity.Update;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.xiwangcity.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares only the context field of its own, and each method builds its request and result entity
 * from scratch, so within this class calls share nothing but that context.
 */
public class UserDao extends XBaseDao {
	/**
	 * Kept here so each call can fetch the HTTP client and turn XLogicException codes into
	 * messages through setMsg(context, code).
	 */
	private Context context;

	public UserDao(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 自动更新
	 */
	public Update updateCheck() {
		// The entity is created before the try so it is returned on every path. If
		// PackageManager.NameNotFoundException is raised, only a stack trace is printed and the
		// entity comes back with neither flag set.
		Update entity = new Update();
		try {

			int code = XApp.versionCode(context);
			Log.i("updates", code + "");

			// Sends apptype 0 with the installed versionCode, so the server can compare against
			// the running build.
			JSONObject param = new JSONObject();
			param.put("apptype", 0);
			param.put("vs", code);
			JSONObject json = buildParams(param);
			Log.i("updates", json + "");
			JSONObject data = XHttpClientManager.getInstance(context).post(
					"sys/update", json);
			Log.i("updates", "result=" + data);
			// Only 701 fills the description, download url and version name. Any other value, e.g.
			// 700, is stored alone in vercode, and callers tell the two cases apart by that field.
			// A reply without vercode throws JSONException and marks success false.
			int vercode = data.getInt("vercode");
			// 701: a newer version is available
			if (vercode == 701) {
				entity.setDescription(data.getString("description"));
				entity.setDownloadurl(data.getString("downurl"));
				entity.setVername(data.getString("vername"));
				entity.setVercode(vercode);
			} else {
				entity.setVercode(vercode);
			}

			// Both flags are set only after every read above succeeded, so a true success here
			// means the entity is fully filled.
			entity.setHttpSuccess(true);
			entity.setSuccess(true);

		} catch (XHttpException e) {
			// All methods split failures the same way. A transport failure sets httpSuccess false
			// and leaves success untouched. A server logic error sets success false with a message
			// looked up from its code. A malformed reply sets success false with the parser's
			// message.
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 登录
	 * 
	 * @param account
	 *            用户名
	 * @param password
	 *            密码
	 * @return
	 */
	public UserEntity doLogin(String account, String password) {
		UserEntity entity = new UserEntity();
		try {

			// Sends username and pwd under those exact keys; the reply must carry uid, username,
			// nickname and icon, or JSONException is thrown.
			JSONObject param = new JSONObject();
			param.put("username", account);
			param.put("pwd", password);
			JSONObject json = buildParams(param);

			JSONObject data = XHttpClientManager.getInstance(context).post(
					"user/login", json);

			// All four arguments are read from data before setLogined runs, so a reply missing any
			// of them throws first and the shared login state is left as it was.
			XIUHelper.getInstance().setLogined(data.getLong("uid"),
					data.getString("username"), data.getString("nickname"),
					data.getString("icon"));
			// Marks the shared state logged in after storing the user; feedBack checks this flag
			// to decide whether to send a uid.
			XIUHelper.getInstance().isLoginedWithInfo().setIsLogined(true);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			// The returned entity mirrors the same four server values just stored in XIUHelper.
			entity.setUid(data.getLong("uid"));
			entity.setUsername(data.getString("username"));
			entity.setIcon(data.getString("icon"));
			entity.setNickname(data.getString("nickname"));

		} catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}

	/**
	 * 获取验证码 phonenum 手机号码
	 * **/
	public UserEntity getAutherCode(String phonenum) {
		UserEntity entity = new UserEntity();
		try {

			// Asks the server to send a registration code to this phone. The reply body is not
			// read, so success only means post returned without throwing.
			JSONObject param = new JSONObject();
			param.put("phone", phonenum);

			JSONObject json = buildParams(param);
			XHttpClientManager.getInstance(context).post(
					"user/reg_vcode", json);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);

		} catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 *            手机号
	 * @param vcode
	 *            接收到的验证码
	 * @param password
	 *            密码
	 * @return
	 */
	public UserEntity doRegister(String phone, String vcode, String password) {
		UserEntity entity = new UserEntity();
		try {
			JSONObject param = new JSONObject();
			param.put("phone", phone);
			param.put("vcode", vcode);
			param.put("pwd", password);
			JSONObject json = buildParams(param);
			// Only uid comes from the reply. The username and password on the returned entity are
			// the caller's own phone and password echoed back, and the shared login state is not
			// touched here.
			JSONObject data = XHttpClientManager.getInstance(context).post(
					"user/register", json);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			entity.setUid(data.getLong("uid"));
			entity.setUsername(phone);
			entity.setPasssword(password);
		} catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}

		return entity;
	}

	/**
	 * 查找密码---验证用户名是否存在
	 * 
	 * @param uname
	 * @return
	 */
	public CheckUmEntity doCheckUname(String uname) {
		CheckUmEntity entity = new CheckUmEntity();
		try {

			// The ctype and phone read from the reply match the ctype and tel arguments that
			// getVcode takes.
			JSONObject param = new JSONObject();
			param.put("username", uname);
			JSONObject json = buildParams(param);
			JSONObject data = XHttpClientManager.getInstance(context).post(
					"user/forgetcheckuname", json);

			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			entity.setCtype(data.getInt("ctype"));
			entity.setPhone(data.getString("phone"));
		}

		catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}

		return entity;

	}

	/**
	 * 查找密码 ---获取验证码
	 * 
	 * @param tel
	 * @param uname
	 * @param ctype
	 * @return
	 */
	public CheckUmEntity getVcode(String tel, String uname, int ctype) {
		CheckUmEntity entity = new CheckUmEntity();

		try {

			// Sends the tel argument under the key account, together with the username and ctype;
			// the reply body is ignored.
			JSONObject param = new JSONObject();
			param.put("account", tel);
			param.put("username", uname);
			param.put("ctype", ctype);

			JSONObject json = buildParams(param);
			XHttpClientManager.getInstance(context).post(
					"user/forgetvcode", json);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
		}

		catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;

	}

	/**
	 * 查找密码----验证验证码
	 * 
	 * @param account
	 * @param username
	 * @param vcode
	 * @return
	 */
	public CheckUmEntity checkVcode(String account, String username, String vcode) {
		CheckUmEntity entity = new CheckUmEntity();
		try {

			// Same key layout as getVcode, with the received vcode in place of ctype; success only
			// means the server accepted the request.
			JSONObject param = new JSONObject();
			param.put("account", account);
			param.put("username", username);
			param.put("vcode", vcode);

			JSONObject json = buildParams(param);
			XHttpClientManager.getInstance(context).post(
					"user/forgetcheckvcode", json);
			entity.setHttpSuccess(true);
			entity.setSuccess(true);
		}

		catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}

	/**
	 * 查找密码 ---重置密码
	 * 
	 * @param username
	 * @param pwd
	 * @return
	 */
	public CheckUmEntity resetPwd(String username, String pwd) {
		CheckUmEntity entity = new CheckUmEntity();
		try {

			// Sends only the username and the new pwd, with no code attached, and the reply body
			// is ignored.
			JSONObject param = new JSONObject();
			param.put("username", username);

			param.put("pwd", pwd);

			JSONObject json = buildParams(param);
			XHttpClientManager.getInstance(context).post(
					"user/resetpwd", json);

			entity.setHttpSuccess(true);
			entity.setSuccess(true);
		}

		catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}

	/**
	 * 我的收藏
	 * @param uid
	 * @param pageindex
	 * @return
	 */
	public CategoryDetailEntity getCategoryDetailList(Long uid,int pageindex) {
		CategoryDetailEntity dataEntity = new CategoryDetailEntity();
		try {

			// pageindex is passed through as given, so whatever page numbering the server uses
			// applies here.
			JSONObject param = new JSONObject();
			param.put("uid", uid);
			param.put("pageindex", pageindex);

			JSONObject json = buildParams(param);
			JSONObject data = XHttpClientManager.getInstance(context).post(
					"user/fav_list", json);

			// The flags and total count are set before the list is parsed. If any item lacks one
			// of the nine keys, the JSONException leaves httpSuccess and dataCount set, flips
			// success to false and never sets listDatas.
			dataEntity.setHttpSuccess(true);
			dataEntity.setSuccess(true);
			dataEntity.setDataCount(data.getInt("count"));

			// Each list item becomes its own CategoryDetailEntity, while the outer one carries
			// only the count and the list, so the same type serves as both page and row.
			JSONArray array = data.getJSONArray("list");
			List<CategoryDetailEntity> listDatas = new ArrayList<CategoryDetailEntity>();
			CategoryDetailEntity model = null;
			JSONObject obj = null;
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				model = new CategoryDetailEntity();
				model.setFid(obj.getLong("fid"));
				model.setPid(obj.getLong("pid"));
				model.setName(obj.getString("name"));
				model.setIcon(obj.getString("icon"));
				model.setCid(obj.getLong("cid"));
				model.setCname(obj.getString("cname"));
				model.setScid(obj.getLong("scid"));
				model.setScname(obj.getString("scname"));
				model.setDown_count(obj.getInt("down_count"));
				listDatas.add(model);
			}
			dataEntity.setListDatas(listDatas);
		}

		catch (XHttpException e) {
			dataEntity.setHttpSuccess(false);
			dataEntity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(e.getMessage());
		}
		return dataEntity;
	}
	
	/**
	 * 消息列表
	 * @param uid
	 * @param pageindex
	 * @return
	 */
	public MessageEntity getMessageList(Long uid,int pageindex) {
		MessageEntity dataEntity = new MessageEntity();
		try {

			// Same paging request and same partial-failure behaviour as getCategoryDetailList,
			// against user/message.
			JSONObject param = new JSONObject();
			param.put("uid", uid);
			param.put("pageindex", pageindex);

			JSONObject json = buildParams(param);
			JSONObject data = XHttpClientManager.getInstance(context).post(
					"user/message", json);

			dataEntity.setHttpSuccess(true);
			dataEntity.setSuccess(true);
			dataEntity.setDataCount(data.getInt("count"));

			JSONArray array = data.getJSONArray("list");
			List<MessageEntity> listDatas = new ArrayList<MessageEntity>();
			MessageEntity model = null;
			JSONObject obj = null;
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				model = new MessageEntity();
				model.setMid(obj.getLong("mid"));
				model.setTitle(obj.getString("title"));
				model.setBanner(obj.getString("banner"));
				model.setDesc(obj.getString("desc"));
				// The JSON key isjump maps to setIs_jump. Each item must carry all eight keys read
				// here or parsing stops with JSONException.
				model.setIs_jump(obj.getInt("isjump"));
				model.setParams(obj.getString("params"));
				model.setType(obj.getInt("type"));
				model.setTime(obj.getString("time"));
				listDatas.add(model);
			}
			dataEntity.setListDatas(listDatas);
		}

		catch (XHttpException e) {
			dataEntity.setHttpSuccess(false);
			dataEntity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(e.getMessage());
		}
		return dataEntity;
	}
	
	/**
	 * 收益 消费  明细
	 * @param type 0 收益, 1 消费
	 * @param pageindex
	 * @param uid
	 * @return
	 */
	public AccountDetailEntity getAccountDetail(int type,int pageindex,Long uid) {
		AccountDetailEntity dataEntity = new AccountDetailEntity();
		try {

			JSONObject param = new JSONObject();
			param.put("pageindex", pageindex);
			param.put("uid", uid);

			JSONObject json = buildParams(param);
			// Only 0 and 1 select an endpoint; e.g. type 0 posts to finance/revenue_list. Any
			// other value leaves url as the empty string before post.
			String url = "";
			if (type == 0) {
				url = "finance/revenue_list";
			}else if (type == 1) {
				url = "finance/pay_list";
			}
			JSONObject data = XHttpClientManager.getInstance(context).post(
					url, json);
			dataEntity.setHttpSuccess(true);
			dataEntity.setSuccess(true);
			dataEntity.setDataCount(data.getInt("count"));

			// Rows carry only fid, time and coin. One loop parses both endpoints, so both must
			// return this row shape.
			JSONArray array = data.getJSONArray("list");
			List<AccountDetailEntity> listDatas = new ArrayList<AccountDetailEntity>();
			AccountDetailEntity model = null;
			JSONObject obj = null;
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				model = new AccountDetailEntity();
				model.setFid(obj.getLong("fid"));
				model.setTime(obj.getString("time"));
				model.setCoin(obj.getInt("coin"));
				listDatas.add(model);
			}
			dataEntity.setListDatas(listDatas);
		}

		catch (XHttpException e) {
			dataEntity.setHttpSuccess(false);
			dataEntity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(e.getMessage());
		}
		return dataEntity;
	}
	
	/**
	 * 修改信息（昵称 头像）
	 * @param user
	 * @return
	 */
	public UserEntity doChangeUserInfo(UserEntity user) {
		UserEntity dataEntity = new UserEntity();
		try {

			// Sends uid, nickname and icon from the passed user; the username is not sent.
			JSONObject param = new JSONObject();

			param.put("uid", user.getUid());
			param.put("nickname", user.getNickname());
			param.put("icon", user.getIcon());
			

			JSONObject json = buildParams(param);
			XHttpClientManager.getInstance(context).post(
					"user/modify_info", json);
			
			// Runs only if post returned without throwing, so the shared login state changes only
			// after the server accepted the edit. It stores the caller's values, not anything from
			// the reply.
			XIUHelper.getInstance().setLogined(user.getUid(),user.getUsername(),user.getNickname(),user.getIcon());

			
			// The returned entity is built from the input user, not from the server reply, which
			// is never read.
			dataEntity.setUid(user.getUid());
			dataEntity.setUsername(user.getUsername());
			dataEntity.setIcon(user.getIcon());
			dataEntity.setNickname(user.getNickname());

			dataEntity.setHttpSuccess(true);
			dataEntity.setSuccess(true);

		}

		catch (XHttpException e) {
			dataEntity.setHttpSuccess(false);
			dataEntity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(e.getMessage());
		}
		return dataEntity;
	}
	
	/**
	 * 修改密码接口
	 * @param uid
	 * @param oldpwd
	 * @param newpwd
	 * @return
	 */
	public UserEntity modifyPassword(Long uid,String oldpwd,String newpwd) {
		UserEntity dataEntity = new UserEntity();
		try {

			// The new password goes under pwd, the same key that doLogin and resetPwd use.
			JSONObject param = new JSONObject();
			param.put("uid", uid);
			param.put("oldpwd", oldpwd);
			param.put("pwd", newpwd);

			JSONObject json = buildParams(param);
			XHttpClientManager.getInstance(context).post(
					"user/modifypwd", json);
			dataEntity.setHttpSuccess(true);
			dataEntity.setSuccess(true);

		}

		catch (XHttpException e) {
			dataEntity.setHttpSuccess(false);
			dataEntity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(e.getMessage());
		}
		return dataEntity;
	}
	
	/**
	 * 获取用户信息
	 * @param uid
	 * @return
	 */
	public UserInfoEntity getUserInfo(Long uid) {
		UserInfoEntity dataEntity = new UserInfoEntity();
		try {

			JSONObject param = new JSONObject();
			param.put("uid", uid);

			JSONObject json = buildParams(param);
			JSONObject data = XHttpClientManager.getInstance(context).post(
					"user/info", json);
			Log.i("tests", data+"");
			// Flags are set before the fields are read. A missing key therefore leaves httpSuccess
			// true, flips success to false and keeps whatever fields were already copied.
			dataEntity.setHttpSuccess(true);
			dataEntity.setSuccess(true);
			dataEntity.setUid(data.getLong("uid"));
			dataEntity.setUsername(data.getString("username"));
			dataEntity.setNickname(data.getString("nickname"));
			// Both an empty icon and the literal string "null" become ""; e.g. a reply with icon
			// "null" yields getIcon() equal to "".
			if (!data.getString("icon").equals("")&&!data.getString("icon").equals("null")) {
				dataEntity.setIcon(data.getString("icon"));
			}else {
				dataEntity.setIcon("");
			}
			dataEntity.setEasemob_id(data.getString("easemob_id"));
			dataEntity.setEmail(data.getString("email"));
			dataEntity.setUseramount(data.getString("useramount"));
			// An empty service_start or service_end is stored as null rather than "", so callers
			// test for null to see that no service period exists.
			if (!data.getString("service_start").equals("")) {
				dataEntity.setService_start(data.getString("service_start"));
			}else {
				dataEntity.setService_start(null);
			}
			if (!data.getString("service_end").equals("")) {
				dataEntity.setService_end(data.getString("service_end"));
			}else {
				dataEntity.setService_end(null);
			}
			

		}

		catch (XHttpException e) {
			dataEntity.setHttpSuccess(false);
			dataEntity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(e.getMessage());
		}
		return dataEntity;
	}
	
	/**
	 * 充值调用
	 * @param uid
	 * @param money 金额数
	 * @param pay_method 支付方式
	 * @return
	 */
	public UserEntity rechange(Long uid,int money,int pay_method) {
		UserEntity entity = new UserEntity();
		try {

			// money and pay_method are sent as ints exactly as given; no range check happens here.
			JSONObject param = new JSONObject();
			param.put("uid", uid);
			param.put("money", money);
			param.put("pay_method", pay_method);

			JSONObject json = buildParams(param);
			// The reply's socode is an order code, and rechangeSuccess and rechangeFail send an
			// order code under the same key socode.
			JSONObject data = XHttpClientManager.getInstance(context).post(
					"Finance/recharge", json);

			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			// the order code is carried in the username field
			entity.setUsername(data.getString("socode"));
			
			

		}

		catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * 充值成功 回调
	 * @param uid
	 * @param socode 订单号
	 * @param pay_method  支付方式
	 * @param paysocode
	 * @return
	 */
	public UserEntity rechangeSuccess(Long uid,String socode,int pay_method,String paysocode){
		UserEntity entity = new UserEntity();
		try {

			// Reports the payment for order socode together with paysocode and the payment method;
			// the reply body is not read.
			JSONObject param = new JSONObject();
			param.put("uid", uid);
			param.put("socode", socode);
			param.put("pay_method", pay_method);
			param.put("paysocode", paysocode);
			Log.i("stop", param.toString());

			JSONObject json = buildParams(param);
			XHttpClientManager.getInstance(context).post(
					"Finance/recharge_success", json);

			entity.setHttpSuccess(true);
			entity.setSuccess(true);

		}

		catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * 充值失败回调接口
	 * @param uid
	 * @param socode
	 * @param pay_method
	 * @param status
	 * @return
	 */
	public UserEntity rechangeFail(Long uid,String socode,int pay_method,int status) {
		UserEntity entity = new UserEntity();
		try {

			// Reports a failed payment with the caller's status int passed through unchanged; the
			// reply body is ignored.
			JSONObject param = new JSONObject();
			param.put("uid", uid);
			param.put("socode", socode);
			param.put("pay_method", pay_method);
			param.put("status", status);
			

			JSONObject json = buildParams(param);
			XHttpClientManager.getInstance(context).post(
					"Finance/recharge_fail", json);

			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			

		}

		catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * 兑换有效期
	 * @param uid
	 * @param code
	 * @param password
	 * @return
	 */
	public RechCardEntity cardRecharge(Long uid,String code,String password) {
		RechCardEntity dataEntity = new RechCardEntity();
		try {

			JSONObject param = new JSONObject();
			param.put("uid", uid);
			param.put("code", code);
			param.put("password", password);
			

			JSONObject json = buildParams(param);
			JSONObject data = XHttpClientManager.getInstance(context).post(
					"Finance/card_recharge", json);
			

			dataEntity.setHttpSuccess(true);
			dataEntity.setSuccess(true);
			// type is read as a string and period as an int. A missing key throws JSONException
			// after both flags were already set true, so httpSuccess stays true while success
			// flips to false.
			dataEntity.setType(data.getString("type"));
			dataEntity.setPeriod(data.getInt("period"));
			// An empty start_date or end_date skips the setter, so the field keeps whatever
			// default RechCardEntity gives it, unlike getUserInfo, which stores null explicitly.
			if (!data.getString("start_date").equals("")) {
				dataEntity.setStart_data(data.getString("start_date"));
			}
			if (!data.getString("end_date").equals("")) {
				dataEntity.setEnd_data(data.getString("end_date"));
			}
			

		}

		catch (XHttpException e) {
			dataEntity.setHttpSuccess(false);
			dataEntity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			dataEntity.setSuccess(false);
			dataEntity.setMsg(e.getMessage());
		}
		return dataEntity;
	}
	
	/**
	 * 我的提现申请
	 * @param uid
	 * @param account
	 * @param pay_method 提现方式
	 * @param rmb
	 * @return
	 */
	public UserEntity getCash(Long uid,String account,int pay_method,int rmb) {
		UserEntity entity = new UserEntity();
		try {

			// Sends the uid, account, pay_method and rmb amount exactly as given; the reply body
			// is not read.
			JSONObject param = new JSONObject();
			param.put("uid", uid);
			param.put("account", account);
			param.put("pay_method", pay_method);
			param.put("rmb", rmb);
			

			JSONObject json = buildParams(param);
			XHttpClientManager.getInstance(context).post(
					"Finance/recharge_fail", json);

			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			

		}

		catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
	/**
	 * 意见反馈
	 * @param content
	 * @return
	 */
	public UserEntity feedBack(String content) {
		UserEntity entity = new UserEntity();
		try {

			JSONObject param = new JSONObject();
			// uid is added only while the shared state says logged in; otherwise the key is left
			// out of the request and the feedback is still posted.
			if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
				param.put("uid", XIUHelper.getInstance().isLoginedWithInfo().getUserID());
			}
			param.put("content", content);
			// The device model and OS release string from android.os.Build, plus apptype 0, are
			// attached to every feedback request.
			param.put("phonetype", Build.MODEL);
			param.put("apptype", 0);
			param.put("osversion", Build.VERSION.RELEASE);
			param.put("appid", "YOUR_APP_ID");
			param.put("secret", "YOUR_APP_SECRET");
			

			JSONObject json = buildParams(param);
			XHttpClientManager.getInstance(context).post(
					"sys/feedback", json);

			entity.setHttpSuccess(true);
			entity.setSuccess(true);
			

		}

		catch (XHttpException e) {
			entity.setHttpSuccess(false);
			entity.setHttpMsg(e.getMessage());
		} catch (XLogicException e) {
			entity.setSuccess(false);
			entity.setMsg(context, e.getCode());
		} catch (JSONException e) {
			entity.setSuccess(false);
			entity.setMsg(e.getMessage());
		}
		return entity;
	}
	
}
