/*
 * Binds one of several header layouts in the given activity, chosen by a type string, and wires
 * its back, menu, scan and search controls to listeners that open other screens through UiJump or
 * explicit MainActivity intents. The constructor calls setType, which stores the views it finds in
 * the Units holder; setTitle, changeShopHeader and every listener later read those same views. In
 * the search header, each text change sends a suggestion request. The button, the keyboard's
 * search action or a tapped suggestion goes through searchToMainActivity, which starts
 * MainActivity with headerType search and finishes the current activity. In-shop search works the
 * same way but builds a store result URL that carries the shop id.
 */
package com.talnotec.pinduiwapp.unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talnotec.pinduiwapp.MainActivity;
import com.talnotec.pinduiwapp.R;
import com.talnotec.pinduiwapp.custom.BaseActivity;
import com.talnotec.pinduiwapp.custom.CustromWebView;
import com.talnotec.pinduiwapp.kit.AppConstants;
import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.kit.NoDoubleClickListener;
import com.talnotec.pinduiwapp.kit.Tool;
import com.talnotec.pinduiwapp.start.HttpUtil;
import com.talnotec.pinduiwapp.start.UiJump;
import com.talnotec.pinduiwapp.zxing.CaptureActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Header {
    private PopupWindow catMenu;
    BaseActivity activity;
    private MyProgressDialog progressDialog;
    private CustromWebView wWebview;
    public static boolean Home_search=false;
    private String type="default";
    /**
     * Holds the views bound by setType; fields that a header type does not use stay null, which is
     * why setTitle and several branches test for null first.
     */
    Units units = new Units();
    /**
     * One popup per Header, built on its first ToggleMore click; its items call this Header's
     * MoreMenuListener and finish this Header's activity.
     */
    public PopupWindow moreMenu;
    /**
     * Base search URL. searchToMainActivity compares it with three config URLs to choose the
     * searchType extra, and this initializer is the only place that sets it.
     */
    private String searchUrl=ConfigProvider.getConfigUrl("searchs");
    
    
    /**
     * Shared click handler for the home-header controls and the popup menu items; it dispatches on
     * the clicked view's id, and ids with no case do nothing.
     */
    private OnClickListener MoreMenuListener = new NoDoubleClickListener() {
    	@Override
		public void onNoDoubleClick(View v) {
    		 // The same empty Intent is handed to TabMainHeaderGo by the four menu-item cases; the
    		 // other cases ignore it.
    		 Intent intent = new Intent();
                switch (v.getId()) {
					case R.id.lable_message:
						CustromWebView.isUserWebView=true;
	            		UiJump.MainGo(activity, "default", ConfigProvider.getConfigUrl("chat_list"));
						// In the home header units.scanning is this same message button, so its
						// icon is switched to the no-news drawable once the chat list opens.
						units.scanning.setBackgroundResource(R.drawable.news_none);
						break;
					case R.id.home_scan_image:
						 CustromWebView.isUserWebView=false;
			             // Request code 0; the scan result comes back to the activity's
			             // onActivityResult, not to this class.
			             Intent HomeScanIntent = new Intent(activity, CaptureActivity.class);
			             activity.startActivityForResult(HomeScanIntent, 0);
						break;
					case R.id.more_home:
						// Finishes each activity tracked in AppConstants.m_MainActivity before
						// reopening the tab screen at tab 0, so older main screens are closed. The
						// next three items repeat this for tabs 1, 2 and 3.
						for (int i = 0; i < AppConstants.m_MainActivity.size(); i++) {  
							AppConstants.m_MainActivity.get(i).finish();
				        }
						UiJump.TabMainHeaderGo(activity, intent , "default" , 0);
						// The current activity finishes too, whether or not it is in that list.
						activity.finish();
						break;
					case R.id.more_attention:
						for (int i = 0; i < AppConstants.m_MainActivity.size(); i++) {  
							AppConstants.m_MainActivity.get(i).finish();
				        }
						UiJump.TabMainHeaderGo(activity, intent , "default" , 1);
						activity.finish();
					    break;
					case R.id.more_goodscart:
						for (int i = 0; i < AppConstants.m_MainActivity.size(); i++) {  
							AppConstants.m_MainActivity.get(i).finish();
				        }
						UiJump.TabMainHeaderGo(activity, intent , "default" , 2);
						activity.finish();
					    break;
					case R.id.more_usercenter:
						for (int i = 0; i < AppConstants.m_MainActivity.size(); i++) {  
							AppConstants.m_MainActivity.get(i).finish();
				        }
						UiJump.TabMainHeaderGo(activity, intent , "default" , 3);
						activity.finish();
					    break;
					case R.id.home_more:
						CustromWebView.isUserWebView=true;
						UiJump.MainGo(activity, "default", ConfigProvider.getConfigUrl("classify"));
						break;
					case R.id.header_search_textView:
						CustromWebView.isUserWebView=true;
						UiJump.MainGo(activity, "search", ConfigProvider.getConfigUrl("search").trim());
						break;
					
				}
    	}
	};
    private String text = "";
    /**
     * setType runs at once, so the activity must already have set a content view that contains the
     * header layout for this type.
     */
    public Header(BaseActivity activity, String type) {
    	this.activity = activity;
    	 this.setType(type);
    }
    public void setTitle(String title) {
    	// Does nothing for a type that binds no title view, e.g. home.
    	if (units.title != null) {
    		units.title.setText(title);
    	}
    }
    @SuppressLint("NewApi")
	public void setType(String type) {
    	if (type.equals("default")) {
    		units.header = (LinearLayout) activity.findViewById(R.id.header_default);
    		units.backer = (ImageButton) units.header.findViewById(R.id.backer);
    		units.title = (TextView) units.header.findViewById(R.id.title);
    		// Long titles stay on one line and end in an ellipsis.
    		units.title.setMaxLines(1);  
    		units.title.setEllipsize(TextUtils.TruncateAt.END);
    		units.scanning = (ImageButton) units.header.findViewById(R.id.more_default);
    		if (units.backer != null) {
        		units.backer.setOnClickListener(new Back());
        	}
        	if (units.cat != null) {
        		units.cat.setOnClickListener(MoreMenuListener);
        	}
        	
        	if (units.scanning != null) {
        		units.scanning.setOnClickListener(new ToggleMore());
        	}
    	}
    	
    	if (type.equals("lable")) {
    		units.header = (LinearLayout) activity.findViewById(R.id.header_lable);
    		units.title = (TextView) units.header.findViewById(R.id.title_lable);
    		units.scanning = (ImageButton) units.header.findViewById(R.id.more_default_copy);
    		// This layout gets no click listeners, because backer stays null for lable.
    		units.scanning.setVisibility(View.GONE);
    	}
    	else if (type.equals("lable2")) {
    		units.header = (LinearLayout) activity.findViewById(R.id.header_lable);
    		units.title = (TextView) units.header.findViewById(R.id.title_lable);
            units.scanning = (ImageButton) units.header.findViewById(R.id.more_default);
            // lable_message is stored as backer only so it can be hidden; the Back listener at the
            // end of setType still attaches to it.
            units.backer = (ImageButton) units.header.findViewById(R.id.lable_message);
            units.backer.setVisibility(View.GONE);

    		units.scanning.setVisibility(View.VISIBLE);
        	if (units.scanning != null) {
        		units.scanning.setOnClickListener(new ToggleMore());
        	}
    	}
    	else if (type.equals("home")) {
    		units.header = (LinearLayout) activity.findViewById(R.id.header_home);
    		// Here scanning holds the message button and scannings holds the hidden scan image.
    		// All four controls share MoreMenuListener, whose switch tells them apart by id.
    		units.scanning = (ImageButton) units.header.findViewById(R.id.lable_message);
    		units.scannings = (ImageView) units.header.findViewById(R.id.home_scan_image);
    		units.scannings.setVisibility(View.GONE);
    		units.scanning.setOnClickListener(MoreMenuListener);
    		units.scannings.setOnClickListener(MoreMenuListener);
    		units.header.findViewById(R.id.home_more).setOnClickListener(MoreMenuListener);
    	    units.header.findViewById(R.id.header_search_textView).setOnClickListener(MoreMenuListener);
    	}
    	else if (type.equals("inShopSearch") ||type.equals("inShopSearchResult")) {
    		units.header = (LinearLayout) activity.findViewById(R.id.auto_searchresult);
    		units.scanning = (ImageButton) units.header.findViewById(R.id.shopInSearch);
    		units.backer = (ImageButton) units.header.findViewById(R.id.backer_auto);
    		// This second lookup replaces the shopInSearch button just stored, so ToggleMore is
    		// attached to more_default_auto.
    		units.scanning = (ImageButton) units.header.findViewById(R.id.more_default_auto);
    		units.autoCompleteTextView = (AutoCompleteTextView) units.header.findViewById(R.id.searchText_auto);

        	if (units.scanning != null) {
        		units.scanning.setOnClickListener(new ToggleMore());
        	}
        	if(type.equals("inShopSearch")){
        		// Focus is requested in a posted Runnable so it runs after the view is attached.
        		// Together with SOFT_INPUT_STATE_VISIBLE this opens the keyboard on the search
        		// page, while the result page keeps it hidden.
        		units.autoCompleteTextView.post(new Runnable()
				{
					@Override
					public void run()
					{
						units.autoCompleteTextView.requestFocus();
					}
				});
				activity.getWindow().setSoftInputMode(
						LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        	}else{
        		activity.getWindow().setSoftInputMode(
						LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        	}
        	//获取shopid
        	final String shopid = activity.args("shopid","");
    		units.header.findViewById(R.id.header_search_auto)
			.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					InShopKeywordSearch(units.autoCompleteTextView,shopid);
					
				}
			});
    		units.autoCompleteTextView
			.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event)
				{
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH)
					{
						InShopKeywordSearch(units.autoCompleteTextView,shopid);
					handled = true;
					}
						// Returning false for any other action lets the editor's default handling
						// run.
						return handled;
				}
			});
    		String keyword = activity.args("keyword", "");
        	if (keyword != null) {
  				// Prefills the previous keyword with the cursor after it; e.g. "tea" gives
  				// selection 3.
  				units.autoCompleteTextView.setText(keyword);
  				units.autoCompleteTextView.setSelection(keyword.length());
  			}
    	}else if(type.equals("search")){
    		/* 商品搜索
    		 * 
    		 */
    		units.header = (LinearLayout) activity.findViewById(R.id.header_search);
    		units.backer = (ImageButton) units.header.findViewById(R.id.backer);
    		units.title = (TextView) units.header.findViewById(R.id.title_search);
    		TextView search_btn = (TextView)units.header.findViewById(R.id.search_btn);
    		AutoCompleteTextView searchText = (AutoCompleteTextView)units.header.findViewById(R.id.searchText);
    		searchText.setHint("");
    		// Every text change, including the setText of a prefilled keyword below, makes
    		// MyTextWatcher send a suggestion request.
    		searchText.addTextChangedListener(new MyTextWatcher(searchText));
    		search_btn.setOnClickListener(new SearchListener());//搜索监听
    		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						proformSearch();
						handled = true;
					}
					return handled;
				}
			});
    		activity.getIntent();
    		activity.args("searchType", "");
    	    String keyword = activity.args("keyword", "");
        	// Only a non-empty keyword extra is shown, and focus is then cleared from the field.
        	if (!keyword.equals("")) {
  				((AutoCompleteTextView)units.header.findViewById(R.id.searchText)).setText(keyword);
  				units.header.findViewById(R.id.searchText).clearFocus();
  			}
        	if (units.backer != null) {
        		units.backer.setOnClickListener(new Back());
        	}
    	}
    	 
    	else {
        	// Reached for every unmatched type, and also for "default" after its own block.
        	units.header = (LinearLayout) activity.findViewById(R.id.header_default);
        	units.backer = (ImageButton) units.header.findViewById(R.id.backer);
    		units.title = (TextView) units.header.findViewById(R.id.title);
    		units.scanning = (ImageButton) units.header.findViewById(R.id.home_scanning);
        }
		// Only the layout this type found is made visible; the other header layouts keep the
		// visibility set in XML.
		if (units.header != null) {
			units.header.setVisibility(View.VISIBLE);
		}
		if (units.backer != null) {
    		// Any backer that was bound gets Back, which hides the keyboard and finishes the
    		// activity.
    		units.backer.setOnClickListener(new Back());
    	}
		
        
	           
     }
    
    //搜索方法
    private void proformSearch() {
    	// Looks the field up by the search layout's id, so this works only after setType has bound
    	// the search header.
    	AutoCompleteTextView searchContent= (AutoCompleteTextView)units.header.findViewById(R.id.searchText);
		String keyword = searchContent.getText().toString();
		searchToMainActivity(keyword);
	}
    
    /***
     * 执行搜索
     * @param keyword
     */
	private void searchToMainActivity(String keyword) {
		// An empty keyword does nothing. Otherwise the URL is searchUrl with the keyword appended
		// URL-encoded. If searchUrl matches none of the three config URLs, no searchType extra is
		// sent. The current activity is finished after the new one starts.
		if (!Tool.isEmptyString(keyword)) {
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.putExtra("headerType", "search");
			// The one-argument URLEncoder.encode uses the platform default charset; e.g. "red tea"
			// becomes "red+tea" appended to searchUrl.
			String url = searchUrl  + URLEncoder.encode(keyword);
			intent.putExtra("url", url);
			if(searchUrl.equals(ConfigProvider.getConfigUrl("searchs"))){
				intent.putExtra("searchType", "goods");
			}else if(searchUrl.equals(ConfigProvider.getConfigUrl("searchenshop"))){
				intent.putExtra("searchType", "enshop");
			}else if(searchUrl.equals(ConfigProvider.getConfigUrl("searchengoods"))){
				intent.putExtra("searchType", "engoods");
			}
			// The raw keyword is passed on so the next search header can refill its field.
			intent.putExtra("keyword", keyword);
			activity.startActivity(intent);
			activity.finish();
		}
	}	
	
	/**
	 * 联想功能
	 */
	private void associationFunction(final AutoCompleteTextView editText, final String keyword) {
		
		  RequestParams params = new RequestParams();
	      if (keyword != null) {
	          params.put("keyword", keyword);
	      }
	    	String domainConfig = ConfigProvider.getConfigUrl("maindomain");
			// The URL ends in "keyword=" with no value; the term itself is passed in params to
			// HttpUtil.get.
			String url=domainConfig+"/search/getkeyword?keyword=";
			// Sent on every text change, so several requests can be in flight at once; only the
			// reply for the text still in the field replaces the adapter.
			HttpUtil.get(url, params,
					new AsyncHttpResponseHandler()
					{
						public void onSuccess(int statusCode,
								org.apache.http.Header[] headers, byte[] datas)
						{
							if (!editText.getText().toString().trim().equals(keyword)) return; // an older prefix's reply
							String responseString;
							List<String> keyData =new ArrayList<String>();
							try
							{
								responseString = new String(datas, "UTF-8");
								// A literal [] reply skips parsing and installs an empty adapter,
								// which clears earlier suggestions.
								if(!responseString.equals("[]")){
									JSONArray jsonArray;
									jsonArray = new JSONArray(responseString);
									keyData.clear();
									for (int i = 0; i < jsonArray.length(); i++)
									{
										keyData.add(jsonArray.getString(i));
									}
								}
								// A new adapter is built for each accepted reply, using
								// route_input as the row layout.
								ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(activity,
										R.layout.route_input, keyData);
								editText.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
								// Tapping a suggestion reads the text of the row's
								// search_item_textview and searches it directly, whatever the
								// field holds.
								editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View view, int pointion, long arg3) {
										String keyword = ((TextView)view.findViewById(R.id.search_item_textview)).getText().toString().trim();
										searchToMainActivity(keyword);
									}
								});
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}

						// Failed requests are ignored and the current suggestions remain.
						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								byte[] responseBody, Throwable error) {
							
						}
					});
	}
	class MyTextWatcher implements TextWatcher{
		AutoCompleteTextView editText;
		private MyTextWatcher(AutoCompleteTextView editText) {
			this.editText=editText;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The text is trimmed so it matches the trimmed field text that the reply check
			// compares against. An empty field still sends a request with an empty keyword.
			String mKeyWord = s.toString().trim();
			associationFunction(editText,mKeyWord);
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	class SearchListener implements OnClickListener{

		@Override
		public void onClick(View v) {
				proformSearch();
		}

	}
	
	/*
	 * InShopkeyword搜索 
	 */
	private void InShopKeywordSearch(AutoCompleteTextView editText,String shopid)
	{
		// Input that is empty after trimming does nothing. Example: keyword "cup" with shopid "7"
		// gives the storesearchresults URL plus "cup&id=7", and the new screen uses headerType
		// inShopSearchResult, so its keyboard stays hidden and "cup" is prefilled.
		String keyword = editText.getText().toString().trim();
		if (!Tool.isEmptyString(keyword))
		{
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.putExtra("headerType", "inShopSearchResult");
			String url = URLEncoder.encode(keyword);
			String url1 = ConfigProvider.getConfigUrl("storesearchresults") + url + "&id=" + shopid ;
			intent.putExtra("url", url1);
			intent.putExtra("keyword", keyword);
			intent.putExtra("shopid", shopid);
			activity.startActivity(intent);
			activity.finish();
			
		}
	}
	
    /**
     * Builds the popup on the first click of this Header and reuses it afterwards; later clicks
     * only show it again.
     */
    class ToggleMore implements OnClickListener {
		@Override
		public void onClick(View v) {
				if(moreMenu == null) {
					LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout catView = (LinearLayout) inflater.inflate(R.layout.more, null);
					moreMenu = new PopupWindow(catView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Focusable and outside-touchable, together with a background, lets a touch
					// outside the popup dismiss it.
					moreMenu.setFocusable(true);
					moreMenu.setOutsideTouchable(true);  
					// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
					moreMenu.setBackgroundDrawable(new BitmapDrawable());
					
					TextView home = (TextView)catView.findViewById(R.id.more_home);
					TextView attention = (TextView)catView.findViewById(R.id.more_attention);
					TextView goodscart = (TextView)catView.findViewById(R.id.more_goodscart);
					TextView usercenter = (TextView)catView.findViewById(R.id.more_usercenter);
					home.setOnClickListener(MoreMenuListener);
					attention.setOnClickListener(MoreMenuListener);
					goodscart.setOnClickListener(MoreMenuListener);
					usercenter.setOnClickListener(MoreMenuListener);
				}
				//这里是位置显示方式,在下面显示
				moreMenu.showAsDropDown(v, 0, -18);
			}
	}
    
    class Back implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden using the clicked view's window token before finishing, so it
			// does not stay open over the previous screen.
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.finish();
        }
	}
	class Units {
		LinearLayout header;
		ImageButton backer;
		TextView title;
		TextView cat;
		ImageButton scanning;
		ImageView scannings;
		LinearLayout inshopSearch;
		AutoCompleteTextView autoCompleteTextView;
	}
	
	/**
	 * Needs a header with a title and a shop_search_ly view already bound by setType. It hides the
	 * title and shows a shop search bar that opens the in-shop search for this shop id.
	 */
	public void changeShopHeader(final String shopid){
		units.inshopSearch = (LinearLayout)units.header.findViewById(R.id.shop_search_ly);
		units.title.setVisibility(View.GONE);
		units.inshopSearch.setVisibility(View.VISIBLE);
		units.inshopSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the store page with headerType inShopSearch and passes the shop id, so the
				// new header can read it from its extras.
				UiJump.MainGoHaveId(activity, "inShopSearch", "http://shop.example/mymobile/tmpl/store.html?store_id="+shopid , MainActivity.class, shopid);
			}
		});
	}
    
}
