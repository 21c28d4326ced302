/*
 * Shows device images in a grid and lets the user toggle picks, kept in the static list
 * Bimp.tempSelectBitmap, which the grid adapter also reads to draw checkmarks. The list is cleared
 * on opening, on cancel and on the first back press. Complete leaves it filled and finishes with
 * RESULT_OK, so the picks outlive the activity. Images load through XTaskHelper: doThread fetches
 * buckets and onSuccess fills the grid list. Intent extras "width", "height" and "length" give the
 * cell size and the number of images already chosen before.
 */
package com.jalnonix.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.jalnonix.adapter.AlbumAdapter;
import com.jalnonix.app.basic.XBaseActivity;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.util.album.AlbumHelper;
import com.jalnonix.util.album.Bimp;
import com.jalnonix.util.album.ImageBucket;
import com.jalnonix.util.album.ImageItem;
import com.jalnonix.xutil.R;

import java.util.ArrayList;
import java.util.List;

public class XAlbumActivity extends XBaseActivity {

    private RelativeLayout topBarRelativeLayout;
    private Button cancelButton;
    private Button completeButton;
    private GridView gridView;

    private List<ImageBucket> contentList;
    private AlbumAdapter adapter;
    private AlbumHelper albumHelper;
    private List<ImageItem> list;

    // 请求码
    private final int REQUESTCODE_PICK = 0;
    // 最多图片数量
    protected int Max_NUM = 9;
    // 已经选择的图片数
    protected int ALLREADY_NUM = 0;

    /**
     * textColorResource is set in initElements; topbarResource is never assigned here, so it stays
     * 0 unless a subclass sets it.
     */
    protected int textColorResource;
    protected int topbarResource;
    private int albumWidth;
    private int albumHeight;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.x_album_layout);
        // Drops picks left from an earlier run, so each opening starts with nothing selected and
        // Complete disabled.
        Bimp.tempSelectBitmap.clear();

    }

    @Override
    protected void initElements() {
        // 初始化控件
        textColorResource = R.color.x_white_color;
        topBarRelativeLayout = (RelativeLayout) findViewById(R.id.album_topbar);
        cancelButton = (Button) findViewById(R.id.album_cancel_btn);
        completeButton = (Button) findViewById(R.id.album_complete_btn);
        gridView = (GridView) findViewById(R.id.album_grid);
    }

    @Override
    protected void initObject() {
        // A missing extra returns -1 and leaves the field at 0, so the fallback 100 in the second
        // read is never used for an absent extra; "width" 200 gives albumWidth 200.
        if (getIntent().getIntExtra("width", -1) != -1) {
            albumWidth = getIntent().getIntExtra("width", 100);
        }
        if (getIntent().getIntExtra("height", -1) != -1) {
            albumHeight = getIntent().getIntExtra("height", 100);
        }
        // "length" counts images chosen before, which reduce the slots left here; a missing or 0
        // extra keeps ALLREADY_NUM at 0.
        if (getIntent().getIntExtra("length", 0) != 0) {
            ALLREADY_NUM = getIntent().getIntExtra("length", 0);
        }

        albumHelper = AlbumHelper.getHelper();
        albumHelper.init(getApplicationContext());

        list = new ArrayList<ImageItem>();
        // The adapter holds these same list and selection objects, so filling list and calling
        // notifyDataSetChanged is enough to redraw the grid and its checkmarks.
        adapter = new AlbumAdapter(this, list, Bimp.tempSelectBitmap, albumWidth, albumHeight);
        gridView.setAdapter(adapter);

    }

    @Override
    protected void initInterFace() {
        cancelButton.setTextColor(getResources().getColor(textColorResource));
        completeButton.setTextColor(getResources().getColor(textColorResource));
        // Android treats a background resource id of 0 as removing the background.
        topBarRelativeLayout.setBackgroundResource(topbarResource);
    }

    @Override
    protected void initData() {
        refreshComplete();
        showLoadingView();
        loadGallery();
    }

    @Override
    protected void initEvent() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Slots left are Max_NUM minus the count chosen elsewhere. For example, Max_NUM 9
                // with "length" 4 allows five picks here, and a sixth new pick only shows the toast;
                // a picked image can still be unpicked. The toast quotes the total of 9.
                if (Bimp.tempSelectBitmap.size() >= Max_NUM - ALLREADY_NUM && !Bimp.tempSelectBitmap.contains(list.get(position))) {
                    showToast("最多只能选择" + String.valueOf(Max_NUM) + "张", false);
                } else {
                    ImageItem imageItem = list.get(position);
                    if (imageItem != null) {
                        Button chooseImg = (Button) view.findViewById(R.id.album_item_selected_img);
                        // Whether to add or remove is read from the checkmark's visibility, which
                        // the adapter's getView set from selection membership.
                        if (chooseImg.getVisibility() == View.VISIBLE) {
                            Bimp.tempSelectBitmap.remove(imageItem);
                            chooseImg.setVisibility(View.GONE);
                        } else {
                            Bimp.tempSelectBitmap.add(imageItem);
                            chooseImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Runs after every click, rejected ones included, so Complete is enabled only
                // while at least one image is picked.
                refreshComplete();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bimp.tempSelectBitmap.clear();
                finish();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No result Intent is attached; the picks stay in Bimp.tempSelectBitmap for the
                // caller to read.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    // ////////////////////////////////////////////////内部业务逻辑////////////////////////////////////////////////////////////////
    // 加载所有图片
    protected void loadGallery() {

        new XTaskHelper() {

            // 执行成功后调用
            public void onSuccess() {
                super.onSuccess();

                // Buckets are flattened in order: buckets of 3 and 5 images give 8 grid cells, the
                // first three from the first bucket.
                for (int i = 0; i < contentList.size(); i++) {
                    list.addAll(contentList.get(i).imageList);
                }
                adapter.notifyDataSetChanged();

                hideLoadingView();
            }

            // 执行核心方法
            public void doThread() {
                super.doThread();
                // The buckets are read here; onSuccess flattens them into the grid's list on the
                // main thread and notifies the adapter.
                contentList = albumHelper.getImagesBucketList(false);
            }

        };
    }

    // 完成按钮的刷新
    protected void refreshComplete() {
        if (Bimp.tempSelectBitmap.size() <= 0) {
            completeButton.setTextColor(getResources().getColor(R.color.x_disabled_color));
            completeButton.setEnabled(false);
        } else {
            completeButton.setTextColor(getResources().getColor(R.color.x_white_color));
            completeButton.setEnabled(true);
        }
    }

    // /////////////////////////////////////////////返回事件/////////////////////////////////////////////////////
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press clears the picks; repeats from a held key do not, and super
        // still handles every key event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Bimp.tempSelectBitmap.clear();
        }
        return super.onKeyDown(keyCode, event);
    }
}
