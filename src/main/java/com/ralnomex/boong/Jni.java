/*
 * Static entry points for calls into Android from the game side. Calls that touch UI, purchases,
 * web views, certification or local push are wrapped in a Runnable and posted to MainActivity's
 * handler, so they return at once and run later on that handler's thread. Setters and getters such
 * as SetAppString, GetURL and GetUUID run synchronously on the caller's thread. Parameters are
 * declared final so the posted Runnable can capture them.
 */
package com.ralnomex.boong;

import android.content.Context;
import android.view.Gravity;

public class Jni {

    /**
     * Copies the configuration into Static's shared fields; code that reads them sees whatever
     * they held before until this has run.
     */
    public static void SetAppString(String gamecode, String appid, String zone, String senderid, String version, boolean banner, String market){
        Static.GAME_CODE = gamecode; Static.APP_ID   = appid ;
        Static.ZONE      = zone;     Static.SENDERID = senderid;
        Static.VERSION   = version;  Static.BANNER   = banner;
        Static.MARKET    = market;
    }

    /**
     * The ID is stored both in Static and in MainActivity, synchronously and in that order.
     */
    public static void SetPlayerID(String playerid)
	{
        Static.PLAYER_ID = playerid;
        MainActivity.SetPlayerID(playerid);
	}
	
	public static void SetKakaoID(String kakaoid)
	{
		Static.KAKAO_ID = kakaoid;
		MainActivity.SetKakaoID(kakaoid);
	}

    /**
     * The builder takes MainActivity's activity as its context; the OK button has a null listener,
     * so pressing it only dismisses the dialog.
     */
    public static void AlertDialog(final String title, final String message){
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                android.app.AlertDialog.Builder alert  = new android.app.AlertDialog.Builder(MainActivity.GetActivity());
                alert.setTitle(title);
                alert.setMessage(message);
                alert.setPositiveButton(android.R.string.ok, null);
                alert.show();
            }
        });
    }

    /**
     * Uses the current activity's application context and centres the toast with zero offsets.
     */
    public static void Toast(final String message) {
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                Context                activity              = MainActivity.GetActivity();
                android.widget.Toast toast = android.widget.Toast.makeText(activity.getApplicationContext(), message, android.widget.Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void Terminate(){
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.TerminateProcess();
            }
        });
    }

	public static void IAPInitialize() {
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.IAPInitialize();
            }
        });
	}

    public static void IAPGetRemainTransactions() {
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.IAPgetRemainTransactions();
            }
        });
    }
	
    /**
     * Transaction ID, product ID and price reach MainActivity.IAPpurchase unchanged once the task
     * runs; this call returns before the purchase starts.
     */
    public static void IAPPurchase(final long transactionid, final String productid, final String price) {
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.IAPpurchase(transactionid, productid, price);
            }
        });
    }

    public static void IAPConsumeItems(final String json) {
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.IAPconsumeItems(json);
            }
        });
    }

    public static void CreateWebView(final String requestURL, final String parameters, final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin){
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.CreateWebView(requestURL, parameters, leftMargin, topMargin, rightMargin, bottomMargin);
            }
        });
    }

    public static void DestroyWebView(final String requestURL){
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.DestroyWebView(requestURL);
            }
        });
    }

    /**
     * Unlike most methods here, it is not posted, so the cookie JSON is handled on the caller's
     * thread.
     */
    public static void SetCustomCookie(String cookiejson){
        MainActivity.SetCustomCookie(cookiejson);
    }

    public static void ShowProgressDialog(final String title, final String msg){
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.ShowProgressDialog(title, msg);
            }
        });
    }

    public static void HideProgressDialog(){
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.HideProgressDialog();
            }
        });
    }

    public static void ShowProgress(final int x, final int y){
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.ShowProgress(x, y);
            }
        });
    }

    public static void HiddenProgress(final int x, final int y){
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.HideProgress();
            }
        });
    }

    public static void HideProgress(){
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.HideProgress();
            }
        });
    }

    public static void OpenMarket() {
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.OpenMarket();
            }
        });
    }

    public static void OpenReview() {
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.OpenReview();
            }
        });
    }

    /**
     * Runs synchronously and returns the byte count straight from Utility.
     */
    public static long GetExternalAvailableSpaceInBytes(){
        return Utility.getExternalAvailableSpaceInBytes();
    }

    /**
     * The stored certification is cleared at once, before the posted init runs, so a value from an
     * earlier request is not left for GetCertification to read while the new one is pending.
     */
    public static void InitCertification(){
        MainActivity.SetCertification(null);
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.InitCertification();
            }
        });
    }
    /**
     * Clears the stored certification the same way as InitCertification, then checks the
     * transaction ID on the handler's thread.
     */
    public static void CheckCertification(final String transactionID){
        MainActivity.SetCertification(null);
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.CheckCertification(transactionID);
            }
        });
    }

    public static String GetCertification(){
        return MainActivity.GetCertification();
    }

    public static void DetectAppFalsification(){
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                MainActivity.DetectAppFalsification();
            }
        });
    }
    public static String GetURL(){
        return MainActivity.GetURL();
    }

    /**
     * The local push calls run on the handler's thread and pass the current activity as the
     * Context that AlarmService uses for preferences, alarms and notifications.
     */
    public static void StartLocalPush()
    {
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                AlarmService.startAlarm(MainActivity.GetActivity());
            }
        });
    }

    public static void ResumeLocalPush()
    {
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                AlarmService.resumeAlarm(MainActivity.GetActivity());
            }
        });
    }

    public static void StopLocalPush()
    {
        MainActivity.GetHandler().post(new Runnable() {
            public void run() {
                AlarmService.stopAlarm(MainActivity.GetActivity());
            }
        });
    }

    /**
     * Runs on the caller's thread, not through the handler.
     */
    public static void CopyClipboard(String text) {
        Utility.copyClipboard(MainActivity.GetActivity(), text);
    }

    public static String GetUUID(){
        return MainActivity.GetUUID();
    }
}
