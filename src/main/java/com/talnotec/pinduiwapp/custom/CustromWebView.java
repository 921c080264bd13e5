/*
 * Wraps a pull-to-refresh WebView for one screen of the app: it sets up settings, cookies and a
 * progress dialog, then loads pages through HandlerWebView instead of letting the WebView load
 * them itself. Every link the page follows passes through shouldOverrideUrlLoading into
 * WebViewUrlDone, which matches the URL against custom schemes and configured tab addresses. It
 * then either opens another screen, starts payment, login, logout, share, SMS or chat, or
 * refreshes cookies and reloads in place. Cookies flow both ways through the static
 * AsyncHttpRequest.preCookieMap: values read from the cookie store are copied into it, and
 * setCookies writes its entries back under cookieDomain. A load error swaps in a blank page plus a
 * "no network" overlay whose reload button retries the failed or tab URL.
 */
package com.talnotec.pinduiwapp.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnotec.pinduiwapp.GoodsActivity;
import com.talnotec.pinduiwapp.MainActivity;
import com.talnotec.pinduiwapp.R;
import com.talnotec.pinduiwapp.TabMainActivity;
import com.talnotec.pinduiwapp.kit.AppConstants;
import com.talnotec.pinduiwapp.kit.AsyncHttpRequest;
import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.kit.MyAsyncTask;
import com.talnotec.pinduiwapp.kit.SocialShare;
import com.talnotec.pinduiwapp.kit.Tool;
import com.talnotec.pinduiwapp.kit.UpdateManager;
import com.talnotec.pinduiwapp.start.UiJump;
import com.talnotec.pinduiwapp.unit.HandlerWebView;
import com.talnotec.pinduiwapp.unit.LifeInterfaceWebView;
import com.talnotec.pinduiwapp.unit.MyProgressDialog;
import com.talnotec.pinduiwapp.unit.PullToRefreshWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CustromWebView implements GoodsActivity.OnGoodsChangedListener
{
    @SuppressWarnings("deprecation")
	CustromClient wc = new CustromClient();
	private WebView wv;
	/**
	 * Static flag shared with other screens; set true when the cookie store already holds cookies
	 * for cookieDomain, and again after a successful login.
	 */
	public static boolean ISFERESHED_CART = false;
	/**
	 * Set true the first time any navigation from this WebView is handled; never reset here.
	 */
	public static boolean isUserWebView = false;
	/**
	 * Set true when an in-page login starts and when the reload button is pressed.
	 */
	public static boolean isLoging = false;
	private boolean header_lable_more;
	Delegate delegate = null;
	/**
	 * Passed unchanged to UiJump when opening a new tab or main screen; nothing here changes it.
	 */
	private int footerIndex = 0; // 底部导航栏index
	private CookieManager cookieManager;
	/**
	 * Last URL handled or loaded; the tab-URL branch of reload and the in-place reload use it as
	 * the target.
	 */
	private String localUrl = null;
	/**
	 * Re-entry guard for WebViewUrlDone, used only until the no-network overlay exists; cleared by
	 * the 500 ms timer or by the in-place load branch.
	 */
	private Boolean busy = false;
	/**
	 * Grows on every CookieManagerWebView call as "iswifi=..;coordinates=..;key=..;username=.."
	 * text.
	 */
	private String cookieInfo = "";
	/**
	 * Name-to-value cookies (iswifi, coordinates, address, accountnumber and, when logged in, key
	 * and username) handed to HandlerWebView with each request.
	 */
	private HashMap cookieMap = new HashMap();
	
    /**
     * Domain every cookie is written under; starts as the "domain" config entry but is switched to
     * "maindomain" by the in-place load branch and stays so afterwards.
     */
    private String cookieDomain = null;
    public  String  baseUrl = null;
    /**
     * Stock WebView user agent plus " Pingduiw/" and the app version; set once in the constructor
     * and passed with every request.
     */
    private String userAgentMessage = null;
	private MainActivity myActivity;
	/**
	 * Each of these holds the hosting activity only when this view was built for that tab's
	 * configured URL; refreshPage skips the ones left null.
	 */
	private MainActivity classifyActivity;
	private MainActivity homeActivity;
	private MainActivity snapActivity;
	private MainActivity shoppingActivity;
	/**
	 * Non-null while a dialog is showing; onProgressChanged sets it back to null, which lets
	 * showProgressDialog create a fresh one next time.
	 */
	private MyProgressDialog progressDialog;
	private String urls;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * The hosting screen, used for navigation, system services, toasts and finishing.
	 */
	final Activity activitywebview;
	public Handler hdRequestUrl = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
        {

        }
	};
    String  htmlContents = null;
	@SuppressLint({ "JavascriptInterface", "NewApi", "SetJavaScriptEnabled" })
	public CustromWebView(Activity activity, PullToRefreshWebView prwv, String url, Delegate delegate)
	{
	    // Preferences and editor must exist before CookieManagerWebView, which reads
	    // "accountnumber" and writes "cookeisUsername".
	    sp = MyApplication.getInstance().getSharedPreferences(AppConstants.USER_INFO, MyApplication.MODE_PRIVATE);
		editor = sp.edit();
		pr_mv = prwv;
		wv = prwv.getRefreshableView();
		this.delegate = delegate;
		activitywebview = activity;
		baseUrl = ConfigProvider.getConfigUrl("index");

		//设置自定义User-Agent
        UpdateManager um = new UpdateManager(activitywebview);
		// The version suffix lets the server tell app traffic apart from a plain browser; the same
		// string is reused for HandlerWebView requests.
		String currentV = " Pingduiw/" + (um.currentVersion()); 
		userAgentMessage = wv.getSettings().getUserAgentString() + currentV;
		wv.getSettings().setUserAgentString(userAgentMessage);
        // Must be set before CookieManagerWebView runs, since that method reads and writes cookies
        // under this domain.
        cookieDomain = ConfigProvider.getConfigUrl("domain");
		showProgressDialog(activity);
		cookieManager = CookieManagerWebView(activity);
		wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);   // 渲染优先级：高
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBuiltInZoomControls(true);   //设置用手势放大和缩小
		// The HTTP cache is skipped, so each load goes to the network.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setDatabaseEnabled(true);
		// Database and app-cache storage share one folder under the app's private files directory.
		String cacheDirPath = activitywebview.getFilesDir().getAbsolutePath() + "/webviewUrl";
		wv.getSettings().setDatabasePath(cacheDirPath);
		wv.getSettings().setAppCachePath(cacheDirPath);
		wv.getSettings().setAppCacheEnabled(true);
		// With this client, link clicks never load directly; they go through WebViewUrlDone.
		wv.setWebViewClient(wc);
		// Page scripts can reach LifeInterfaceWebView as the global object "Life".
		wv.addJavascriptInterface(new LifeInterfaceWebView(activity), "Life");
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebChromeClient( new MyWebChromeClient());
		wv.setOnLongClickListener(new View.OnLongClickListener()
		{
            @Override
            public boolean onLongClick(View v)
            {
                // Returning true consumes the long press, so the WebView shows no default
                // selection or context menu.
                return true;
            }
		});

		// When the URL equals a tab's configured address, the activity is kept as that tab; the
		// cast throws if such an activity is not a MainActivity.
		if (url.equals(ConfigProvider.getConfigUrl("my")))
		{
			myActivity = (MainActivity) activity;
		}
		if (url.equals(ConfigProvider.getConfigUrl("classify")))
		{
			classifyActivity = (MainActivity) activity;
		}
		if (url.equals(ConfigProvider.getConfigUrl("snap")))
		{
			snapActivity = (MainActivity) activity;
		}
		if (url.equals(ConfigProvider.getConfigUrl("shopping")))
		{
			shoppingActivity = (MainActivity) activity;
		}
		localUrl = url;
		// Pushes preCookieMap (including values CookieManagerWebView just copied in) into the
		// cookie store, then syncs before the first request reads it.
		setCookies(cookieManager);
		CookieSyncManager.getInstance().sync();

		// The first page is fetched through HandlerWebView, not wv.loadUrl.
		RequestUrlData(url);
		// Registers this instance so goods edits elsewhere reload a URL here through
		// onGoodsChanged.
		GoodsActivity.setOnGoodsChangedListener(this);
	}

	/**
	 * Writes each preCookieMap entry to the cookie store as "key=value;domain=D" under
	 * cookieDomain. A null key or value becomes an empty string. A null entry stops the whole loop
	 * at that point. An empty map writes nothing.
	 */
	private void setCookies(CookieManager cookieManager)
	{
		if (AsyncHttpRequest.preCookieMap.size() > 0)
		{
			Iterator iter2 =AsyncHttpRequest.preCookieMap.entrySet().iterator();
			if (iter2 != null)
			{
				while (iter2.hasNext())
				{
	                Map.Entry entry = (Map.Entry) iter2.next();
	                if (entry == null)
	                    return;
	                String key = "";
	                if (entry.getKey() != null)
	                    key = entry.getKey().toString();
	                String val = "";
	                if (entry.getValue() != null)
	                    val = entry.getValue().toString();
	                String cookieValue = key + "=" + val + ";domain=" + cookieDomain;
					cookieManager.setCookie(cookieDomain, cookieValue);
                }
            }
          
		}
	}

	/**
	 * Creates and shows a dialog only when none is held, so repeated calls while loading show one
	 * dialog.
	 */
	public void showProgressDialog(Activity activity)
	{
		if (progressDialog == null)
		{
			progressDialog = MyProgressDialog.createDialog(activity);
			progressDialog.setMessage("");
			progressDialog.show();
		}
	}

	/**
	 * Hands the string to loadUrl, so a "javascript:" URL runs script in the current page.
	 */
	public void runJs(String js)
	{
		wv.loadUrl(js);
	}

	public String getTitle()
	{
		return wv.getTitle();
	}
	
	public String getUrls()
	{
		return wv.getUrl();
	}
	
    /**
     * Callback fired from MyWebChromeClient each time a page title arrives.
     */
    public interface Delegate
    {
        public void onLoad();
    }
	
	public enum DBResult
	{
	    add_successfuly,
	    update_successfully,
	}
	
	public WebView getWebview()
	{
		return this.wv;
	}
	
	//设置CookieManagerWebView相关信息
	private CookieManager CookieManagerWebView(Activity activity)
	{
        CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		String cookieStr = cookieManager.getCookie(cookieDomain);
		if (cookieStr != null)
		{
			// Example: "cart=a=b; iswifi=1" splits into "cart=a=b" and " iswifi=1"; the limit of 2
			// below keeps "a=b" as the cart value.
			String[] cookieAtt = cookieStr.split("[;]"); // 分号切分cookie
			ISFERESHED_CART = true;
			for (int i = 0; i < cookieAtt.length; i++)
			{
				String[] cookieKeyValue = cookieAtt[i].split("[=]", 2); // 第一个=切分cookie的键值
				String cKey = cookieKeyValue[0].trim();
				String cValue = "";
				if (cookieKeyValue.length > 1)
				    cValue = cookieKeyValue[1].trim();

				if (cKey.equals("ECA0_cart_goods_num"))
				{
					AsyncHttpRequest.preCookieMap.put(cKey, cValue);
				}
				if (cKey.equals("cart"))
				{
					AsyncHttpRequest.preCookieMap.put(cKey, cValue);
				}
				if (cKey.equals("ecart")) 
				{
					AsyncHttpRequest.preCookieMap.put(cKey, cValue);
				}
				// After a login, isLoginUser makes the URL-encoded stored account number win over
				// the cookie value, and the flag is cleared so later calls use the cookie again.
				if (cKey.equals("accountnumber"))
				{
					AppConstants.isHaveAc = true;
					if (AppConstants.isLoginUser)
					{
						AsyncHttpRequest.preCookieMap.put(cKey, URLEncoder.encode(sp.getString("accountnumber", "")));
						AppConstants.isLoginUser = false;
					}else {
						AsyncHttpRequest.preCookieMap.put(cKey, cValue);
					}
					// The decoded cookie value is saved as "cookeisUsername" whichever branch
					// above ran.
					editor.putString("cookeisUsername", Tool.decodeString(cValue)).commit();
				}

			}
		}
		
		String s;
		// Tool.isWiFi() gives "1" on wifi and "0" otherwise, e.g. "iswifi=0;domain=D" on mobile
		// data.
		if (Tool.isWiFi()) s = "1"; else s = "0";
		String cookieIsWifi = "iswifi=" + s + ";domain=" + cookieDomain; //将网络状态写入cookie
		cookieInfo += "iswifi="+s;
		cookieMap.put("iswifi", s);
		CoordinatesBean coordinatesBean = CoordinatesSPTask.getCoordinatesBean();
		String cookieCoordinates = "coordinates=" + coordinatesBean.toString() + ";domain=" + cookieDomain;
		// The address cookie joins province, city and district with "|" unencoded, while the
		// cookieMap copy below URL-encodes each part.
		String cookieAddress = "address=" + coordinatesBean.getProvince() + "|" + coordinatesBean.getCity() + "|" + coordinatesBean.getDistrict() + ";domain=" + cookieDomain;

		
		AccountBean accountBean = AccountDBTask.getAccountBean();
		cookieInfo += ";coordinates="+coordinatesBean.toString();
		cookieMap.put("coordinates", coordinatesBean.toString());
		cookieMap.put("address", URLEncoder.encode(coordinatesBean.getProvince()) + "|" + URLEncoder.encode(coordinatesBean.getCity()) + "|" + URLEncoder.encode(coordinatesBean.getDistrict())); 
		cookieMap.put("accountnumber", URLEncoder.encode(sp.getString("accountnumber", "")));

		// Without a stored account these stay as empty "key=" and "username=" cookies, which
		// overwrite any earlier values.
		String cookieUserInfoKey = "key=" + ";domain=" + cookieDomain;
        String cookieUserInfoName = "username=" + ";domain=" + cookieDomain;

		if (accountBean != null)
		{
			String accessToken = accountBean.getAccessToken();
			String username = accountBean.getUser().getUserName();
			cookieUserInfoKey = "key=" + accessToken + ";domain=" + cookieDomain;
			cookieUserInfoName = "username=" + username + ";domain=" + cookieDomain;
			cookieInfo +=";key="+accessToken;
			cookieInfo +=";username="+username;
			cookieMap.put("key", accessToken);
			cookieMap.put("username", username);
		}
		cookieManager.setCookie(cookieDomain, cookieUserInfoName);
		cookieManager.setCookie(cookieDomain, cookieUserInfoKey);
		cookieManager.setCookie(cookieDomain, cookieIsWifi);
		cookieManager.setCookie(cookieDomain, cookieCoordinates);
		cookieManager.setCookie(cookieDomain, cookieAddress);

		return cookieManager;
	}

	PullToRefreshWebView pr_mv;
	LinearLayout   noNetWorkView;
	private String errorUrl; // 最近一次加载失败的地址，重新加载时用
	/**
	 * Handles each link the WebView would follow, in a single else-if chain where the first match
	 * wins. Most branches hand off to another screen or service. Only the final in-place branch
	 * calls RequestUrlData on this view.
	 */
	private void WebViewUrlDone(WebView view, String url)
	{
		isUserWebView = true;

		// The busy guard applies only while no overlay exists; a second link within 500 ms returns
		// here without any action.
		if (noNetWorkView == null)
		{
			if (busy) return;
			busy = true;
		}
		
		AppConstants.th_url = url;
		localUrl = url;
		// 登录链接中带有密码，不写入日志
		if (localUrl.indexOf("mst://OpenLogin") == -1)
		{
			Log.e("~~~~~~~~~urlStr~~~~~~~~", localUrl);
		}
		
		// Any address-page URL marks the "address" data for refresh.
		if (localUrl.contains(ConfigProvider.getConfigUrl("maindomain") + "/address/"))
		{
			Tool.saveData("isrefresh", true, "address");
		}
		//商城底部导航
		if (url.equals(ConfigProvider.getConfigUrl("shopping")))
		{
			UiJump.TabMainShopGo(CustromWebView.this.activitywebview, 2);
		}
		//我的底部导航
		else if (url.equals(ConfigProvider.getConfigUrl("my")))
		{
			UiJump.TabMainShopGo(CustromWebView.this.activitywebview, 3);
		}
		// 跳转分类
		else if (url.equals(ConfigProvider.getConfigUrl("classify")))
		{
			UiJump.MainGo(activitywebview, "default", ConfigProvider.getConfigUrl("classify"));
		}
		// 跳转首页
		else if (url.indexOf("mst://Jumpindex") != -1)
		{
			UiJump.TabMainShopGo(activitywebview, 0);
			activitywebview.finish();
		}
		//添加刷新
		else if (url.contains("Custrom://RefreshEnable"))
		{
			Intent intent = ((MainActivity) this.activitywebview).getIntent();
			intent.getBooleanExtra("isMainTab", false);
			// Only pull-to-refresh is changed; the intent read just above has no effect.
			pr_mv.setPullToRefreshEnabled(true);
		}
		else if (url.contains("Custrom://RefreshDisable"))
		{
			pr_mv.setPullToRefreshEnabled(false);
		}
		else if (url.contains("glht://CloseCurrentActivity"))
		{
			activitywebview.finish();
		}
		// 打开添加商品界面
		else if (url.indexOf("Custrom://OpenActivite") != -1)
		{
			// The query must match this exact parameter order; otherwise nothing opens.
			if (url.indexOf("?name=GoodsAdd&header=home&footer=visiable&action=add") != -1)
			{
				UiJump.GoodsGo(CustromWebView.this.activitywebview, "add", "default", "visiable", "");
			}
			else if (url.indexOf("?name=GoodsAdd&header=home&footer=visiable&action=edit") != -1)
			{
				// For edit, the goods id comes from the "id" query parameter.
				Map<String, String> mapRequest = Tool.urlStringToMap(url);
				String id = mapRequest.get("id");
				UiJump.GoodsGo(CustromWebView.this.activitywebview, "edit", "default", "visiable", id);
			}
		}
		else if (url.indexOf("custrom://OpenShare") != -1) //打开分享
		{
			Log.e("~url~~~", url);
			Map<String, String> mapRequest = Tool.urlStringToMap(url);
			String title = mapRequest.get("title");
			String content = mapRequest.get("content");
			String targetUrl = mapRequest.get("url");
			// Title, content and target URL arrive encoded and are decoded before sharing.
			title = Tool.decodeString(title);
			content = Tool.decodeString(content);
			targetUrl = Tool.decodeString(targetUrl);
			SocialShare socialShare = new SocialShare(CustromWebView.this.activitywebview, title, content,
					"" + CustromWebView.this.activitywebview.getResources().getDrawable(R.drawable.icon_logo), targetUrl);
			socialShare.show();
		}
		// mailto、geo、tel 链接交给系统处理
		else if (url.startsWith("mailto:") || url.startsWith("geo:") ||url.startsWith("tel:"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activitywebview.startActivity(intent);
		}
		// 调系统短信发送界面
		else if (url.indexOf("Custrom://OpenSendSMS") != -1)
		{
			Map<String, String> mapRequest = Tool.urlStringToMap(url);
			String content = mapRequest.get("content");
			try
			{
				// On an encoding failure, the raw content is still sent.
				content = URLDecoder.decode(content, "utf-8");
			} catch (UnsupportedEncodingException e2)
			{
				e2.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("smsto:"));
			intent.putExtra("sms_body", content);
			activitywebview.startActivity(intent);

		}
		// qq客服chat
		else if (url.indexOf("Custrom://OpenQQChat") != -1)
		{
			Context context = activitywebview.getApplicationContext();
			PackageInfo packageInfo = null;
			boolean version = false;
			try
			{
				// A missing package throws NameNotFoundException, which leaves packageInfo null
				// and shows the "not installed" toast.
				packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
				String[] ver = packageInfo.versionName.split("\\.");
				int[] verCode = new int[ver.length];
				for (int i = 0; i < verCode.length; ++i)
				{
					try
					{
						verCode[i] = Integer.parseInt(ver[i]);
					} catch (Throwable t)
					{
						// A non-numeric part counts as 0, e.g. "5.0beta" gives [5, 0].
						verCode[i] = 0;
					}
				}
				// && binds before ||, so this accepts major 5 or more, or major 4 or more with
				// minor 6 or more. For example 4.6.1 and 5.0 pass, while 4.5 and 3.9 fail.
				if (verCode.length > 0 && verCode[0] >= 5 || verCode.length > 1 && verCode[0] >= 4
						&& verCode[1] >= 6)
				{
					version = true;
				} else
				{
					version = false;
				}
			}

			catch (PackageManager.NameNotFoundException e)
			{
				packageInfo = null;
				e.printStackTrace();
			}
			if (packageInfo == null)
			{
				Toast toast = Toast.makeText(context, "未安装QQ", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 100);
				toast.show();
			} 
			else
			{
				if (!version)
				{
					Toast toast = Toast.makeText(context, "QQ版本过低", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM, 0, 100);
					toast.show();
				}
				else
				{
					Map<String, String> params = Tool.urlStringToMap(url);
					try
					{
						String qq = params.get("qq");
						// Opens the chat with the "qq" query value through the app's own URL
						// scheme; a launch failure is only printed.
						String QQUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "?version=1";
						activitywebview.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(QQUrl)));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		// 支付宝支付
		else if (url.indexOf("custrom://Alipay?") != -1)
		{
			String urlStr = "";
			if (url.length() >= (url.indexOf("?") + 1))
			{
				if (url.indexOf("&callback_url") != -1)
				{
					urlStr = url.substring(url.indexOf("?") + 1, url.indexOf("&callback_url"));
				}
				else
				{
					urlStr = url.substring(url.indexOf("?") + 1, url.length());
				}
			}
			// The same URL is parsed again for single values; callback, notify and iu values are
			// decoded, out_trade_no is not.
			Map<String, String> params = Tool.urlStringToMap(url);
			String out_trade_no = params.get("out_trade_no");
			String callBackUrl = Tool.decodeString(params.get("callback_url"));
			String notify_url = Tool.decodeString(params.get("notify_url"));
			System.out.println("notify_url：" + notify_url);
			String iu = Tool.decodeString(params.get("iu"));
			CustromPayMoneyService cusPayService = new CustromPayMoneyService(activitywebview, out_trade_no, iu, urlStr,
			        cookieDomain, callBackUrl);
			cusPayService.myShopPay();
		}
		// 微信支付
		else if (url.indexOf("Custrom://WxPay?") != -1)
		{
			// The dialog stays open when payment starts; here it is closed only if the client app
			// is missing.
			showProgressDialog(activitywebview);
			Map<String, String> params = Tool.urlStringToMap(url);
			String appid = params.get("appid");
			String wxpackage = params.get("package");
			String noncestr = params.get("noncestr");
			String partnerid = params.get("partnerid");
			String prepayid = params.get("prepayid");
			String timestamp = params.get("timestamp");
			String sign = params.get("sign");
			String success_url = Tool.decodeString(params.get("success_url"));
			String fail_url = Tool.decodeString(params.get("fail_url"));
			String iu = Tool.decodeString(params.get("iu"));

			// Result pages are kept in static AppConstants fields, not passed to WeChatPay.
			AppConstants.successUrlStr = success_url;
			AppConstants.failUrlStr = fail_url;
			WeChatPay weChatPay = new WeChatPay(activitywebview, appid, noncestr, wxpackage, partnerid, prepayid,timestamp, sign, iu);
			if (weChatPay.isWeixinAvilible())
			{
				weChatPay.pay();
			}else 
			{
				Tool.showToast(activitywebview, "未安装微信客户端", Toast.LENGTH_LONG);
				closeProgressDialog();
			}
		}
		// 注销登录
		else if (url.indexOf("Custrom://OpenBdLogout") != -1)
		{
			// Sign-out runs on the serial executor while this screen already moves to the main tab
			// and finishes.
			SignOutTask signOutTask = new SignOutTask(activitywebview);
			signOutTask.executeOnExecutor(MyAsyncTask.SERIAL_EXECUTOR);
			UiJump.TabMainGo(activitywebview, "search", "visiable", "");
			activitywebview.finish();
		}
		else if(url.indexOf("pdw://OpenLogout") != -1)
		{
			// Local logout: deletes the stored account and user, clears every cookie and
			// preCookieMap, then opens tab 3.
			AccountBean accountBean = AccountDBTask.getAccountBean();
			AccountDBTask.deleteAccount(accountBean);
		    UserSPTask.deleteUser();
            activitywebview.finish();
			CookieManager.getInstance().removeAllCookie();
			AsyncHttpRequest.preCookieMap.clear();
			UiJump.TabMainShopGo(activitywebview, 3);
            activitywebview.finish();
		}
		// 打开店铺图片
		else if (url.indexOf("Custrom://OpenActive?name=shoppic") != -1)
		{
			UiJump.ShopPicGo(activitywebview);
		}
		// 打开头像
		else if (url.indexOf("Custrom://OpenActive?name=avator") != -1)
		{
		    UiJump.AvatorGo(activitywebview);
		}
		// 检查版本
		else if (url.indexOf("Custrom://CheckVersion") != -1)
		{
			InitConfigTask initConfigTask = new InitConfigTask(activitywebview)
			{
			    // 配置在后台加载，结果回到主线程，不阻塞界面
			    @Override
			    protected void onPostExecute(String[] result)
			    {
				if (result[0] == null)
				{
					Tool.showToast(activitywebview, "请先检查网络", Toast.LENGTH_LONG);
					return;
				}
				if (result[0].equals("success"))
				{
					if (new UpdateManager(activitywebview).checkVersion() == null)
					{
						Tool.showToast(activitywebview, "您的版本已经是最新的", Toast.LENGTH_SHORT);
					}
				}
			    }
			};
			initConfigTask.executeOnExecutor(MyAsyncTask.SERIAL_EXECUTOR);
		}
		// APP登录
		else if (url.indexOf("mst://OpenLogin") != -1)
		{
			isLoging = true;
			Map<String, String> params = Tool.urlStringToMap(url);
			final String username = params.get("uname");
			final String password = params.get("pwd");
			// Credentials come from the "uname" and "pwd" query parameters.
			final SignIn in = new SignIn(activitywebview, username, password);
			in.signIn();
            in.setOnCompleteListening(new OnCompleteListening()
            {
                @Override
                public void onComplete(int state)
                {
                    // 0 表示登录成功
                    if (state == 0)
                    {
                        // After a successful login, cookies are rebuilt from the store and pushed
                        // back so later requests carry the new session.
                        CookieManager cookieManager = CookieManagerWebView(activitywebview);
                        setCookies(cookieManager);
                        CookieSyncManager.getInstance().sync();
                        sp.getString("cookeisUsername", "");
                        AppConstants.isLoginUser = true;
                        AppConstants.isLogin = true;
                        ISFERESHED_CART = true;
                        // From the main tab it jumps to tab 3; otherwise it closes this screen and
                        // reloads each cached tab activity.
                        if (TabMainActivity.isMainTab)
                        {
                            UiJump.TabMainShopGo(activitywebview, 3);
                            activitywebview.finish();
                        }else 
                        {
                            activitywebview.finish();
                            refreshPage(homeActivity);
                            refreshPage(snapActivity);
                            refreshPage(shoppingActivity);
                            refreshPage(classifyActivity);
                            refreshPage(myActivity);
                        }
                    }
                }
            });
		} else
		{
			// Search URLs are rebuilt from the decoded "keyword". Example: keyword "a%20b" decodes
			// to "a b" and is re-encoded as "a+b" after the configured search base.
			if (url.contains(ConfigProvider.getConfigUrl("searchs")))
			{
				Map<String, String> params = Tool.urlStringToMap(url);
				String keywordss = Tool.decodeString(params.get("keyword"));
				url = ConfigProvider.getConfigUrl("searchs")+URLEncoder.encode(keywordss);
				localUrl = url;
			}
			Log.e("keywords~~~~", url + "");
			Map<String, String> params = Tool.urlStringToMap(url);
			String headerType = params.get("ht");
			Intent intent = new Intent();
			// A missing or empty "ht" parameter is treated as "default".
			if (headerType == null || headerType.equals(""))
				headerType = "default";
			// "ht=home" opens the URL in the main tab screen and closes this one.
			if ((headerType != null) && (headerType.equals("home")))
			{
				UiJump.TabMainGo(activitywebview, intent, url, footerIndex, "home");
				activitywebview.finish();
			}
			else
			{
				String newActivity = params.get("newActivity");
				if ((newActivity != null) && (newActivity.equals("1")))
				{
					header_lable_more = true;
                    // The new screen gets newActivity=0, so when it handles the same URL it loads
                    // in place instead of opening yet another screen.
                    url = url.replace("newActivity=1", "newActivity=0");
					UiJump.MainGo(activitywebview, intent, url, footerIndex, headerType);
				}
				else
				{
					// 检查新版本。
					if (url.equals(ConfigProvider.getConfigUrl("checkversion")))
					{
						UpdateManager updateManager = new UpdateManager(activitywebview);
						// The version-check page gets the current version, plus "&newversion=1"
						// when an update exists, on localUrl only.
						localUrl += "&version=" + updateManager.currentVersion();
						if (updateManager.hasNewVersion()) 
						{
							localUrl += "&newversion=1";
						}
					}
					// busy is cleared here directly, so the in-place path does not wait for the
					// timer.
					busy = false;
					CookieSyncManager.getInstance().sync();

					//同步购物车相关cookie后重新加载页面
			        cookieDomain = ConfigProvider.getConfigUrl("maindomain");
			        String cookieStr = cookieManager.getCookie(cookieDomain); //根据域名获取cookie
			        // With no cookies for that domain, the method returns before loading and
			        // before the timer below is scheduled.
			        if (cookieStr == null)
			        	return;
			        
					// Each cart-related cookie is copied into preCookieMap when present and
					// removed from it when absent, before the page is requested again.
					setCookie(cookieStr, "ecart");
					setCookie(cookieStr, "ECA0_cart_goods_num");
					setCookie(cookieStr, "goods");
					setCookie(cookieStr, "goods_cart");
					setCookie(cookieStr, "ele");
					setCookie(cookieStr, "cart");
					RequestUrlData(localUrl);
				}
			}
		}
		// Daemon timer; after 500 ms its task posts message 1 to the handler, which clears busy.
		// The early returns above skip this.
		Timer timer = new Timer(true);

		Handler handler = new Handler(){
			  public void handleMessage(Message msg) {
			   switch (msg.what) {
			   case 1:
			    busy  = false;
				  break;
			   }
				  super.handleMessage(msg);
			  }
			 };
		
			 TimerTask task = new TimerTask(){
			  public void run() {
			   Message message = new Message();
			   message.what = 1;
			   handler.sendMessage(message);
			  }
			 };
			 timer.schedule(task, 500);
	}
	
	/**
	 * Copies one named cookie from a cookie header into preCookieMap, or removes the name from it.
	 * The "; " prefix makes the first cookie match too and keeps a name from matching a longer
	 * one. Example: for "ecart=1; x=2", "; ecart=" matches but "; cart=" does not, so "cart" is
	 * removed.
	 */
	private void setCookie(String cookieStr, String cookieName)
	{
		//如果含有对应的关键字，则添加对应的cookie键值对，否则移除
		if (("; " + cookieStr).contains("; " + cookieName + "="))
		{
			if (cookieStr != null)
			{
				String[] cookieAtt = cookieStr.split("[;]"); // 分号切分cookie
				for (int i = 0; i < cookieAtt.length; i++)
				{
					String[] cookieKeyValue = cookieAtt[i].split("[=]", 2); // 第一个=切分cookie的键值
					String cKey = cookieKeyValue[0].trim();
					String cValue = "";
					if (cookieKeyValue.length > 1)
					    cValue = cookieKeyValue[1].trim();

					if (cKey.equals(cookieName))
					{
						AsyncHttpRequest.preCookieMap.put(cKey, cValue);
					}
				}
			}
		}else {
			AsyncHttpRequest.preCookieMap.remove(cookieName);
		}
	}

	/**
	 * A null activity (a tab never created from this view) is skipped.
	 */
	private void refreshPage(MainActivity Act)
	{
		if (Act != null)
		{
			Act.reLoadMainActivity();
		}
	}

	class CustromClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap icon)
		{
			super.onPageStarted(view, url, icon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
            InputMethodManager imm = (InputMethodManager)activitywebview.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			WebViewUrlDone(view, url);
			// Always true, so the WebView never loads clicked URLs on its own.
			return true;
		}
		
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            // Each resource URL is printed; loading itself is left to the default behavior.
            System.out.println(url);
            return super.shouldInterceptRequest(view, url);
        }
		
		//当加载页面出现错误出发
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// A blank UTF-8 page replaces the built-in error page before the overlay is shown.
			view.loadData("<html><head><meta charset='utf-8' /></head><body></body></html>", "text/html", "utf-8");
			networkErrorDone(failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			try 
			{
				// Exceptions from the delegate are caught and printed, so they do not leave this
				// callback.
				if (delegate != null) 
				{
					delegate.onLoad();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// At 100% the pull-to-refresh spinner stops, and the dialog is dismissed and released
			// so the next load can show a new one.
			if (newProgress == 100)
			{
			    pr_mv.onRefreshComplete();
				if (progressDialog != null)
				{
					progressDialog.dismiss();
					progressDialog = null;
				}

				if (homeActivity != null && !TextUtils.isEmpty(urls) && urls.contains("maindomain"))
				{
					urls = "";
					homeActivity.reLoadMainActivity();

				}
			}
		}
	}

	/**
	 * Shows the progress dialog and hands the URL, cookies, user agent, domain, cookie manager,
	 * base URL and WebView to HandlerWebView, which does the request on its own thread. A null URL
	 * returns null with no request. The returned value is whatever the htmlContents field holds.
	 */
	public String RequestUrlData(String urlConection)
	{
		if (urlConection == null)
			return null;
		if (activitywebview != null)
		{
			showProgressDialog(activitywebview);
		}
			
		HandlerWebView handlerWebView = new HandlerWebView(this, urlConection,
				                                            cookieMap,
				                                            userAgentMessage,
				                                            cookieDomain,
				                                            cookieManager,
				                                            baseUrl,
				                                            htmlContents, wv);
		
		handlerWebView.startThreadRun();
		
		return htmlContents;
	}

	/**
	 * Remembers the failed URL and shows the no-network overlay. The first call inflates it over
	 * the whole content and wires its reload button; later calls only make it visible again.
	 */
	public void networkErrorDone(final String urlConection)
	{
		errorUrl = urlConection;
		if (noNetWorkView == null)
		{
			noNetWorkView = (LinearLayout) activitywebview.getLayoutInflater().inflate(R.layout.no_network, null);
			LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			activitywebview.addContentView(noNetWorkView, lp);
			ImageButton  reload = (ImageButton) noNetWorkView.findViewById(R.id.reload);
			reload.setOnClickListener(new View.OnClickListener()
			{
                @Override
                public void onClick(View v)
                {
                	isLoging = true;
                	showProgressDialog(activitywebview);
                	
                	//当url为空，或者是已经加载版本之前的url时，重新获取配置
                    UpdateManager updateManager = new UpdateManager(activitywebview);
                	// With no usable failed URL (null, empty, "null" or only the version suffix),
                	// the config is fetched again and the current tab's URL is rebuilt. Otherwise
                	// the failed URL is retried directly.
                	if ( errorUrl == null || errorUrl.equals("") || errorUrl.equals("null") || errorUrl.equals("&version=" + updateManager.currentVersion()))
                	{
                		InitConfigTask initConfigTask = new InitConfigTask(activitywebview)
                		{
                		    // 配置在后台加载，结果回到主线程，不阻塞界面
                		    @Override
                		    protected void onPostExecute(String[] result)
                		    {
                			if (result[0] == null)
                			{
                				Tool.showToast(activitywebview, "请先检查网络", Toast.LENGTH_LONG);
                			}else if (result[0].equals("success"))
                			{

                                // Only the call whose first argument equals th_TabMainStr changes
                                // localUrl. For example "shop" gives the "attention" config URL
                                // plus "?version=" and the current version.
                                getLocalUrl("home", "maindomain", updateManager);
                                getLocalUrl("shop", "attention", updateManager);
                                getLocalUrl("mine", "goodscart", updateManager);
                                getLocalUrl("cart", "activity", updateManager);
                                getLocalUrl("openshop", "usercenter", updateManager);
                      			ConnectivityManager cwjManager = (ConnectivityManager)activitywebview.getSystemService(Context.CONNECTIVITY_SERVICE);
                      			NetworkInfo info = cwjManager.getActiveNetworkInfo();
                      			// The overlay is hidden only when a network is available, but the
                      			// reload request is made either way.
                      			if (info != null && info.isAvailable())
                      			{
                      				restoreNetwork();
                      			}

                      			RequestUrlData(localUrl);
                			}
                		    }
                		};
                		initConfigTask.executeOnExecutor(MyAsyncTask.SERIAL_EXECUTOR);
                	}
                	else {
                		//如果前面下载到各个页面url了，判断网络是否连接，连接的话restoreNetwork
                		ConnectivityManager cwjManager = (ConnectivityManager)activitywebview.getSystemService(Context.CONNECTIVITY_SERVICE);
                		NetworkInfo info = cwjManager.getActiveNetworkInfo();
                		if (info != null && info.isAvailable())
                		{
                			restoreNetwork();
                		}
                		RequestUrlData(errorUrl);
                	}
                }
			});
		}else 
		{
			noNetWorkView.setVisibility(View.VISIBLE);
		}
	}
	
	public void restoreNetwork()
	{
		if (noNetWorkView != null)
			noNetWorkView.setVisibility(View.GONE);
	}
	
 	/**
 	 * Sets localUrl to the config URL for index, with the app version, only when the current tab
 	 * name equals str; otherwise localUrl is left as is.
 	 */
 	private void getLocalUrl(String str, String index, UpdateManager updateManager)
    {
		if (AppConstants.th_TabMainStr.equals(str))
		{
			localUrl = ConfigProvider.getConfigUrl(index) + "?version=" + updateManager.currentVersion();
		}
    }

	/**
	 * Rebuilds and syncs cookies, then reloads the WebView's current URL directly, without going
	 * through RequestUrlData.
	 */
	public void reRefreshWebView()
	{
		CookieManager cookieManager = CookieManagerWebView(activitywebview);
		setCookies(cookieManager);
		CookieSyncManager.getInstance().sync();
		wv.reload();
	}

    @Override
    public void onGoodsChanged(String url)
    {
        RequestUrlData(url);
    }

	/**
	 * Dismisses without clearing the field, so showProgressDialog creates nothing new until
	 * onProgressChanged reaches 100 and releases it.
	 */
	public void closeProgressDialog() 
	{
	       if (progressDialog != null)
	       {
	           progressDialog.dismiss();
	       }
	}
	
}
