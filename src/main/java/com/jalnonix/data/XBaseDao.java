/*
 * Base for data-access classes: keeps the caller's Context and the HTTP client manager obtained
 * for it, and gives subclasses one way to wrap request data in a shared envelope.
 */
package com.jalnonix.data;

import android.content.Context;

import com.jalnonix.app.http.XHttpClientManager;
import com.jalnonix.app.log.XLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class XBaseDao {

    protected Context context;
    protected XHttpClientManager clientManager;

    public XBaseDao(Context cnx) {
        this.context = cnx;
        this.clientManager = XHttpClientManager.getInstance(context);
    }

    /**
     * 构建参数
     *
     * @param dataObject
     * 要添加的数据
     * @return
     */
    protected JSONObject buildParams(JSONObject dataObject) {
        // dataObject must not be null, since it is logged before anything else. The payload is
        // nested as {"params": {...}}. If put fails, the object is still returned, without that
        // key.
        XLogger.i("REQ_Params", dataObject.toString());
        JSONObject object = new JSONObject();
        try {
            object.put("params", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
