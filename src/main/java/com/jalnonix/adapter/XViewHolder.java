package com.jalnonix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One holder per inflated row, stored as the row view's tag. It caches child lookups by id, and
 * its setters return this for chaining.
 */
public class XViewHolder {
    private SparseArray<View> viewArray;
    private View mConvertView;
    private int mPosition;

    /**
     * 构造函数
     *
     * @param context
     * @param position
     * @param parent
     * @param layoutId
     */
    public XViewHolder(Context context, int position, ViewGroup parent, int layoutId) {
        viewArray = new SparseArray<View>();
        this.mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() reads this tag back and casts it. Putting another tag on the row view breaks that
        // cast.
        mConvertView.setTag(this);
    }

    /**
     * @param context
     * @param position
     * @param convertView
     * @param parent
     * @param layoutId
     * @return
     */
    public static XViewHolder get(Context context, int position, View convertView, ViewGroup parent, int layoutId) {

        if (convertView == null)
            return new XViewHolder(context, position, parent, layoutId);
        // A recycled holder is returned as is. mPosition is not updated, so getPostion() gives the
        // position the row was created for, not the current one.
        return (XViewHolder) convertView.getTag();
    }

    /**
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // Each id is looked up once, then served from the cache. A missing id caches null and is
        // searched again on every call.
        View view = viewArray.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            viewArray.put(viewId, view);
        }
        // The cast is unchecked. A view of another type fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    /**
     * 给TextView 设值
     *
     * @param viewID
     * @param text
     * @return
     */

    public XViewHolder setTextViewValue(int viewID, String text) {
        TextView textview = this.getView(viewID);
        textview.setText(text);
        return this;
    }

    /**
     * @param viewID
     * @param text
     * @param color
     * @return
     */

    public XViewHolder setTextViewValueAndColor(int viewID, String text, int color) {
        TextView textview = this.getView(viewID);
        textview.setText(text);
        textview.setTextColor(color);
        return this;
    }

    /**
     * @param viewID
     * @param text
     * @return
     */
    public XViewHolder setButtonValue(int viewID, String text) {
        Button button = this.getView(viewID);
        button.setText(text);
        return this;
    }

    /**
     * @param viewID
     * @param text
     * @param color
     * @return
     */
    public XViewHolder setButtonValueAndColor(int viewID, String text, int color) {
        Button button = this.getView(viewID);
        button.setText(text);
        button.setTextColor(color);
        return this;
    }

    /**
     * @param viewID
     * @param text
     * @param bgcolor
     * @return
     */
    public XViewHolder setButtonValueAndBackColor(int viewID, String text, int bgcolor) {
        Button button = this.getView(viewID);
        button.setText(text);
        button.setBackgroundColor(bgcolor);
        return this;
    }

    /**
     * @param viewID
     * @param text
     * @param color
     * @param bgcolor
     * @return
     */
    public XViewHolder setButtonValueAndBackColor(int viewID, String text, int color, int bgcolor) {
        Button button = this.getView(viewID);
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(bgcolor);
        return this;
    }

    /**
     *
     * @param viewID
     * @param isvisible
     * @param isgone
     * @return
     */
    public XViewHolder setViewIsVisible(int viewID, Boolean isvisible, Boolean isgone) {
        // isvisible wins. Otherwise isgone picks GONE over INVISIBLE. A null argument throws when
        // it is unboxed.
        View view = this.getView(viewID);
        if (isvisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            if (isgone) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }

    /**
     * 给ImageView 设置资源图片
     *
     * @param viewID
     * @param resID
     * @return
     */
    public XViewHolder setImageResource(int viewID, int resID) {
        ImageView imageview = this.getView(viewID);
        imageview.setImageResource(resID);
        return this;
    }

    /**
     * 给ImageView 设置bitmap图片
     *
     * @param viewID
     * @param bm
     * @return
     */
    public XViewHolder setImageBitmap(int viewID, Bitmap bm) {
        ImageView imageview = this.getView(viewID);
        imageview.setImageBitmap(bm);
        return this;
    }

    /**
     * 给ImageView 设置图片 通过异步网络请求
     *
     * @param viewID
     * @param url
     * @return
     */
    public XViewHolder setImageByUrl(int viewID, String url) {
        ImageView imageview = this.getView(viewID);
        // Replaces any tag the image view had with the url.
        imageview.setTag(url);
        ImageLoader.getInstance().displayImage(url, imageview);
        return this;
    }

    /**
     * ImageView 设置图片 通过异步网络请求 (option--类型是com.nostra13.universalimageloader.core.DisplayImageOptions)
     *
     * @param viewID
     * @param url
     * @param options
     * @return
     */
    public XViewHolder setImageByUrl(int viewID, String url, DisplayImageOptions options) {
        ImageView imageview = this.getView(viewID);
        imageview.setTag(url);
        ImageLoader.getInstance().displayImage(url, imageview, options);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPostion() {
        return mPosition;
    }

}
