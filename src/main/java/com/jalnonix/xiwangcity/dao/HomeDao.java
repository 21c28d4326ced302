/*
 * Fetches the home screen data (adverts, age tags, a recommendation block and the wit list) by
 * posting to "home/..." endpoints through XHttpClientManager and mapping the JSON reply onto
 * entity objects. Every method follows the same steps: an empty JSON payload goes through
 * buildParams, the reply is parsed, and one entity is returned. That entity is both the status
 * holder and the container for the parsed items, either through setListDatas or through its own
 * lists. Failures are not thrown to the caller; each of the three caught exception types sets
 * either the HTTP flag or the logic flag to false and records a message.
 */
package com.jalnonix.xiwangcity.dao;

import android.content.Context;
import android.util.Log;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.app.http.XHttpClientManager;
import com.jalnonix.data.XBaseDao;
import com.jalnonix.xiwangcity.entity.AdvertEntity;
import com.jalnonix.xiwangcity.entity.AgeTagEntity;
import com.jalnonix.xiwangcity.entity.CommandEntity;
import com.jalnonix.xiwangcity.entity.WitTagEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context inherited from XBaseDao is used both to get the XHttpClientManager instance and to
 * turn logic error codes into messages through setMsg.
 */
public class HomeDao  extends XBaseDao{

	public HomeDao(Context cnx) {
		super(cnx);
	}
	
	/**
	 * Loads adverts from "home/ad". The returned AdvertEntity is a wrapper, not an advert itself:
	 * its listDatas holds one AdvertEntity per array element, mapped from aid, title, picurl, type
	 * and params. A missing key throws JSONException, which marks the result unsuccessful while
	 * httpSuccess stays true.
	 */
	public AdvertEntity getAdver(){
		AdvertEntity mResult=new AdvertEntity();
		try {
			JSONObject params=new JSONObject();
			
			params=this.buildParams(params);
			
			JSONArray result=XHttpClientManager.getInstance(this.context).postArray("home/ad", params);
			// Both flags are set as soon as the post returns, and a later JSONException resets
			// only success. Callers can therefore tell a parse failure (httpSuccess true, success
			// false) from a transport failure.
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			Log.i("test", result.toString());
			List<AdvertEntity> list=new ArrayList<AdvertEntity>();
			for(int i=0;i<result.length();i++){
				JSONObject jItem=result.getJSONObject(i);
				
				AdvertEntity item=new AdvertEntity();
				item.setOid(jItem.getLong("aid"));
				item.setTitle(jItem.getString("title"));
				item.setPicurl(jItem.getString("picurl"));
				item.setType(jItem.getInt("type"));
				item.setParams(jItem.getString("params"));
				
				list.add(item);
			}
			// The list is attached only after every element has parsed, so a malformed element
			// leaves the wrapper without a partial list.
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
	 * Loads age tags from "home/agelist" into the wrapper's listDatas, with the same flag and
	 * error handling as getAdver.
	 */
	public AgeTagEntity getAgeTagEntityList(){
		AgeTagEntity mResult=new AgeTagEntity();
		try {
			JSONObject params=new JSONObject();
			
			params=this.buildParams(params);
			
			JSONArray result=XHttpClientManager.getInstance(this.context).postArray("home/agelist", params);
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			Log.i("test", result.toString());
			List<AgeTagEntity> list=new ArrayList<AgeTagEntity>();
			for(int i=0;i<result.length();i++){
				JSONObject tag=result.getJSONObject(i);
				
				AgeTagEntity item=new AgeTagEntity();
				// The agid field feeds both oid (as a long) and ageId (as an int), so for each
				// item the two hold the same number; for example, agid 3 gives oid 3L and ageId 3.
				item.setOid(tag.getLong("agid"));
				item.setName(tag.getString("name"));
				item.setAgeId(tag.getInt("agid"));
				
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
	 * Loads the recommendation block from "home/commandlist". This endpoint returns one object
	 * rather than an array: tid becomes the wrapper's own oid, and hot_list and new_list are each
	 * parsed into a WitTagEntity list.
	 */
	public CommandEntity getCommandEntityList(){
		CommandEntity mResult=new CommandEntity();
		try {
			JSONObject params=new JSONObject();
			params=this.buildParams(params);
			
			JSONObject result=XHttpClientManager.getInstance(this.context).post("home/commandlist", params);
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			mResult.setOid(result.getLong("tid"));
			JSONArray jhots=result.getJSONArray("hot_list");
			List<WitTagEntity> hots=new ArrayList<WitTagEntity>();
			for(int i=0;i<jhots.length();i++){
				JSONObject hotoObject=jhots.getJSONObject(i);
				WitTagEntity hot=new WitTagEntity();
				hot.setOid(hotoObject.getLong("pid"));
				hot.setIcon(hotoObject.getString("icon"));
				hot.setName(hotoObject.getString("name"));
				
				hots.add(hot);
			}			
			// new_list uses the same pid, icon and name mapping as hot_list.
			JSONArray jnews=result.getJSONArray("new_list");
			List<WitTagEntity> news=new ArrayList<WitTagEntity>();
			for(int i=0;i<jnews.length();i++){
				JSONObject hotoObject=jnews.getJSONObject(i);
				WitTagEntity hot=new WitTagEntity();
				hot.setOid(hotoObject.getLong("pid"));
				hot.setIcon(hotoObject.getString("icon"));
				hot.setName(hotoObject.getString("name"));
				
				news.add(hot);
			}
			
			// Both lists are set only after both arrays have parsed, so a failure in either array
			// leaves neither list set on the result.
			mResult.setHotList(hots);
			mResult.setNewList(news);
			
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
	 * Loads the wit tag list from "home/witlist". Each element supplies only wid and name, and the
	 * icon is assigned locally.
	 */
	public WitTagEntity getWitListdata(){
		WitTagEntity mResult=new WitTagEntity();
		try {
			JSONObject params=new JSONObject();
			
			params=this.buildParams(params);
			
			JSONArray result=XHttpClientManager.getInstance(this.context).postArray("home/witlist", params);
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			List<WitTagEntity> list=new ArrayList<WitTagEntity>();
			// Icons come from the item's position, not from the server. Entry 0 gets w_1.png and
			// entry 7 gets w_8.png; from the ninth entry on the eight icons repeat.
			String[] icons={"w_1.png","w_2.png","w_3.png","w_4.png","w_5.png","w_6.png","w_7.png","w_8.png"};
			for(int i=0;i<result.length();i++){
				JSONObject hotoObject=result.getJSONObject(i);
				WitTagEntity wit=new WitTagEntity();
				wit.setOid(hotoObject.getLong("wid"));
				wit.setName(hotoObject.getString("name"));
				wit.setIcon(icons[i % icons.length]);
				list.add(wit);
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
