/*
 * Hosts the Unity player and offers static helpers that the game calls and that report back
 * through UnitySendMessage. onCreate stores the activity and a Handler in static fields, and every
 * other static method depends on them. It also prepares storage, sets up full screen and starts
 * the NmssSa certification; that module's first callback unlocks the later NmssSa calls. Web views
 * are kept per URL in one overlay layout. Billing requests are posted to the handler, and their
 * results reach the "IAPManager" object as "TRUE", "FALSE" or JSON text.
 */
package com.ralnomex.boong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.facebook.AppEventsLogger;
import com.google.android.gcm.GCMRegistrar;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import net.zalvovan.NMUnityPlayerActivity;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Base64;
import net.zalvovan.m.billing.raven.impl.google.googleplay.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;
import net.zalvovan.util.CookieHelper;

import nmss.app.NmssSa;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NMUnityPlayerActivity {

	//--------------------------------//
	/* 멤버 변수													*/	
	//--------------------------------//
	static String						TAG								= MainActivity.class.getSimpleName();
	/**
	 * Set in onCreate; until then every static helper that touches the activity will fail.
	 */
	static Activity						m_Activity						= null;	
	/**
	 * Created in onCreate on the activity's thread, so the Runnables posted by the IAP and
	 * terminate helpers run on that thread.
	 */
	private static Handler				m_Handler						= null;
	private static ProgressDialog		m_ProgressDialog				= null;	
	/**
	 * Keyed by the exact request URL string, so the same URL always maps to one web view, while
	 * URLs that differ in any character get separate views.
	 */
	private static Hashtable<String, WebView> m_WebViewList				= new Hashtable<String, WebView>();
	/**
	 * Full-screen overlay added in onCreate; each web view is a child of it, with its placement
	 * set by margins.
	 */
	private static FrameLayout			m_WebviewLayout					= null;
	private View						m_DecorView;
	/**
	 * Filled only on SDK 19 and above and left at 0 otherwise; it is read only under the same SDK
	 * check in onWindowFocusChanged.
	 */
	private int							m_UiOption;
	
	// Certification.
	private static String				m_Certification					= null;
	
	// WebView
	enum WebViewLocation
	{
		NOT_USED,
		GAME_MAIN,
		EVENT_MENU,
		ETC_MENU,
		CUSTOM_MENU,
	}
	
	private static WebViewLocation		m_WebViewLocation				= WebViewLocation.EVENT_MENU;
	private static String				m_URL;
	
	// Loading
	private static FrameLayout			m_LoadingLayout					= null;
	private static ProgressBar 			m_ProgressLoadingBar			= null;
	private static AnimatorSet			m_AnimatorSet					= null;
	
	// Misc.
	private static String				m_UUID;
	/**
	 * True between onCreate or onResume and the next onPause or onDestroy; onWindowFocusChanged
	 * checks it before reapplying the full-screen flags.
	 */
	private static boolean				m_Running						= false;
	/**
	 * Becomes true only when NmsgDetectCallBack first fires; SetPlayerID, DetectAppFalsification,
	 * onPause and onResume skip their NmssSa calls until then.
	 */
	private static boolean				m_NmssSaInit					= false;
	
	//--------------------------------//
	/* 멤버 함수													*/	
	//--------------------------------//
	
	public static boolean				IsRunning()	{ return m_Running; }
	public static Activity				GetActivity()				{ return m_Activity; }
	public static Handler				GetHandler()				{ return m_Handler; }
	public static String				GetCertification()			{ return m_Certification; }
	/**
	 * Holds the URL of the last page that finished loading in any web view, as set by
	 * onPageFinished.
	 */
	public static String				GetURL()					{ return m_URL; }
	/**
	 * Has no effect while Static.CERT is false or before the detect callback has set m_NmssSaInit.
	 */
	public static void					SetPlayerID(String playerid){ if (Static.CERT && m_NmssSaInit) NmssSa.getInstObj().run(playerid); }
    public static void					SetKakaoID(String kakaoid)	{  }
	
	/**
	 * Overwrites the value that CheckCertification may have stored; whichever runs last wins.
	 */
	public static void					SetCertification(String cert)
	{
		m_Certification = cert;
	}
	
	/**
	 * Passed to NmssSa init in InitCertification. Each notification marks the module as ready and
	 * forwards ret to Unity as a decimal string, so ret 3 is sent as "3".
	 */
	static NmssSa.DetectCallBack NmsgDetectCallBack	= new NmssSa.DetectCallBack()
    {
		@Override
        public void onDetectNotify(int ret, String strMsg)
        {
			m_NmssSaInit = true;
			UnitySendMessage("0. Global", "NmsgDetectCallBack", Integer.toString(ret));
        }
    };
    
	//--------------------------------//
	/* Activity 생명 주기											*/
	//--------------------------------//
	
	@Override
	protected void onStart()
	{
		log(TAG, "onStart");
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		log(TAG, "onStop");
		super.onStop();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		log(TAG, "onCreate");

		// Requested before super.onCreate, because window features must be requested before any
		// content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		m_Activity	= this;							// Activity.
		m_Handler = new Handler();					// Handler.
		m_AnimatorSet = new AnimatorSet();
        // Computed once per activity creation; GetUUID returns this cached value.
        m_UUID = Utility.id(m_Activity);			// ID
		m_Running = true;
						
		// Full screen
		m_DecorView = getWindow().getDecorView();
		
		// The immersive-sticky flags exist only from API 19, so older devices keep the default
		// system UI.
		if (Build.VERSION.SDK_INT >= 19)
		{
			m_UiOption = View.SYSTEM_UI_FLAG_VISIBLE;
			m_UiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			m_UiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			m_UiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			m_UiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			m_UiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			m_UiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		
		// First time run.
		if (Utility.isFirstInstallation() == true)
		{
			// On a first install, any earlier GCM registration is dropped and the app's external
			// storage data is removed before the directories below are rebuilt.
			log(TAG, "First Installation");
			GCMRegistrar.unregister(m_Activity);
			Utility.removeExternalStorage(m_Activity);
		}

		String ExternalDir = Utility.getExternalStorageDirectory(m_Activity);
		// When no external directory is available, the sound copy and cache cleanup are skipped
		// entirely.
		if(ExternalDir != null)
		{
			// Create directory for notification sound.
			String NotiDir = ExternalDir+"/"+Const.NOTIFICATION_DIR;
			Utility.makeDirectory(NotiDir);
			
			// Copy sound files of notification.
			Utility.copyAsset(m_Activity, Const.NOTIFICATION_MEDIA, NotiDir);
			
			// Clear the image cache directory.
			String PictureDir = ExternalDir+"/"+Const.PICTURE_DIR;
			// Runs on every creation, so cached pictures never last past a launch.
			Utility.removeDirectory(PictureDir);
		}
		
		// WebView display layout.   
		m_WebviewLayout = new FrameLayout(m_Activity);
		// Added after super.onCreate, so it stacks above the content that already exists; web
		// views placed in it draw over the game.
		m_Activity.addContentView(m_WebviewLayout, 
				new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Certification
		InitCertification();
	}
	
	/**
	 * Does nothing when Static.CERT is false, and m_NmssSaInit then stays false.
	 */
	public static void InitCertification()
	{
		if(Static.CERT)
			NmssSa.getInstObj().init(m_Activity, NmsgDetectCallBack); 
	}
	
	/**
	 * Stores the value NmssSa derives from the token, which GetCertification then returns; with
	 * Static.CERT false the old value is kept.
	 */
	public static void CheckCertification(String token)
	{
		if(Static.CERT)
		{
			m_Certification = NmssSa.getInstObj().getCertValue(token);
			log("CheckCertification", "Certification value updated");
		}
	}
	
	/**
	 * Sends the integrity error log only once the detect callback has confirmed NmssSa is ready.
	 */
	public static void DetectAppFalsification()
	{
		if(Static.CERT && (m_NmssSaInit == true))
		{
			NmssSa.getInstObj().sendLogApkIntgError();
		}
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
	{
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again 700 ms after focus returns, while the activity is running on
        // API 19 or later.
        if(hasFocus && m_Running && Build.VERSION.SDK_INT >= 19)
        {
        	m_Handler.postDelayed(new Runnable()
    		{
    			@Override
    			public void run ()
    			{
    				m_DecorView.setSystemUiVisibility(m_UiOption);
    			}
    		}, 700);
        }
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{		
		super.onPostCreate(savedInstanceState);
		// Keeps the display on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onPause()
	{
		// NmssSa is paused before the activity pauses and resumed before super.onResume, but only
		// once its callback has fired.
		if(Static.CERT && m_NmssSaInit)
		NmssSa.getInstObj().onPause();
		
		m_Running = false;
		super.onPause();
		
	}
	
	@Override
	protected void onResume()
	{
		if(Static.CERT && m_NmssSaInit)
		NmssSa.getInstObj().onResume();
		
		m_Running = true;
		super.onResume();
		// Each resume reapplies the alarms through AlarmService and reports app activation to the
		// Facebook event logger.
		AlarmService.resumeAlarm(m_Activity);
		AppEventsLogger.activateApp(m_Activity, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	protected void onDestroy()
	{
		m_Running = false;
		// The web views belong to this activity's layout, so a recreated activity builds its own.
		for (WebView webview : m_WebViewList.values())
			webview.destroy();
		m_WebViewList.clear();
		super.onDestroy();
	}
	
	//--------------------------------//
	/* 종료															*/	
	//--------------------------------//
	
	public static void TerminateProcess()
    {
		log(TAG, "TerminateProcess");
		// After a 500 ms delay on the handler, the task is moved to the back and the app's own
		// process is killed.
		m_Handler.postDelayed(new Runnable()
		{
			@Override
			public void run ()
			{
				m_Activity.moveTaskToBack(true);
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);

				ActivityManager am = (ActivityManager) m_Activity.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
				for(int i=0; i<processes.size(); i++)
				{
					if(!processes.get(i).processName.equals(m_Activity.getPackageName()) )
					{
						android.os.Process.killProcess(processes.get(i).pid);
					}
				}
			}
		}, 500);
    }
	
	//--------------------------------//
	/* Log method													*/
	//--------------------------------//
	
	public static void log(String tag, String message)
	{
		// Output depends only on Static.LOG, so turning it off silences every call that goes
		// through this helper.
		if(Static.LOG)	Log.d(tag, message);
	}
	
	public static void UnitySendMessage(String obj, String method, String param)
	{
		UnityPlayer.UnitySendMessage(obj, method, param);
	}
	
	//--------------------------------//
	/* Web view														*/	
	//--------------------------------//
	
	@SuppressLint("SetJavaScriptEnabled")
	public static void CreateWebView(String requestURL, String parameters, int left, int top, int right, int bottom)
	{
		// A URL that already has a view is only shown again and scrolled to the top. The margins
		// and parameters of a repeat call are ignored, so DestroyWebView must run first to reload
		// or move it.
		WebView localwebview = m_WebViewList.get(requestURL);
		if(localwebview==null)
		{
			localwebview = new WebView(m_Activity);
			m_WebViewList.put(requestURL, localwebview);
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.NO_GRAVITY);
			// Each margin is the distance from the matching edge of the overlay, so left 0, top
			// 100, right 0, bottom 0 fills the screen except a 100-pixel band at the top.
			params.setMargins(left, top, right, bottom);
			m_WebviewLayout.addView(localwebview, params);
		
			WebSettings webSettings = localwebview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			localwebview.setBackgroundColor(Color.TRANSPARENT);
			// Starts at the smallest zoom so that, with overview mode and a wide viewport, the
			// page scales to fit the view.
			localwebview.setInitialScale(1);
			
			localwebview.setWebViewClient(new WebViewClient()
			{
				@Override
			    public boolean shouldOverrideUrlLoading(WebView webview, String url)
				{
					webview.loadUrl(url);
					return super.shouldOverrideUrlLoading(webview, url);
				}
				
				@Override
				public void onPageFinished(WebView webview, String url)
				{
					// Stored before Unity is notified, so a GetURL call made while handling
					// WebViewDidFinishLoad already returns this url.
					m_URL = url;
					UnitySendMessage("0. Global", "WebViewDidFinishLoad", url);
				};
				
				@Override
				public void onReceivedError(WebView webview, int errorCode, String description, String url)
				{
					UnitySendMessage("0. Global", "WebViewLoadError", url);
				};
			});
	
			// Empty parameters load the URL with GET. Otherwise the string's bytes, in the
			// platform default charset, are sent as a POST body, for example "a=1&b=2".
			if (Utility.IsEmpty(parameters))
			{
				localwebview.loadUrl(requestURL);
			}
			else
			{
				localwebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				localwebview.postUrl(requestURL, parameters.getBytes());				
			}
		}
		else
		{
			// Shows the view again after the game has hidden it; the page is not reloaded.
			localwebview.setVisibility(View.VISIBLE);
			localwebview.scrollTo(0, 0);			
		}
	}

	public static void DestroyWebView(String requestURL)
	{
		// A URL with no view is ignored. Otherwise the view is removed from the overlay and the
		// map before being destroyed, so a later CreateWebView for that URL builds a fresh one.
		WebView webview = m_WebViewList.get(requestURL);		
		if(webview!=null)
		{
			m_WebviewLayout.removeView(webview);
			m_WebViewList.remove(requestURL);			
			webview.destroy();
		}		
	}
	
	public static void ShowProgressDialog(String title, String message)
	{
		// Dismisses any dialog already showing, so only one is ever referenced and none is left
		// orphaned.
		HideProgressDialog();		
		// The true argument makes the dialog indeterminate, with no percentage shown.
		m_ProgressDialog = ProgressDialog.show(m_Activity, title, message, true);		
	}

	public static void HideProgressDialog()
	{
		if(m_ProgressDialog!=null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}		
	}
	
	public static void ShowProgress(final int x, final int y)
	{
		// Must run first, because it inflates the layout and sets m_ProgressLoadingBar, which the
		// animators below target.
		ShowIndicator(true);
		
		// Stops any previous run, then starts a fresh set so animators do not pile up.
		m_AnimatorSet.end();
		m_AnimatorSet = new AnimatorSet();
		// Start and end values are equal for position and alpha, so the bar stays fixed at x, y
		// and fully opaque while the set runs.
		m_AnimatorSet.playTogether(
            ObjectAnimator.ofFloat(m_ProgressLoadingBar, "translationX", x, x),
            ObjectAnimator.ofFloat(m_ProgressLoadingBar, "translationY", y, y),
            ObjectAnimator.ofFloat(m_ProgressLoadingBar, "rotation", 0, 1), 
            ObjectAnimator.ofFloat(m_ProgressLoadingBar, "alpha", 1, 1, 1));
		// With this duration the set only stops when end is called, as HideProgress and the next
		// ShowProgress do.
		m_AnimatorSet.setDuration(Long.MAX_VALUE);
		m_AnimatorSet.setInterpolator(new LinearInterpolator());
		m_AnimatorSet.start();
		
		m_ProgressLoadingBar.setVisibility(View.VISIBLE);
	}
	
	public static void HideProgress()
	{
		// Stops the animation before the layout and bar references are cleared.
		m_AnimatorSet.end();
		ShowIndicator(false);
	}

	public static void ShowIndicator(boolean show)
	{
		if (show == true)
		{
			if (m_LoadingLayout == null)
			{
				// The layout and the bar are looked up by resource name at runtime, so renaming
				// "game_layout" or "progress_loading" makes the lookup fail.
				int layoutID = GetActivity().getResources().getIdentifier("game_layout", "layout", GetActivity().getPackageName());
		        LayoutInflater inflater = GetActivity().getLayoutInflater();
		        m_LoadingLayout = (FrameLayout)inflater.inflate(layoutID, null);
		        GetActivity().addContentView(m_LoadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		        
		        int progressLoadingBarID = GetActivity().getResources().getIdentifier("progress_loading", "id", GetActivity().getPackageName());
		        // The bar is searched in the activity's whole view tree, which works only because
		        // the inflated layout was added just above.
		        m_ProgressLoadingBar = (ProgressBar)GetActivity().findViewById(progressLoadingBarID);
			}
		}
		else
		{
			if (m_LoadingLayout != null)
			{
				// Removes the layout from whatever parent it was added to and clears both
				// references, so the next show inflates it again; hiding twice does nothing.
				ViewGroup layout = (ViewGroup)m_LoadingLayout.getParent();
				layout.removeView(m_LoadingLayout);
				m_ProgressLoadingBar = null;
				m_LoadingLayout = null;
			}
		}
	}
	
	//--------------------------------//
	/* Etc method													*/	
	//--------------------------------//
	
	public static void OpenMarket()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the store page and then finishes this activity, unlike OpenReview, which leaves it
		// running.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setData(Uri.parse(Static.MARKET));
		m_Activity.startActivity(intent);
		m_Activity.finish();
	}
	
	public static void OpenReview()
	{		
		log (TAG, "OpenReview : "+Static.MARKET);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(Static.MARKET));
		m_Activity.startActivity(intent);
	}
	
	public static String GetUUID()
	{
		return m_UUID;
	}
	
	public static void SetCustomCookie(String cookiejson)
	{	
		// Takes a flat JSON object such as {"sid":"abc","lang":"ko"} and stores each key with its
		// string value as a cookie.
		HashMap<String, String> cookieinfo = new HashMap<String, String>();
		
	    try
	    {
	    	JSONObject metajsonobj = new JSONObject(cookiejson);
	    	if (metajsonobj != null)
	    	{
	    		Iterator<String> keys = metajsonobj.keys();
		        while (keys.hasNext())
		        {
		        	String key = keys.next();
		        	try
		        	{
		        		String value = metajsonobj.getString(key);
		        		// A key whose value cannot be read as a string is logged and skipped, and
		        		// the others are still stored.
		        		if (value != null)
		        			cookieinfo.put(key, value);
		        	}
		        	catch (Exception e)
		        	{
		        		e.printStackTrace();
		        	}
		    	}
	    	}
	    }
	    catch (JSONException e)
		{
			e.printStackTrace();
			// Text that is not a JSON object sets no cookies at all.
			return;
		}
	    
	    // The same cookies are set for the bare host and for its leading-dot form, so subdomains
	    // receive them as well.
	    CookieHelper.setCookies(m_Activity, "zalvovan.net", cookieinfo);
	    CookieHelper.setCookies(m_Activity, ".zalvovan.net", cookieinfo);
	}
	
	public static void IAPInitialize()
	{
		// The listener reports "TRUE" or "FALSE" to Unity as Init_Result; failing to create the
		// store IAP reports "FALSE" without calling initialize.
		m_Handler.post(new Runnable()
		{
			public void run ()
			{
				OnInitializeListener inithandler = new OnInitializeListener()
				{
					@Override
					public void onInitialize(IAPResult result)
					{
						System.out.println("onInitialize: " + result.getResponse());
						System.out.println("message: " + result.getMessage());
						
						// Report IAP initialize result to unity.
						if(result.isSuccess())
						{
							UnitySendMessage("IAPManager", "Init_Result", "TRUE");
						}
						else
						{
							UnitySendMessage("IAPManager", "Init_Result", "FALSE");
						}
					}
				};

				// Create the IAP for GooglePlay.
				if(IAP.createIAP(StoreType.GooglePlay, true))
				{
					// Initialize.
					IAP.initialize(m_Activity, Static.APP_ID, inithandler);
				}
				else
				{
					System.out.print("TStore createIAP fail");

					// Report IAP initialize result to unity.
					UnitySendMessage("IAPManager", "Init_Result", "FALSE");
				}
			}
		});
		
	}
	
	public static void IAPgetRemainTransactions()
	{
		m_Handler.post(new Runnable()
		{
			public void run ()
			{
				// A null list, or a list with no purchases, sends "FALSE". Otherwise each
				// purchase's JSON text is added as a string element, so two purchases give a
				// two-string array such as ["{...}","{...}"].
				OnGetRemainTransactionsListener remainhandler = new OnGetRemainTransactionsListener()
				{
					@Override
					public void onGetRemainTransactions(IAPResult result, List<Purchase> purchases)
					{
						System.out.println("onGetRemainTransactions: " + result.getResponse());
						System.out.println("message: " + result.getMessage());
						if (purchases != null)
						{
							System.out.println("purchases: " + purchases.size());
							JSONArray array = new JSONArray();
							for (int i = 0; i < purchases.size(); i++)
							{
								Purchase purchase = purchases.get(i);
								String purchaseStr = purchase.toJSONString();
								array.put(purchaseStr);
							}
							
							// Report remaining transactions result to unity.
							UnitySendMessage("IAPManager", "Remain_Result", array.length()>0 ? array.toString() : "FALSE");
						}
						else
						{
							// Report remaining transactions result to unity.
							UnitySendMessage("IAPManager", "Remain_Result", "FALSE");
						}						
					}
				};
				IAP.getRemainTransactions(m_Activity, remainhandler);
			}
		});		
	}
	
	public static void IAPconsumeItems(final String json)
	{
		m_Handler.post(new Runnable()
		{
			public void run ()
			{
				OnConsumeItemsListener handler = new OnConsumeItemsListener()
				{
					@Override
					public void onConsumeItems(IAPResult result)
					{
						System.out.println("onConsumeItems: " + result.getResponse());
						System.out.println("message: " + result.getMessage());
						
						// Report consume items result to unity.
						if(result.isSuccess())
							UnitySendMessage("IAPManager", "Consume_Result", "TRUE");
						else
							UnitySendMessage("IAPManager", "Consume_Result", "FALSE");
					}
				};
				
				// Expects a JSON array of objects, each with a Base64 "purchaseData" and a
				// "signature".
				List<Purchase> purchases = new ArrayList<Purchase>();
				try
				{
					JSONArray jObjArray = new JSONArray(json);
					
					for (int i = 0; i < jObjArray.length(); i++)
					{
						JSONObject jObj = jObjArray.getJSONObject(i);
						String purchaseData = jObj.optString("purchaseData");
						// purchaseData is decoded from Base64 into the purchase JSON that
						// PurchaseImpl is built from, together with its signature.
						String jsonPurchaseInfo = new String(Base64.decode(purchaseData));
						String signature = jObj.optString("signature");
						Purchase purchase = new PurchaseImpl(jsonPurchaseInfo, signature);
						purchases.add(purchase);
					}
				}
				catch (Exception e)
				{
					// On a parse error the purchases read so far are kept, and consumeItems below
					// still runs with them, even when the list is empty.
					log(TAG, e.getMessage());
				}
				IAP.consumeItems(m_Activity, purchases, handler);
			}
		});		
	}
	
	public static void IAPpurchase(final long transactionid, final String productid, final String price)
	{
		m_Handler.post(new Runnable()
		{
			public void run ()
			{
				OnPurchaseListener purchasehandler = new OnPurchaseListener()
				{
					@Override
					public void onPurchase(IAPResult result, Purchase purchase)
					{
						// A success with a null purchase sends nothing to Unity; only a failed
						// result sends "FALSE".
						if (result.isSuccess())
						{
							if (purchase != null)
							{
								// Report purchase result to unity.
								UnitySendMessage("IAPManager", "Purchase_Result", purchase.toJSONString());
							}
						}
						else
						{
							// Report purchase result to unity.
							UnitySendMessage("IAPManager", "Purchase_Result", "FALSE");
						}
					}
				};
				
				// Purchase request information.
				JSONObject obj = new JSONObject();
				try
				{
					obj.put("productId", productid);
					// Both account fields carry Static.PLAYER_ID, so it must be set before a
					// purchase starts.
					obj.put("accountSeq", Static.PLAYER_ID);
					obj.put("userId", Static.PLAYER_ID);
					obj.put("amount", price);
					obj.put("accessToken", "");
					obj.put("PlatformCD", "KK");
					obj.put("PlatformID", Static.KAKAO_ID);
					obj.put("CountryCD", "KR");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// The request JSON travels as a string with the caller's transaction id, and the
				// result comes back through purchasehandler.
				IAP.purchase(m_Activity, obj.toString(), transactionid, purchasehandler);
			}
		});
	}
}
