/*
 * Shows a splash screen for two seconds, then opens the tab screen through UiJump.TabMainGo and
 * closes itself. Meanwhile a worker thread runs InitConfigTask. When that task reports success or
 * returns null, the main-thread handler requests the splash settings from the lifeimgs URL, which
 * can replace the picture and background colour, and then sends a device log. CONFIGINT and
 * IMAGEINT serve both as handler message codes and as ThreadRun flags, with different meanings in
 * each role. onDestroy cancels the timer, so leaving the screen early stops the jump.
 */
package com.talnotec.pinduiwapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talnotec.pinduiwapp.custom.InitConfigTask;
import com.talnotec.pinduiwapp.custom.LogUtility;
import com.talnotec.pinduiwapp.custom.MobileLogBean;
import com.talnotec.pinduiwapp.custom.MobileLogTask;
import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.kit.MyAsyncTask;
import com.talnotec.pinduiwapp.kit.Tool;
import com.talnotec.pinduiwapp.start.HttpUtil;
import com.talnotec.pinduiwapp.start.UiJump;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 欢迎页面，显示启动
 *
 */
public class WelcomeActivity extends Activity {

	private ImageView l_welcome;
    private String vipUrl;

	private final int startImg = R.drawable.welcom_one;

    /**
     * Splash duration in milliseconds before the tab screen opens.
     */
    private final int TIMING = 2000;
	/**
	 * As a handler message, CONFIGINT starts downloadImager and IMAGEINT shows the default image;
	 * as a ThreadRun flag, CONFIGINT only posts that message and IMAGEINT runs initConfig.
	 */
	private final int CONFIGINT = 0;
	private final int IMAGEINT = 1;

	private InitConfigTask initConfigTask;
	private Timer timer;

    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    private RelativeLayout r_welcome;

	/**
	 * Built during instance creation on the main thread, so the image changes and downloadImager
	 * run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerll = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONFIGINT:
				downloadImager();
				break;
			case IMAGEINT:
				l_welcome.setImageResource(startImg);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
        r_welcome = (RelativeLayout)findViewById(R.id.r_welcome);
		l_welcome = (ImageView) findViewById(R.id.l_welcome);
		initConfigTask = new InitConfigTask(this);//web的相关配置信息

		// The timer starts before vipUrl is read, but it fires 2000 ms later, after onCreate has
		// stored the extra.
		startTimer();
		ThreadRun(IMAGEINT);

        vipUrl =getIntent().getStringExtra("vipUrl");
	}

	private void initConfig() {//加载配置
		try {
			// get() blocks until the task finishes, which is why initConfig is reached only from a
			// ThreadRun worker thread.
			String[] result = initConfigTask.executeOnExecutor(
					MyAsyncTask.SERIAL_EXECUTOR).get();//加载获取请求返回参数
			if (result != null) {
				// A null first element shows the default image, while "success" or a null array
				// goes on to the download; any other first element does nothing further.
				if (result[0] == null) {
					handlerll.sendEmptyMessage(IMAGEINT);
				} else if (result[0].equals("success")) {
					ThreadRun(CONFIGINT);
				}
			} else {
				ThreadRun(CONFIGINT);
			}
		} catch (Exception e) {
			handlerll.sendEmptyMessage(IMAGEINT);
			e.printStackTrace();
		}
	}

	private void downloadImager() {

        String urlString = ConfigProvider
                .getConfigUrl("lifeimgs");
		RequestParams requestParams = new RequestParams();

		HttpUtil.get(urlString, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(new String(responseBody, "UTF-8"));//把结果的byte数组转成字符串
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (jsonObject == null) {
					l_welcome.setImageResource(startImg);
					return;
				}
				String[] result = new String[4];
				result[0] = jsonObject.optString("result");
				// A "result" of "1" means a picture URL and optional colour were sent; any other
				// value shows the "des" text as a toast.
				if (jsonObject.optString("result").equals("1")) {
					result[1] = jsonObject.optString("url");
                    result[2] = jsonObject.optString("color");
                    // Color.parseColor throws on a malformed string, so Tool.isColorValue gates
                    // it; an invalid colour keeps the existing background.
                    if (result[2]!=null&&Tool.isColorValue(result[2])){
                        int  clo = Color.parseColor(result[2]);
                        r_welcome.setBackgroundColor(clo);
                    }
					// 加载App启动图片
                    imageLoader = ImageLoader.getInstance();
                    // The ImageLoader singleton must be initialised before displayImage, and it is
                    // initialised with the default configuration on every successful response.
                    imageLoader.init(ImageLoaderConfiguration.createDefault(WelcomeActivity.this));
                    // An empty URL or a failed load falls back to startImg; loaded images are
                    // cached in memory and on disk.
                    options  = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(startImg)
                            .showImageOnFail(startImg).cacheInMemory(true)
                            .cacheOnDisk(true).build();
                    imageLoader.displayImage(result[1],  l_welcome,options);
				}else {
                    result[1] =jsonObject.optString("des");
                    ToastUtil.showToast(WelcomeActivity.this, result[1]);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				l_welcome.setImageResource(startImg);
			}
		});
		// The device log is started right after the asynchronous request is issued, so it is sent
		// whether or not that request succeeds.
		MobileLogBean mobileLogBean = LogUtility.getMobileLog(this);
		MobileLogTask mobileLogTask = new MobileLogTask(mobileLogBean);
		mobileLogTask.executeOnExecutor(MyAsyncTask.SERIAL_EXECUTOR);
	}

	private void startTimer() {
		timer = new Timer();
		TimerTask tt = new TimerTask() {//计时任务

			@Override
			public void run() {
				// Runs on the Timer thread, and cancelling makes it a single run. An empty or null
				// vipUrl is passed on as "".
				timer.cancel();
                if (!TextUtils.isEmpty(vipUrl)){
                    UiJump.TabMainGo(WelcomeActivity.this, "search", "visiable", vipUrl);
                }else {
                    UiJump.TabMainGo(WelcomeActivity.this, "search", "visiable", "");
                }

				finish();
			}
		};

		timer.schedule(tt, TIMING);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();//离开启动页后不再打开主页
		super.onDestroy();
	}

	/**
	 * Starts a new thread on each call. CONFIGINT only posts a message so that downloadImager runs
	 * on the main thread, while IMAGEINT keeps the blocking initConfig off the main thread.
	 */
	public void ThreadRun(final int flag, final String... params) {
		new Thread() {
			public void run() {
				switch (flag) {
				case CONFIGINT:
					try {
						Message msg = new Message();
						msg.what = CONFIGINT;
						handlerll.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case IMAGEINT:
					initConfig();
					break;
				default:
					break;
				}
			}

		}.start();// 此处必须执行　 ，执行此线程的方法
	}
}
