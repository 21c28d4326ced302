/*
 * Result carrier with the same fields, defaults and message lookup as XIBase, but Serializable, so
 * it can be passed wherever Java serialization is required. Both success flags start true, and msg
 * comes either from a raw string or from an "e"-prefixed code key.
 */
package com.jalnonix.data.entity;

import android.content.Context;

import com.jalnonix.app.basic.XErrorCode;

import java.io.Serializable;
import java.util.List;

public class XIBaseSer implements Serializable {

    /**
     * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * edits. Change it only when the field layout changes in an incompatible way.
     */
    private static final long serialVersionUID = 4738287858754818229L;

    private Boolean httpSuccess = true;// http调用成功
    private String httpMsg;// http错误码提示信息
    private Boolean success = true;// 服务器端处理成功
    private String msg;// 服务端返回的提示信息
    private Long oid;
    private int dataCount;// 分页数据总量
    /**
     * Serializing this object succeeds only if the concrete list and every element in it are
     * serializable.
     */
    private List<?> listDatas;// 数据列表

    public Boolean getHttpSuccess ( ) {
        return httpSuccess;
    }

    public void setHttpSuccess (Boolean httpSuccess ) {
        this.httpSuccess = httpSuccess;
    }

    public String getHttpMsg ( ) {
        return httpMsg;
    }

    public void setHttpMsg (String httpMsg ) {
        this.httpMsg = httpMsg;
    }

    public Boolean getSuccess ( ) {
        return success;
    }

    public void setSuccess (Boolean success ) {
        this.success = success;
    }

    public String getMsg ( ) {
        return msg;
    }

    /**
     * Code 105 becomes the key "e105", which is then looked up in XErrorCode.errorMap. The result
     * replaces any message set earlier.
     */
    public void setMsg (Context cnx, int code ) {
        String ecode = "e" + String.valueOf(code);
        this.msg = XErrorCode.errorMap.get(ecode);
    }

    public void setMsg (String jsonError ) {
        this.msg = jsonError;
    }

    public Long getOid ( ) {
        return oid;
    }

    public void setOid (Long oid ) {
        this.oid = oid;
    }

    public int getDataCount ( ) {
        return dataCount;
    }

    public void setDataCount ( int dataCount ) {
        this.dataCount = dataCount;
    }

    public List<?> getListDatas ( ) {
        return listDatas;
    }

    public void setListDatas (List<?> listDatas ) {
        this.listDatas = listDatas;
    }
}
