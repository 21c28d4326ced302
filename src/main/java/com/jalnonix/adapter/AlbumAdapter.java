/*
 * Feeds a grid of local images: each cell shows one ImageItem, loaded from its file path through
 * Universal Image Loader and cut to the cell size, plus a checkmark button when the item is in the
 * selection list. Both lists are the caller's objects, not copies, so the caller's changes appear
 * after notifyDataSetChanged.
 */
package com.jalnonix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.jalnonix.util.album.ImageItem;
import com.jalnonix.util.img.XImageUtil;
import com.jalnonix.xutil.R;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ImageItem> dataList;
    private List<ImageItem> selectedDataList;
    private int width;
    private int height;
    private DisplayImageOptions options;

    public AlbumAdapter(Context ctx, List<ImageItem> list, List<ImageItem> selList, int _width, int _height) {

        this.context = ctx;
        this.dataList = list;
        this.selectedDataList = selList;
        this.inflater = LayoutInflater.from(context);
        this.width = _width;
        this.height = _height;
        // The same placeholder is shown while loading and on failure; bitmaps are cached in memory
        // and on disk and fade in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.x_default100)

                .showImageOnFail(R.drawable.x_default100)

                .cacheInMemory(true)

                .cacheOnDisk(true)

                .displayer(new FadeInBitmapDisplayer(300))

                .preProcessor(new BitmapProcessor() {

                    // As a pre-processor this runs before memory caching, so the cached bitmap is
                    // already cut to width by height.
                    @Override
                    public Bitmap process(Bitmap source) {
                        return XImageUtil.getCutBitmap(source, width, height);
                    }
                }).build();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.x_album_item_imageview, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_item_image_view);

            viewHolder.chooseButton = (Button) convertView.findViewById(R.id.album_item_selected_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled cell gets the placeholder first, so it does not show its previous image
            // while the new one loads.
            viewHolder.imageView.setImageResource(R.drawable.x_default100);
        }

        ImageItem data = dataList.get(position);
        // A null item leaves a recycled cell's checkmark, size and image as they were.
        if (data != null) {
            // List.contains goes by ImageItem's equals; the visibility set here is what the
            // activity's click handler later reads to decide add or remove.
            if (selectedDataList.contains(data)) {
                viewHolder.chooseButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chooseButton.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            // Every cell is forced to the size passed in by the activity, the same size the
            // pre-processor cuts images to.
            layoutParams.width = width;
            layoutParams.height = height;
            viewHolder.imageView.setLayoutParams(layoutParams);

            ImageLoader.getInstance().displayImage("file://" + data.imagePath, viewHolder.imageView, options);

            viewHolder.imageView.setTag(position);
            viewHolder.chooseButton.setTag(position);

        }

        return convertView;
    }

    // //////////////////////////////////////////辅助类///////////////////////////////////////////////
    static class ViewHolder {
        ImageView imageView;
        Button chooseButton;
    }
}
