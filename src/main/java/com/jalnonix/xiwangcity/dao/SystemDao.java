/*
 * Loads the category tree from "sys/category" and maps it into CategoryEntity items, each with
 * WitTagEntity children, held in the listDatas of a wrapper CategoryEntity. As in the other DAOs,
 * failures are recorded in the flags and messages instead of being thrown.
 */
package com.jalnonix.xiwangcity.dao;

import android.content.Context;
import android.util.Log;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.app.http.XHttpClientManager;
import com.jalnonix.data.XBaseDao;
import com.jalnonix.xiwangcity.entity.CategoryEntity;
import com.jalnonix.xiwangcity.entity.WitTagEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemDao extends XBaseDao {

	public SystemDao(Context cnx) {
		super(cnx);
	}
	
	public CategoryEntity getAllCategory(int local){
		CategoryEntity mResult=new CategoryEntity();
		try {
			JSONObject params=new JSONObject();
			
			params=this.buildParams(params);
			
			JSONArray result=XHttpClientManager.getInstance(this.context).postArray("sys/category", params);
			mResult.setHttpSuccess(true);
			mResult.setSuccess(true);
			Log.i("test", result.toString());
			List<CategoryEntity> list=new ArrayList<CategoryEntity>();
			String[] icons={"c_1.png","c_8.png","c_2.png","c_3.png","c_4.png","c_5.png","c_6.png","c_7.png"};
			String[] childicons={"s_1.png","s_8.png","s_2.png","s_3.png","s_4.png","s_5.png","s_6.png","s_7.png"};
			for(int i=0;i<result.length();i++){
				JSONObject obj=result.getJSONObject(i);
				CategoryEntity item=new CategoryEntity();
				item.setOid(obj.getLong("cid"));
				item.setName(obj.getString("name"));
				
				// local selects the icon set: 1 gives the c_ icons, 2 the s_ icons, and any other
				// value leaves the icon unset. Icons are taken by position with no wrap-around, so
				// with local 1 or 2 the reply must hold at most eight categories. Position 1 gets
				// c_8.png and position 2 gets c_2.png.
				if(local==1){
					item.setIcon(icons[i]);
				}else if(local==2){
					item.setIcon(childicons[i]);
				}
				
				List<WitTagEntity> childens=new ArrayList<WitTagEntity>();
				JSONArray arr=obj.getJSONArray("children");
				for(int j=0;j<arr.length();j++){
					JSONObject child=arr.getJSONObject(j);
					WitTagEntity ch=new WitTagEntity();
					// Children store their id through setCid rather than setOid, unlike the
					// top-level categories.
					ch.setCid(child.getLong("cid"));
					ch.setName(child.getString("name"));
					childens.add(ch);
				}
				
				item.setChildren(childens);
				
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
