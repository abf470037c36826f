/*
 * Hosts a web game in a web view and connects it to an SDK for login, role updates, payment and
 * exit. onCreate gets the SDK manager from the application, forwards creation, registers the five
 * listeners and finds the web view. It then creates the main-thread handler and schedules init()
 * 10 ms later, which configures the view, exposes QpOpenapi as qpopenapi and loads the login page.
 * Page script calls QpOpenapi, which parses JSON, stores a GameInfor or MellerelPay in fields and
 * posts runnables so the SDK runs on the main thread. Replies reach the page through
 * javascript:getResult URLs, and every lifecycle callback is mirrored to the SDK.
 */
package com.solrovik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.CancellationListen;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.mellerel.sdk.SdkManager;
import com.zenrovel.sqss.R;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener  {
	public static final int MSG_OPEN_TEST_URL = 0;
	public static final int MSG_INIT_UI = 1;
	/**
	 * Login page loaded by init; its host also decides which links stay inside the web view.
	 */
	private static final String URL = "https://www.game.example/qphdwd/swxx/login.php";
	private static final String TAG = "MainActivity";
	private SdkManager sdkApi;
	/**
	 * These listener objects are created once per activity and registered in init(Bundle); the
	 * same loginListen and logoutListen are later passed to login and logout.
	 */
	private CancellationListen cancellationListen = new MyCancellationListen();	
	/**
	 * Written by updateRole and read by runnableUiUpDateRole when it runs, so the runnable sees
	 * the last role stored before it executes.
	 */
	private GameInfor gameInfor;
	private GameInforListen gameInforListen = new MyGameInforListen();
	private LoginListen loginListen = new MyLoginListen();
	private LogoutListen logoutListen=new MyLogoutListen();
	private PayListen payListen = new MyPayListen();
	/**
	 * Written by pay and read by runnableUiPay when it runs, so the runnable uses the last order
	 * stored before it executes.
	 */
	private MellerelPay mellerelPay;
	private X5WebView webView;
	/**
	 * Assigned in onCreate on the main thread, so runnables posted from bridge methods run there;
	 * it is null until onCreate reaches that line.
	 */
	private Handler handler = null;
	/**
	 * Built during field initialisation on the main thread, so it uses the main looper; only
	 * MSG_INIT_UI triggers any work.
	 */
	private Handler mTestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_INIT_UI:
					init();
					break;

				}
				super.handleMessage(msg);
			}

		};
	/**
	 * Runs from mTestHandler after onCreate has set webView and handler, so both exist by the time
	 * the page can call the bridge.
	 */
	private void init() {
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // only the game's own https pages keep the qpopenapi bridge; other links open outside the app
		        Uri uri = Uri.parse(url);
		        if ("https".equals(uri.getScheme()) && Uri.parse(URL).getHost().equals(uri.getHost())) {
		            return false;
		        }
		        try {
		            // If no app handles the URI, the exception is swallowed and the tap does
		            // nothing, because true is still returned.
		            startActivity(new Intent(Intent.ACTION_VIEW, uri));
		        } catch (ActivityNotFoundException e) {
		        }
		        return true;
		    }
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		    }
		});
		
		webView.setWebChromeClient(new MyWebChromeClient());
		// Every page loaded in this view can call the @JavascriptInterface methods of QpOpenapi
		// under the name qpopenapi.
		webView.addJavascriptInterface(new QpOpenapi(), "qpopenapi");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//取消缓存的使用
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		  WebSettings webSetting = webView.getSettings(); 
		  webSetting.setAllowFileAccess(true); 
		  webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 
		  webSetting.setSupportZoom(true); 
		  webSetting.setBuiltInZoomControls(true); 
		  webSetting.setUseWideViewPort(true); 
		  webSetting.setSupportMultipleWindows(false);
		  webSetting.setLoadWithOverviewMode(true); 
		  webSetting.setAppCacheEnabled(true); 
		  webSetting.setDatabaseEnabled(true); 
		  webSetting.setDomStorageEnabled(true); 
		  webSetting.setJavaScriptEnabled(true); 
		  webSetting.setGeolocationEnabled(true); 
		  webSetting.setAppCacheMaxSize(Long.MAX_VALUE); 
		  // The app cache, database and geolocation stores live in app-private directories created
		  // by getDir.
		  webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath()); 
		  webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath()); 
		  webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath()); 
		  webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND ); 
		// Loading comes after all settings so the first page already runs with them.
		webView.loadUrl(URL);
		// createInstance must precede getInstance; sync then pushes cookies to storage.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
	        try {
	            // Build.VERSION.SDK is a string; if parsing fails the empty catch leaves the
	            // hardware acceleration flag unset.
	            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
	                getWindow().setFlags(
	                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
	                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	            }
	        } catch (Exception e) {}
		setContentView(R.layout.activity_main);
		// SDK setup and the view lookup must come before the delayed init, which dereferences
		// webView.
		init(savedInstanceState);
		handler =new Handler();
		// The 10 ms delay moves web view configuration to after onCreate has returned.
		mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
	}
    public void init(Bundle savedInstanceState){
    	// Assumes the application class is MyApplication; any other class throws
    	// ClassCastException here.
    	sdkApi = ((MyApplication)getApplication()).manager;
		sdkApi.activity_creat(this, savedInstanceState);
		// Each register call returns the manager, which allows the chain.
		sdkApi.register_cancellationListen(cancellationListen).register_gameInforListen(gameInforListen)
		.register_loginListen(loginListen).register_logoutListen(logoutListen)
		.register_payListen(payListen);
		webView = findViewById(R.id.qp_webview);
    }
	@Override
	public void onClick(View v) {
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle callback calls the superclass first, then forwards the same event to the
		// object returned by geApi.
		SdkManager.geApi().activity_pause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		SdkManager.geApi().activity_restart();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SdkManager.geApi().activity_restore_instance_state(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		SdkManager.geApi().activity_resume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SdkManager.geApi().activity_save_instance_state(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SdkManager.geApi().activity_start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkManager.geApi().activity_stop();
	}
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
	    switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// On a long back press the toast asks the user to press again to exit; the event then
			// goes on to default handling.
			Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
			break;
	    }
                 return super.onKeyLongPress(keyCode, event);
	}
	@Override
    public void onBackPressed() {
    Log.e("devlog","点击了返回键");
		// Back does not finish directly; the SDK decides. confirm finishes and ends the process
		// with System.exit, while cancel leaves the game running.
		SdkManager.geApi().logout_game(new LogoutGameListen(){

			@Override
			public void confirm() {
				System.out.println("退出游戏");
				MainActivity.this.finish();
				System.exit(0);
			}

			@Override
			public void cancel() {
			}} );
	
    }
	/**
	 * These listeners and the logout and pay ones only log, except login_success and
	 * logout_success.
	 */
	class MyCancellationListen implements CancellationListen {
		@Override
		public void defeat(String string) {
			Log.e(TAG, string);
		}
		@Override
		public void cancellation_defeat(String string) {
			Log.e(TAG, string);
		}
		@Override
		public void cancellation_success(String string) {
			Log.e(TAG, string);
		}
	}

	class MyGameInforListen implements GameInforListen {
		@Override
		public void defeat(String string) {
			Log.e(TAG + "  defeat", string);
		}

		@Override
		public void game_info_defeat(String string) {
			Log.e(TAG + "  game_info_defeat", string);
		}

		@Override
		public void game_info_success(String string) {
			Log.e(TAG + "   game_info_success", string);
		}
	}

	class MyLoginListen implements LoginListen {
		@Override
		public void defeat(String string) {
			Log.e(TAG, string);
		}
		@Override
		public void login_defeat(String string) {
			Log.e(TAG, string);
			
		}
		@Override
		public void login_success(final String string) {
			
			Log.e("devlog", "string是" + string);
			
			// loadUrl is posted to the UI thread so the web view is touched only there, whichever
			// thread the SDK calls back on.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Example: an SDK string abc becomes javascript:getResult('login','abc').
					webView.loadUrl("javascript:getResult('login','" + string + "')");
				}});
		}
	}

	class MyLogoutListen implements LogoutListen {
		
		@Override
		public void defeat(String string) {
			Log.e(TAG, string);
		}

		@Override
		public void logout_defeat(String string) {
			Log.e(TAG, string);
		}

		@Override
		public void logout_success(String string) {
			Log.e(TAG, string);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("status","1");
			} catch (Exception e) {
			}
			Log.e("devlog", "注销成功了");
			
			// Reloading re-requests the current page so the game restarts from its logged-out
			// state.
			webView.reload();
		}
	}

	class MyPayListen implements PayListen {
		@Override
		public void defeat(String string) {
			Log.e(MainActivity.class.getName(), string);
			Log.e("devlog", "支付失败");
		}
		@Override
		public void pay_defeat(String string) {
			Log.e(MainActivity.class.getName(), string);
			Log.e("devlog", "支付失败");
		}
		@Override
		public void pay_success(String string) {
			Log.e(MainActivity.class.getName(), string);
			Log.e("devlog", "支付成功");
		}
	}
	


	/**
	 * Posted to handler by the bridge; each reads the listener or data fields only when it runs on
	 * the main thread.
	 */
	Runnable runnableUiLogin = new Runnable() {
		@Override
		public void run() {
			SdkManager.geApi().login(loginListen);
		}
	};
    Runnable runnableUiLogoutGame = new Runnable() {
		@Override
		public void run() {
			SdkManager.geApi().logout_game(new LogoutGameListen(){

				@Override
				public void confirm() {
					System.out.println("退出游戏");
					MainActivity.this.finish();
					System.exit(0);
				}

				@Override
				public void cancel() {
					
				}
			});
		}
	};
	Runnable runnableUiLogout= new Runnable() {
		@Override
		public void run() {
			SdkManager.geApi().logout(logoutListen);
		}
	};
	Runnable runnableUiUpDateRole = new Runnable() {
		@Override
		public void run() {
			// Sends the GameInfor that updateRole stored just before posting this runnable.
			sdkApi.game_infor(gameInfor);
		}
	};
	Runnable runnableUiPay = new Runnable() {
		@Override
		public void run() {
			sdkApi.pay(mellerelPay);
		}
	};
	/**
	 * Bridge methods run on the web view's script thread, not the main thread, so they post to
	 * handler or runOnUiThread before using the SDK or the view.
	 */
	public class QpOpenapi  {
	
		MyWebChromeClient MyWeb=new MyWebChromeClient();
		/**
		 * 弹窗
		 * 
		 * @param p
		 */
		@JavascriptInterface
		public void dialog(String p){
		// Routes the page's text through a separate MyWebChromeClient instance kept by the bridge.
		MyWeb.onJsAlert(webView, p);
		}
		/**
		 * 登陆接口
		 * */
		@SuppressLint("NewApi")
		@JavascriptInterface
		public void login() {
				handler.post(runnableUiLogin);
		
		}
		/**
		 * 注销接口
		 */
	@JavascriptInterface
	public void loginout() {
		handler.post(runnableUiLogout);
	}
	/**
	 * 进入游戏接口<br>
	 * 参数为{@link JSONObject}  <br>
	 * serverid 服务器Id<br>
	 * servername 服务器名称<br>
	 * 返回一个状态值，参数为{@link JSONObject} status “1”<br>
	 */
	@JavascriptInterface
	public void entergame(String result) {
		// Both keys are required; bad JSON or a missing key is logged and login_game is not
		// called.
		try {
			JSONObject jsonObject= new JSONObject(result);
			String serverid=jsonObject.getString("serverid");
			String servername=jsonObject.getString("servername");
			SdkManager.geApi().login_game(serverid, servername);
		} catch (Exception e) {
			Log.e(TAG, "entergame: " + e.getMessage());
		}
		// The reply is built separately, so status 1 is sent even when parsing failed. Example:
		// javascript:getResult('entergame','{"status":"1"}').
		final JSONObject jb = new JSONObject();
		try {
			jb.put("status","1");
		} catch (Exception e) {
		}
	    runOnUiThread(new Runnable(){

			@Override
			public void run() {
				webView.loadUrl("javascript:getResult('entergame','"+jb.toString()+"')");
			}});
		
	}
	/**
	 * 更新角色接口
	 * 参数为{@link JSONObject}  <br>
	 * roleid 角色Id<br>
	 * rolename 角色名称<br>
	 * rolelevel 角色等级<br>
	 * rolecreatetime 角色创建时间<br>
	 * 返回一个状态值，参数为{@link JSONObject} status “1”
	 */
	@JavascriptInterface
	public void updateRole(String result) {
		// All four keys must be present; any failure goes to gameInforListen.defeat and nothing is
		// posted.
		try {
			JSONObject jsonObject= new JSONObject(result);
			String roleid=jsonObject.getString("roleid");
			String rolename=jsonObject.getString("rolename");
			String rolelevel=jsonObject.getString("rolelevel");
			String rolecreatetime=jsonObject.getString("rolecreatetime");
			// Experience and money are fixed at "0" and the description is empty; only id, name
			// and level come from the page.
			gameInfor = new GameInfor();
			gameInfor.setDescribe("");
			gameInfor.setRole_level(rolelevel);
			gameInfor.setRole_name(rolename);
			gameInfor.setExperience("0");
			gameInfor.setMoney("0");
			gameInfor.setRole_id(roleid);
			handler.post(runnableUiUpDateRole);
		} catch (Exception e) {
			gameInforListen.defeat(e.getMessage());
		}
		
		// As in entergame, the updaterole reply reports status 1 whether or not the role was
		// posted.
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status","1");
		} catch (Exception e) {
			
		}
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				webView.loadUrl("javascript:getResult('updaterole','"+jsonObject.toString()+"')");
			}});
	}
	
	/**
	 * 支付接口<br>
	 * 参数为{@link JSONObject}<br>
	 * cpbill CP订单号<br>
	 * productid 产品ID<br>
	 * productname 产品名称<br>
	 * productdesc 产品描述<br>
	 * serverid 服务器ID<br>
	 * servername 服务器名称<br>
	 * roleid 角色ID<br>
	 * price 价格<br>
	 * rolelevel 角色等级<br>
	 * extension 厂商自定义字段<br>
	 * rolename 角色名称<br>
	 * 
	 * @param result
	 */
	@JavascriptInterface
	public void pay(final String result) {
		// All eleven keys must be present or getString throws, and the catch reports the failure
		// to payListen.defeat.
		try {
			JSONObject jsonObject= new JSONObject(result);
			String cpbill=jsonObject.getString("cpbill");
			String productid=jsonObject.getString("productid");
			String productname=jsonObject.getString("productname");
			String productdesc=jsonObject.getString("productdesc");
			String serverid=jsonObject.getString("serverid");
			String servername=jsonObject.getString("servername");
			String roleid=jsonObject.getString("roleid");
			String price=jsonObject.getString("price");
			String rolelevel=jsonObject.getString("rolelevel");
			String extension=jsonObject.getString("extension");
			String rolename=jsonObject.getString("rolename");
			  
			// Example: "6.00" gives 6.0f; "six" throws NumberFormatException, so defeat is called
			// and no payment is posted.
			float f=Float.valueOf(price);
			mellerelPay = new MellerelPay();
			String bill = System.currentTimeMillis() + "";
			Log.e("你好", bill);
			mellerelPay.setInfo(cpbill);
			mellerelPay.setPrice(f);
			mellerelPay.setRemark(extension);
			mellerelPay.setRole_name(rolename);
			mellerelPay.setTitle(productname);
			// Each order is for one unit at the given price, with cpbill as the info and extension
			// as the remark.
			mellerelPay.setNums("1");
			
			// The page gets no reply here; the outcome arrives only through MyPayListen, which
			// logs it.
			handler.post(runnableUiPay);
		} catch (Exception e) {
			payListen.defeat(e.getMessage());
		}
	}
	@SuppressLint("NewApi")
	@JavascriptInterface
	public void out(){
		// Uses the same SDK exit confirmation as the back key.
		handler.post(runnableUiLogoutGame);
	}
	}
	@Override
    protected void onDestroy(){
        super.onDestroy();
        // Queued bridge runnables are removed so none reaches the SDK after the activity is
        // destroyed.
        if(handler!=null){
            handler.removeCallbacks(runnableUiLogin);
        }
        handler.removeCallbacks(runnableUiLogout);
        handler.removeCallbacks(runnableUiLogoutGame);
        // Clearing pending messages stops a queued MSG_INIT_UI from configuring a destroyed view.
        if (mTestHandler != null) {
			mTestHandler.removeCallbacksAndMessages(null);
		}
        if (webView != null) {
            // The web view is destroyed before the SDK is told, and then System.exit ends the
            // whole process.
            webView.destroy();
		}
        SdkManager.geApi().activity_destroy();
        System.exit(0);
    }
	

}
