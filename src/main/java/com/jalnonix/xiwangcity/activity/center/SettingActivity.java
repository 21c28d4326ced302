/*
 * Settings screen with a back button, a logout button and a cache-clearing row, each wired in
 * initEvent after onCreate runs its init steps. Of the other steps, only initContentView and
 * initElements do any work. initContentView sets up the status and navigation bars for each
 * Android release in the same way as the search screen. Logout ends the session through XIUHelper,
 * clears the saved login preferences and hands result 321 back to the caller. Cache clearing
 * empties XCache and then deletes files with P_ in their names from folders whose paths contain
 * xcache in the app's cache directory.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XCache;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

import java.io.File;

public class SettingActivity extends AutoLayoutActivity
{
    
    private Button exitBtn;
    private Button back;
    private LinearLayout deleteLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView(savedInstanceState);
        initElements();
        initObject();
        initInterFace();
        initData();
        initEvent();
    }
    @SuppressLint("NewApi")
    protected void initContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.setting_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Below KitKat the translucent status flag is never set, and the setting_gone view is
        // removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.setting_gone).setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
    protected void initElements()
    {
    	back = (Button)findViewById(R.id.about_layout_back_btn);
        exitBtn = (Button) findViewById(R.id.exit_submit_btn);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_linearlayout);
    }
    protected void initObject()
    {
    }
    protected void initInterFace()
    {
    }
    protected void initData()
    {
    }
    protected void initEvent()
    {
    	back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
        exitBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // logOut is given the cache directory path, the same directory the cache-clearing
                // row scans.
                XIUHelper.getInstance().logOut(getApplication().getCacheDir().getPath());
                // The login LoginActivity keeps for the next start is forgotten too.
                getSharedPreferences("savelogin", MODE_PRIVATE).edit().clear().commit();
                // The result is set before finish so the launching screen receives 321 when this
                // one closes.
                setResult(321);
                finish();
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            
            @SuppressLint("DefaultLocale")
			@Override
            public void onClick(View v)
            {
            	// A tap that XApp.isFastDoubleClick reports as coming too quickly after the last
            	// one does nothing.
            	if (!(XApp.isFastDoubleClick())) {
            		showToast("正在清理...");
                    XCache.get(getApplicationContext()).clear();
                    //删除文件夹下的文件     
                    String path = getApplication().getCacheDir().getPath();    
                    File dir = new File(path);      
                    File[] file = dir.listFiles();      
                    for(int i=0; i < file.length; i++){
                    	// Each entry of the cache directory is rebuilt as a File under that
                    	// directory by name, so its full path can be tested.
                    	File subdirFile = new File(getApplication().getCacheDir(), file[i].getName());
                    	// Only entries whose lowercased full path contains xcache are opened. For
                    	// example, cache/XCache is searched, its P_ files are deleted and any
                    	// other files in it are kept.
                    	if (subdirFile.getAbsolutePath().toLowerCase().contains("xcache")) {
                    		File[] subfile = subdirFile.listFiles();
                    		for(int j=0; j < subfile.length; j++){
                    			if (subfile[j].getName().contains("P_")) {
                    				subfile[j].delete();
                    			}
                    		}
                    	}
        			}
        			showToast("清理完成.");
            		return;
				}
                
            }
        });
    }
}
