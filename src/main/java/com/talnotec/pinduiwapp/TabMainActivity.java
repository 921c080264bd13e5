/*
 * Hosts the app's bottom tab bar: four tabs, each starting MainActivity inside this ActivityGroup
 * with its own header type and a URL taken from ConfigProvider (keys index, snap, shopping, my).
 * onCreate adds the tabs in the order home, shop, mine, openshop, so their indexes are 0 to 3, and
 * then selects the tab named by the tabindex extra. The tab-change listener switches each
 * indicator between its clicked and plain image. It also records the selected tab id in
 * AppConstants.th_TabMainStr and in isMainTab for other classes to read. A one-shot timer asks
 * UpdateManager for a version check one second after creation.
 */
package com.talnotec.pinduiwapp;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.talnotec.pinduiwapp.kit.AppConstants;
import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.kit.Tool;
import com.talnotec.pinduiwapp.kit.UpdateManager;
import com.talnotec.pinduiwapp.start.UiJump;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主activity
 * 底部有四个tab
 */
@SuppressWarnings("deprecation")
public class TabMainActivity extends ActivityGroup {

	/** 底部 标签 控件 */
	private TabHost tabs;


	private boolean isExit=false;

	/**
	 * Static, so it is shared across the app; the tab-change listener sets it true only while the
	 * openshop tab is selected and false for the other three ids.
	 */
	public static boolean isMainTab;//判断是否是页面tab跳转页面

	private ImageView home;
	private ImageView shop;
	private ImageView cart;
	private ImageView mine;
	private ImageView openshop;
	private WebView wv;

