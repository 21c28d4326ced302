/*
 * Wraps the product endpoints: paged listing, detail, recommendations, and the play, favourite,
 * like, download and download-all actions. Each method builds a JSON payload from its arguments,
 * passes it through buildParams, posts it with XHttpClientManager and returns a new entity whose
 * httpSuccess and success flags report the outcome. None of the three caught exception types
 * reaches the caller. The listing and detail methods also map the reply onto entity fields, while
 * the action methods discard the reply and report only the flags. getProductDetail reads login
 * state from XIUHelper to decide whether the user id is sent.
 */
package com.jalnonix.xiwangcity.dao;

import android.content.Context;
import android.util.Log;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.app.http.XHttpClientManager;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.data.XBaseDao;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;
import com.jalnonix.xiwangcity.entity.CategoryEntity;
import com.jalnonix.xiwangcity.entity.ProductEntity;
import com.jalnonix.xiwangcity.entity.SectionEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDao  extends XBaseDao{
	public ProductDao(Context cnx) {
		super(cnx);
	}
	
	/**
	 * 
	 * @param stype 查询类型（-1 时不传）
	 * @param cid 分类id（-1 时不传）
	 * @param pageIndex 页号
	 * @param keyword 关键字（为空时不传）
	 * @return
	 */
	public CategoryDetailEntity getCategoryDetailList(int stype,Long cid,int pageIndex,String keyword)
	{
		CategoryDetailEntity mResult=new CategoryDetailEntity();
		try {
			JSONObject dataObject=new JSONObject();
			// -1 means "not set" for both stype and cid. For example, (-1, -1, 2, null) sends only
			// {"pageindex":2}, while (3, 5L, 1, "abc") also adds stype, cid and keyword.
			if(stype!=-1){
				dataObject.put("stype", stype);
			}
			if(cid!=-1){
				dataObject.put("cid", cid);
			}
			
			dataObject.put("pageindex", pageIndex);
			// A null keyword and an empty keyword are treated alike and omitted. A keyword made
			// only of spaces is sent as it is.
			if(keyword!=null&&!keyword.equals("")){
				dataObject.put("keyword", keyword);
			}
			System.out.println("params=="+dataObject.toString());
			JSONObject params=this.buildParams(dataObject);
			
			JSONObject result=XHttpClientManager.getInstance(this.context).post("product/list", params);
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			// count from the reply is stored on the wrapper separately from the list, so it need
			// not match the number of elements parsed for this page.
			mResult.setDataCount(result.getInt("count"));
			JSONArray array=result.getJSONArray("list");
			// Each element becomes a CategoryDetailEntity in the wrapper's listDatas. All nine
			// keys are required, so one missing key fails the whole page with JSONException.
			List<CategoryDetailEntity> list=new ArrayList<CategoryDetailEntity>();
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				CategoryDetailEntity item=new CategoryDetailEntity();
				item.setPid(obj.getLong("pid"));
				item.setName(obj.getString("name"));
				item.setIcon(obj.getString("icon"));				
				item.setCid(obj.getLong("cid"));
				item.setCname(obj.getString("cname"));
				item.setPlay_num(obj.getInt("play_num"));
				item.setScid(obj.getLong("scid"));
				item.setScname(obj.getString("scname"));
				item.setDown_count(obj.getInt("down_count"));
				
				list.add(item);
			}
			mResult.setListDatas(list);
		} catch (XHttpException e1) {
			mResult.setHttpSuccess(false);
			mResult.setHttpMsg(e1.getMessage());
		} catch (XLogicException e2) {
			mResult.setSuccess(false);
			mResult.setMsg(this.context, e2.getCode());
		} catch (JSONException e3) {
			mResult.setSuccess(false);
			mResult.setMsg(e3.getMessage());
		}
		
		return mResult;
	}
	
	/**
	 * Loads one product's detail from "product/detail" onto the returned entity itself, not into a
	 * list.
	 */
	public ProductEntity getProductDetail(Long pid,Long uid)
	{
		ProductEntity mResult=new ProductEntity();
		try {
			JSONObject dataObject=new JSONObject();
			dataObject.put("pid", pid);
			// uid is added only when XIUHelper reports a logged-in user. Otherwise the uid
			// argument is ignored, so its value does not matter when nobody is logged in.
			if(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()){
				dataObject.put("uid", uid);
			}
			JSONObject params=this.buildParams(dataObject);
			
			JSONObject result=XHttpClientManager.getInstance(this.context).post("product/detail", params);
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			Log.i("atask", "getProductDetail=="+result.toString());
			
			mResult.setOid(result.getLong("pid"));
			mResult.setName(result.getString("name"));
			mResult.setIsdown(result.getInt("is_down"));
			mResult.setPlayNum(result.getInt("play_num"));
			mResult.setIcon(result.getString("icon"));
			
			// The flat reply carries two category levels: cid/cname become the first
			// CategoryEntity and scid/scname the second.
			CategoryEntity firstCategory=new CategoryEntity();
			firstCategory.setOid(result.getLong("cid"));
			firstCategory.setName(result.getString("cname"));
			
			mResult.setFirstCategory(firstCategory);
			
			CategoryEntity secondCategory=new CategoryEntity();
			secondCategory.setOid(result.getLong("scid"));
			secondCategory.setName(result.getString("scname"));
			
			mResult.setSecondCategory(secondCategory);
			
			mResult.setDownCount(result.getInt("down_count"));
			mResult.setIsfav(result.getInt("isfav"));
			mResult.setLike_num(result.getInt("like_num"));
			mResult.setFormat(result.getInt("format"));
			mResult.setPlayUrl(result.getString("vurl"));
			mResult.setDesc(result.getString("content"));
			
			// Each children entry becomes a SectionEntity keyed by spid. sprice is kept as a
			// string, not parsed as a number.
			JSONArray jchildrens=result.getJSONArray("children");
			List<SectionEntity> childrens=new ArrayList<SectionEntity>();
			for(int i=0;i<jchildrens.length();i++){
				JSONObject obj=jchildrens.getJSONObject(i);
				SectionEntity item=new SectionEntity();
				
				item.setOid(obj.getLong("spid"));
				item.setName(obj.getString("sname"));
				item.setPrice(obj.getString("sprice"));
				item.setDefaultFile(obj.getString("default_file"));
				
				item.setIsDown(obj.getInt("is_down"));
				
				childrens.add(item);
			}
			
			mResult.setChildren(childrens);
			
		} catch (XHttpException e1) {
			mResult.setHttpSuccess(false);
			mResult.setHttpMsg(e1.getMessage());
		} catch (XLogicException e2) {
			mResult.setSuccess(false);
			mResult.setMsg(this.context, e2.getCode());
		} catch (JSONException e3) {
			mResult.setSuccess(false);
			mResult.setMsg(e3.getMessage());
		}
		
		return mResult;
	}
	
	
	
	/**
	 * Posts pid and uid to "product/play" and discards the reply. Unlike getProductDetail, uid is
	 * sent whether or not a user is logged in. The returned ProductEntity carries only the status
	 * flags and messages.
	 */
	public ProductEntity play(Long pid,Long uid)
	{
		ProductEntity mResult=new ProductEntity();
		try {
			JSONObject dataObject=new JSONObject();
			dataObject.put("pid", pid);
			dataObject.put("uid", uid);
			
			JSONObject params=this.buildParams(dataObject);
			
			XHttpClientManager.getInstance(this.context).post("product/play", params);
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			
		} catch (XHttpException e1) {
			mResult.setHttpSuccess(false);
			mResult.setHttpMsg(e1.getMessage());
		} catch (XLogicException e2) {
			mResult.setSuccess(false);
			mResult.setMsg(this.context, e2.getCode());
		} catch (JSONException e3) {
			mResult.setSuccess(false);
			mResult.setMsg(e3.getMessage());
		}
		
		return mResult;
	}
	
	/**
	 * Posts pid, uid and type to "product/fav" and returns only the flags. This code gives type no
	 * meaning beyond sending it unchanged.
	 */
	public ProductEntity setFavState(Long pid,Long uid,int type){
		ProductEntity mResult=new ProductEntity();
		try {
			JSONObject dataObject=new JSONObject();
			dataObject.put("pid", pid);
			dataObject.put("uid", uid);
			dataObject.put("type", type);
			
			JSONObject params=this.buildParams(dataObject);
			
			XHttpClientManager.getInstance(this.context).post("product/fav", params);
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			
		} catch (XHttpException e1) {
			mResult.setHttpSuccess(false);
			mResult.setHttpMsg(e1.getMessage());
		} catch (XLogicException e2) {
			mResult.setSuccess(false);
			mResult.setMsg(this.context, e2.getCode());
		} catch (JSONException e3) {
			mResult.setSuccess(false);
			mResult.setMsg(e3.getMessage());
		}
		
		return mResult;
	}
	
	/**
	 * Same shape as setFavState, against "product/like": the three arguments are sent as they are
	 * and the reply is discarded.
	 */
	public ProductEntity setDianzan(Long pid,Long uid,int type){
		ProductEntity mResult=new ProductEntity();
		try {
			JSONObject dataObject=new JSONObject();
			dataObject.put("pid", pid);
			dataObject.put("uid", uid);
			dataObject.put("type", type);
			
			JSONObject params=this.buildParams(dataObject);
			
			XHttpClientManager.getInstance(this.context).post("product/like", params);
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			
		} catch (XHttpException e1) {
			mResult.setHttpSuccess(false);
			mResult.setHttpMsg(e1.getMessage());
		} catch (XLogicException e2) {
			mResult.setSuccess(false);
			mResult.setMsg(this.context, e2.getCode());
		} catch (JSONException e3) {
			mResult.setSuccess(false);
			mResult.setMsg(e3.getMessage());
		}
		
		return mResult;
	}
	
	/**
	 * Like play, but sends sid as a third key to "product/down"; only the flags and messages are
	 * filled in.
	 */
	public ProductEntity downloading(Long pid,Long uid,Long sid){
		ProductEntity productDown=new ProductEntity();
		try {
			JSONObject dataObject=new JSONObject();
			dataObject.put("pid", pid);
			dataObject.put("uid", uid);
			dataObject.put("sid", sid);
			JSONObject params=this.buildParams(dataObject);
			XHttpClientManager.getInstance(context).post("product/down", params);
			productDown.setHttpSuccess(true);
			productDown.setSuccess(true);
			
		} catch (XHttpException e1) {
			productDown.setHttpSuccess(false);
			productDown.setHttpMsg(e1.getMessage());
		} catch (XLogicException e2) {
			productDown.setSuccess(false);
			productDown.setMsg(context, e2.getCode());
		} catch (JSONException e3) {
			productDown.setSuccess(false);
			productDown.setMsg(e3.getMessage());
		}
		return productDown;
	}
	
	/**
	 * Same as downloading without sid, posted to "product/downall".
	 */
	public ProductEntity downloadingAll(Long pid,Long uid){
		ProductEntity productDownAll=new ProductEntity();
		try {
			JSONObject dataObject=new JSONObject();
			dataObject.put("pid", pid);
			dataObject.put("uid", uid);
			JSONObject params=this.buildParams(dataObject);
			XHttpClientManager.getInstance(context).post("product/downall", params);
			productDownAll.setHttpSuccess(true);
			productDownAll.setSuccess(true);
			
		} catch (XHttpException e1) {
			productDownAll.setHttpSuccess(false);
			productDownAll.setHttpMsg(e1.getMessage());
		} catch (XLogicException e2) {
			productDownAll.setSuccess(false);
			productDownAll.setMsg(context, e2.getCode());
		} catch (JSONException e3) {
			productDownAll.setSuccess(false);
			productDownAll.setMsg(e3.getMessage());
		}
		return productDownAll;
	}
	
	/**
	 * Gets recommendations for pid from "product/recommand". This endpoint returns an array
	 * directly, so no count is set on the wrapper. Elements use the listing mapping without
	 * play_num.
	 */
	public CategoryDetailEntity getRecommandList(Long pid)
	{
		CategoryDetailEntity mResult=new CategoryDetailEntity();
		try {
			JSONObject dataObject=new JSONObject();
			dataObject.put("pid", pid);
			JSONObject params=this.buildParams(dataObject);
			JSONArray result=XHttpClientManager.getInstance(this.context).postArray("product/recommand", params);
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			Log.i("atask", result.toString());
			
			List<CategoryDetailEntity> list=new ArrayList<CategoryDetailEntity>();
			for(int i=0;i<result.length();i++){
				JSONObject obj=result.getJSONObject(i);
				CategoryDetailEntity item=new CategoryDetailEntity();
				item.setPid(obj.getLong("pid"));
				item.setName(obj.getString("name"));
				item.setIcon(obj.getString("icon"));	
				
				item.setCid(obj.getLong("cid"));
				item.setCname(obj.getString("cname"));
				
				item.setScid(obj.getLong("scid"));
				item.setScname(obj.getString("scname"));
				item.setDown_count(obj.getInt("down_count"));
				
				list.add(item);
			}
			
			mResult.setListDatas(list);
			
		} catch (XHttpException e1) {
			mResult.setHttpSuccess(false);
			mResult.setHttpMsg(e1.getMessage());
		} catch (XLogicException e2) {
			mResult.setSuccess(false);
			mResult.setMsg(this.context, e2.getCode());
		} catch (JSONException e3) {
			mResult.setSuccess(false);
			mResult.setMsg(e3.getMessage());
		}
		
		return mResult;
	}

}
