/*
 * Exposes methods to page JavaScript through JavascriptInterface: one starts an OAuth task, one
 * decodes bitmaps from a comma-separated list of image URIs, and one reacts to the JSON result of
 * saving goods. receiveResult does not touch the activity directly; it posts a message to a
 * Handler, which finishes the activity or shows a toast on the thread that created this object.
 */
package com.talnotec.pinduiwapp.unit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.talnotec.pinduiwapp.custom.OAuthTask;
import com.talnotec.pinduiwapp.kit.MyAsyncTask;
import com.talnotec.pinduiwapp.kit.Tool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// js原生交互
public class LifeInterfaceWebView{
	
	/**
	 * The activity that is finished on success and used as the context for error toasts.
	 */
	Activity th_activity;
	
	public LifeInterfaceWebView(Activity activity) {
		this.th_activity = activity;
	}

	// 供js使用
	  @JavascriptInterface
	  public void oAuth()
	  {
	    // Each call starts a new OAuthTask on MyAsyncTask.THREAD_POOL_EXECUTOR and returns at
	    // once.
	    OAuthTask oAuthTask = new OAuthTask();
	    oAuthTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
	  }
	  
	  // 前端和原生交互的工具方法
	  //接收js返回的图片URI
	  @JavascriptInterface
	  public void receivePic(String picName){
		  // Drops the last character before splitting, expecting a trailing comma: "a,b," yields a
		  // and b. An empty string throws here.
		  String[] picUri = picName.substring(0, picName.length()-1).split(",");
		  final List<Bitmap> bitmapList=new ArrayList<Bitmap>();
		  for (String uri:picUri){
			  // A URI that fails to open is skipped, while BitmapFactory returns null for data it
			  // cannot decode and that null is still added.
			  try{
				  InputStream imageStream = Tool.getImageStream(uri);
				  final Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
				  imageStream.close();
				  bitmapList.add(bitmap);
			  }catch(Exception e){
				  e.printStackTrace();
			  }
		  }
		  for(final Bitmap bitmap:bitmapList){
			  new Thread(){
				public void run() {
				  try {
				      Message msg = Message.obtain();
				      msg.obj = bitmap;
				      msg.arg1 = bitmapList.indexOf(bitmap)+1;
				    }catch (Exception localException){
				      localException.printStackTrace();
				    }
				};
			}.start();
	      }
	  }
	  
	  //保存上传商品成功后跳转
		@JavascriptInterface
		public void receiveResult(String result){
			try{
				JSONObject jsonObj=new JSONObject(result);
				int code = jsonObj.getInt("code");
				// Code 1 finishes the activity; any other code shows the msg field as a toast. A
				// missing field or invalid JSON is only printed.
				switch(code){
				case 1:
						Message msg = Message.obtain();
						msg.what=1;
					    saveGoodsHandlerWebView.sendMessage(msg);
					    break;
				default:
						Message msgError = Message.obtain();
						msgError.what = 2;
						msgError.obj = jsonObj.getString("msg");
						saveGoodsHandlerWebView.sendMessage(msgError);
						break;
				}
				
			} catch(Exception e){
				e.printStackTrace();
			}
		
		}
	  
	  /**
	   * Created without a Looper argument, so it uses the looper of the thread that builds this
	   * object, where finish and Toast then run.
	   */
	  private Handler saveGoodsHandlerWebView = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:
					th_activity.finish();
					break;
				case 2:
					Toast.makeText(th_activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			
				}
			}
		};
		

}