	/**
	 * TabHost 的TabChangeListener 切换的 事件
	 */
	private TabHost.OnTabChangeListener TabChangeListener = new TabHost.OnTabChangeListener() {

		// Registered before any tab is added, so it can fire while onCreate is still building the
		// bar as well as on user taps. Only the selected view gets its clicked image, and every
		// other index is reset to its plain image, so one icon is highlighted at a time.
		@Override
		public void onTabChanged(String tabId) {

			int tabCount = tabs.getTabWidget().getTabCount();

			ImageView currentView = (ImageView) tabs.getCurrentTabView();

			for (int i = 0; i < tabCount; i++) {
                // The selected icon is chosen by tab id but unselected icons are chosen by
                // position, so both depend on the add order in onCreate (home 0, shop 1, mine 2,
                // openshop 3).
                if (tabs.getCurrentTab() == i) {

                    currentView.setEnabled(true);
                    if (tabId.equals("home")){
                    	isMainTab=false;
                        currentView.setImageResource(R.drawable.footer_home_clicked);
                        AppConstants.th_TabMainStr="home";
                    }

                    else if (tabId.equals("shop")) {
                    	isMainTab=false;
                        currentView.setImageResource(R.drawable.footer_follow_clicked);
                        AppConstants.th_TabMainStr="shop";
                    }
                    else if (tabId.equals("mine")) {
                    	isMainTab=false;
                        // The mine tab shows the cart images and openshop shows the mine images,
                        // matching the drawables given to their indicators in onCreate.
                        currentView.setImageResource(R.drawable.footer_cart_clicked);
                        AppConstants.th_TabMainStr="mine";
                    }
                    else if (tabId.equals("openshop")) {
                    	isMainTab=true;
                        currentView.setImageResource(R.drawable.footer_mine_clicked);
                        AppConstants.th_TabMainStr="openshop";
                    }
                }else {

                	if (tabs.getTabWidget().getChildTabViewAt(i) != null) {
                		ImageView nofocusImage = (ImageView)tabs.getTabWidget().getChildTabViewAt(i);
                		int nofocus = 0;
                		switch (i) {
						case 0:
							nofocus = R.drawable.footer_home;
							break;
						case 1:
							nofocus = R.drawable.footer_follow;
							break;
						case 2:
							nofocus = R.drawable.footer_cart;
							break;
						case 3:
							nofocus = R.drawable.footer_mine;
							break;
						default:
							break;
						}
                        nofocusImage.setImageResource(nofocus);
                        nofocusImage.setEnabled(true);
                    }
                }
            }
		}

	};

	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        //Update app
		Timer timer = new Timer(true); 
		// Created on the main thread, so handleMessage and the update check run there; the timer
		// thread only posts message 1 to it.
		Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	        	switch (msg.what) {
			        case 1:
			        	try {
			                UpdateManager updateManager = new UpdateManager(TabMainActivity.this);
			                updateManager.checkVersion();
						} catch (Exception e) {
							e.printStackTrace();
						}
			    		break;
			        default:
			        	break;
				}
	        	super.handleMessage(msg);
	        }
	    };
		TimerTask timerTask = new TimerTask(){
	        @Override
	        public void run() {
	        	Message message = new Message();
	        	message.what = 1;
	            handler.sendMessage(message);
	        }
	    };
		// Runs once, 1000 ms after onCreate; Timer(true) uses a daemon thread, so it does not keep
		// the process alive.
		timer.schedule(timerTask, 1000);

        this.tabs = (TabHost) this.findViewById(R.id.tabhost_footer2);
        // setup with the local activity manager must come before addTab, because each tab's
        // content is an Intent started as a child activity of this group.
        this.tabs.setup(this.getLocalActivityManager());
        this.tabs.setOnTabChangedListener(this.TabChangeListener);   

        // tadid is fixed at 3 and never changed, so the block after the first addTab always takes
        // its else branch.
        int tadid = 3;
        // For a non-zero tabindex, mCurrentTab is forced away from -1, because TabHost.addTab
        // selects tab 0 while mCurrentTab is -1. This stops the first added tab from being
        // selected and its home activity from starting.
        if(getIntent().getIntExtra("tabindex", 0) != 0){
        	try{
        		Field idcurrent= tabs.getClass().getDeclaredField("mCurrentTab");
        		idcurrent.setAccessible(true);
        		idcurrent.setInt(tabs, -2);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        //Home
        this.home = new ImageView(this);
        this.home.setImageDrawable(this.getResources().getDrawable(R.drawable.footer_home));
        // 5 dp of padding on every side of each indicator image, converted to pixels once and
        // reused for all four tabs.
        int padding = Tool.dp2px(this, 5);
        this.home.setPadding(padding, padding, padding, padding);
        TabHost.TabSpec  tab1= this.tabs.newTabSpec("home");
        tab1.setIndicator(this.home);

        //其它业务系统跳转业务首页处理
        if(!TextUtils.isEmpty(getIntent().getStringExtra("vipUrl"))){
        	final String localUrl = getIntent().getStringExtra("vipUrl");
	   	    UiJump.MainGo(this, "default", localUrl);
	    }
        
        // All four tab intents carry isMainTab true and footerType "visiable"; they differ only in
        // headerType and the ConfigProvider URL key.
        Intent intentHome = new Intent();
        intentHome.setClass(this, MainActivity.class);
        intentHome.putExtra("isMainTab", true);

        intentHome.putExtra("headerType", "home");
        intentHome.putExtra("footerType", "visiable");
        intentHome.putExtra("url", ConfigProvider.getConfigUrl("index"));
        
        tab1.setContent(intentHome);
        this.tabs.addTab(tab1);
        
        
    	// Sets mCurrentTab back to 0 after the first tab is added. Later addTab calls therefore
    	// also skip auto-selection, and the final setCurrentTab(tabIndex) sees a change and fires
    	// the listener.
    	if(getIntent().getIntExtra("tabindex", 0) != 0){
    		try{
    			Field idcurrent= tabs.getClass().getDeclaredField("mCurrentTab");
    			idcurrent.setAccessible(true);
    			if (tadid == 0) {
    				idcurrent.setInt(tabs, 1);
				} else {
					idcurrent.setInt(tabs, 0);
				}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}


        //shop 
        this.shop = new ImageView(this);
        this.shop.setImageDrawable(this.getResources().getDrawable(R.drawable.footer_follow));        
        this.shop.setPadding(padding, padding, padding, padding);
        TabHost.TabSpec  tab2= this.tabs.newTabSpec("shop");
        tab2.setIndicator(this.shop);
       
        Intent intentShop = new Intent();
        intentShop.setClass(this, MainActivity.class);
        intentShop.putExtra("isMainTab", true);

        intentShop.putExtra("headerType", "lable");
        intentShop.putExtra("footerType", "visiable");
       
        intentShop.putExtra("url", ConfigProvider.getConfigUrl("snap"));

        tab2.setContent(intentShop);
        this.tabs.addTab(tab2);

        //mine
        this.mine = new ImageView(this);
        this.mine.setImageDrawable(this.getResources().getDrawable(R.drawable.footer_cart));  
        
        this.mine.setPadding(padding, padding, padding, padding);
        TabHost.TabSpec  tab4= this.tabs.newTabSpec("mine");
        tab4.setIndicator(this.mine);

        Intent intentMine = new Intent();
        intentMine.setClass(this, MainActivity.class);
        intentMine.putExtra("isMainTab", true);
        intentMine.putExtra("headerType", "lable");
        intentMine.putExtra("footerType", "visiable");

		intentMine.putExtra("url", ConfigProvider.getConfigUrl("shopping"));
        tab4.setContent(intentMine);

        this.tabs.addTab(tab4);
        
        
      //openshop 
        this.openshop = new ImageView(this);
        this.openshop.setImageDrawable(this.getResources().getDrawable(R.drawable.footer_mine)); 
        
        this.openshop.setPadding(padding, padding, padding, padding);
        TabHost.TabSpec  tab5= this.tabs.newTabSpec("openshop");
        tab5.setIndicator(this.openshop);

        Intent intentOpenshop = new Intent();
        intentOpenshop.setClass(this, MainActivity.class);
        intentOpenshop.putExtra("isMainTab", true);

        intentOpenshop.putExtra("headerType", "lable2");
        intentOpenshop.putExtra("footerType", "visiable");

        intentOpenshop.putExtra("url", ConfigProvider.getConfigUrl("my"));
        tab5.setContent(intentOpenshop);
        this.tabs.addTab(tab5);

        // 添加 重复的背景图片 
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.footer_tabback);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Keeps the soft keyboard hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        drawable.setDither(true);
        // setBackground exists from API 16 (Jelly Bean); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.tabs.getTabWidget().setBackground(drawable);
		}else {
			this.tabs.getTabWidget().setBackgroundDrawable(drawable);
		}

        Intent intent = this.getIntent();
        // Defaults to 0, the home tab. Example: tabindex 2 selects the mine tab, and the listener
        // then sets th_TabMainStr to "mine" and isMainTab to false.
        int tabIndex = intent.getIntExtra("tabindex", 0);
		this.tabs.setCurrentTab(tabIndex);

    }
}
