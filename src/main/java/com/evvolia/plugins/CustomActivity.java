/*
 * Hosts the Unity player and bridges it to Android in both directions. The public send overloads
 * pack a MESSAGE ordinal, plus optional int, string or byte-array values, into a Bundle and post
 * it to InnerHandler. Its handleMessage dispatches on that type to store links, the reward check,
 * sharing, toasts and in-app billing. Results travel back through the static SendMessage helpers,
 * which call UnitySendMessage on the "Adapter" object with the ordinal and data joined by '|'. The
 * static Instance set in onCreate is shared by the handler, the billing callback and Reward, so
 * nothing can be sent before onCreate has run.
 */
package com.evvolia.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evvolia.googleinapp.GoogleInapp;
import com.evvolia.googleinapp.GooglePurchaseCallback;
import com.evvolia.util.MoreManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.ref.WeakReference;

public class CustomActivity extends UnityPlayerActivity {
	/**
	 * Stays null until onCreate runs, and static code such as handleMessage, ShowToast and Reward
	 * reads the activity only through it.
	 */
	public static CustomActivity Instance = null;

	public final String GAMEID = "1342";
	public final String GAMETYPE = "0";
	/**
	 * GoogleInapp receives this whole array when INAPP_INIT is handled.
	 */
	public final String[] pids = 
	{
		 "puttinggolf_gold_3000",
		 "puttinggolf_gold_5000",
		 "puttinggolf_gold_10000",
		 "puttinggolf_gold_30000",
		 "puttinggolf_gold_50000",
		 "puttinggolf_gold_100000"
	};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be assigned before the handler exists, because handleMessage reaches the activity
		// through Instance rather than through its weak reference.
		Instance = this;

		sendHandler = new InnerHandler(this);

		_moreManager = new MoreManager();
		_moreManager.init(Instance, "AOS_PACKAGE", "png", 1);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// _inapp exists only after INAPP_INIT has been handled, so activity results that arrive
		// before that point are not forwarded to billing.
		if (_inapp != null)
			_inapp.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override 
	protected void onPause() { 
		super.onPause();
	} 
	
	@Override 
	protected void onResume() { 
		super.onResume();
	}
	
	@Override 
	protected void onStart() { 
		super.onStart();
	}
	
	@Override 
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The same guard applies here: there is nothing to release unless INAPP_INIT ran.
		if (_inapp != null)
			_inapp.onDestroy();
	}
	
	// Inapp 결제 인터페이스에 사용될 콜백
	private GooglePurchaseCallback _inappCallback = new GooglePurchaseCallback()
	{
		@Override
		public void purchaseFinished(int result) 
		{
		}
		@Override
		public void purchaseConsumed(int result) 
		{
			// Unity learns the outcome from the consume step, not from purchaseFinished, under the
			// INAPP_PURCHASE code with the result as its int.
			SendMessageInt(MESSAGE.INAPP_PURCHASE.ordinal(), result);
			Log(" ," + result);
		}
		@Override
		public void inappPriceInfo(String info) 
		{
			// The price info returns under INAPP_INIT, so that one ordinal serves as both the
			// request and its reply.
			SendMessageString(MESSAGE.INAPP_INIT.ordinal(), info);
			
			Instance.Log("inappPriceInfo : " + info);
		}
	};
	/**
	 * Null until INAPP_INIT is handled, and each INAPP_INIT replaces it with a new GoogleInapp.
	 */
	public GoogleInapp _inapp = null;
	
	
	
	/**********************************************************************************************
	 * 핸들러
	 *********************************************************************************************/	
	static class InnerHandler extends Handler {
		/**
		 * Holds the activity weakly, so a queued message does not keep it alive.
		 */
		private final WeakReference<CustomActivity> _activity;
		InnerHandler(CustomActivity activity) {
			_activity = new WeakReference<CustomActivity>(activity);
		}
		
		// 각 핸들러 이벤트 등록
        @Override
		public void handleMessage(Message msg) {
        	try
        	{
        		MESSAGE[] types = MESSAGE.values();
    			MESSAGE type = null;

    			// Maps msg.what back to a constant by ordinal and stops before END_OF_ENUM. For
    			// example, what = 50 finds INAPP_PURCHASE.
    			for (int i=0; i<MESSAGE.END_OF_ENUM.ordinal(); i++)
    			{
    				if (msg.what == types[i].ordinal())
    				{
    					type = types[i];
    					break;
    				}
    			}

    			// A message posted by send(int) has no Bundle attached, so getData returns an
    			// empty one and every key below reads as 0 or null.
    			Bundle bundle = msg.getData();

    			// Every key is read for every type, and each case uses only the keys its send
    			// overload filled.
    			int _int0 = bundle.getInt(Instance.KEY_INT_0);
    			
    			String _str0 = bundle.getString(Instance.KEY_STRING_0);
    			String _str1 = bundle.getString(Instance.KEY_STRING_1);
    			String _str2 = bundle.getString(Instance.KEY_STRING_2);
    			byte[] _bytearray0 = bundle.getByteArray(Instance.KEY_BYTE_ARRAY_0);

    			 switch (type)
    			 {
    			 	case MOREGAMES_DEV:
						Instance.startActivity(callShop.shopDeveloperSiteGoogle(Instance));						
    			 		break;
    			 	case MOREGAMES_MORE:
						Instance.startActivity(callShop.shopSearchGoogle("examplegames"));
    			 		break; 
    			 	case MOREGAMES_GAME:
						Instance.startActivity(callShop.shopProductGoogle(_str0));
    			 		break;
    			 		
    			 	case SHOW_FACEBOOK:
						Instance.startActivity(FacebookPage.openFacebookPage(true));
    			 		break;    			 		
    			 		
    			 	case REWARD:
						// Reward runs its request on its own thread and reports to Unity by
						// itself, so this case returns at once.
						Reward.checkReward(Instance, _str0);
    			 		break; 
    			 		
    			 	case SHARE:
						// The shared text is the app name plus a store listing link built from
						// this package's name.
						Instance.startActivity(Share.showShareList(Instance.getResources().getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + Instance.getPackageName()));
    			 		break;
    			 	case SHOW_YOUTUBE:
    			 		YoutubePage.openYoutubePage(Instance);
    			 		break;     			     			 		
    			 	case INAPP_INIT:
    			 		// Builds the billing helper from GAMEID, GAMETYPE, pids and the callback
    			 		// above, and any earlier instance is dropped.
    			 		Instance._inapp = new GoogleInapp(Instance, Instance.GAMEID, Instance.GAMETYPE, Instance.pids, Instance._inappCallback); 
    			 		break;

    			 	case     INAPP_PURCHASE:
    			 		// A purchase requested before INAPP_INIT only logs, and only while DEBUG
    			 		// is set, so Unity receives no reply.
    			 		if (Instance._inapp != null)
    			 		{
    			 			Instance.Log("purchase : " + _int0);
    			 			Instance._inapp.purchase(_int0);
    			 		}
    			 		else
    			 		{
    			 			Instance.Log("inapp is null");
    			 		}
    			 		break;

    			    case TOAST:
    			    	// This runs on the main thread because the handler was created in
    			    	// onCreate, so ShowToast can touch the UI directly.
    			    	ShowToast(_str0);
    			    	break;

    				case HELP:					
						Instance.startActivity(callShop.help(_str0));    					
						break;

    				// REVIEW makes the same product-page call as MOREGAMES_GAME.
    				case REVIEW:						
						Instance.startActivity(callShop.shopProductGoogle(_str0));    					
    					break;

    			    default:
    					break;
    			 }
        	}    			
        	catch (Exception ex)
        	{
        		// A failure in any case is printed and dropped, so later messages are still
        		// handled.
        		ex.printStackTrace();
        	}
		}
    }

	/**********************************************************************************************
	 * 메시지 관련
	 *********************************************************************************************/
	private MoreManager _moreManager = null;

	/**
	 * Created in onCreate, and the send overloads use it without a check, so none of them may run
	 * earlier.
	 */
	public InnerHandler sendHandler;
	
	/**
	 * handleMessage reads with these same keys, so a key renamed on one side only makes the read
	 * return 0 or null.
	 */
	public final String KEY_INT_0 = "int0", KEY_STRING_0 = "str0", KEY_STRING_1 = "str1", KEY_STRING_2 = "str2";
	public final String KEY_BYTE_ARRAY_0 = "bytearray0";
	
	/**
	 * Each overload posts its message, so the work runs later on the main thread in arrival order,
	 * not on the caller's thread.
	 */
	public void send(int Type)
	{
		Message msg = new Message();
		msg.what = Type;

		sendHandler.sendMessage(msg);
	}
	public void send(int Type, int _int0)
	{
		Message msg = new Message();
		msg.what = Type;
		
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_INT_0, _int0);
		msg.setData(bundle);

		sendHandler.sendMessage(msg);
	}
	public void send(int Type, String _str0)
	{
		Message msg = new Message();
		msg.what = Type;
		
		Bundle bundle = new Bundle();
		bundle.putString(KEY_STRING_0, _str0);
		msg.setData(bundle);

		sendHandler.sendMessage(msg);
	}
	public void send(int Type, String _str0, int _int0)
	{
		Message msg = new Message();
		msg.what = Type;
		
		Bundle bundle = new Bundle();
		bundle.putString(KEY_STRING_0, _str0);
		bundle.putInt(KEY_INT_0, _int0);
		msg.setData(bundle);

		sendHandler.sendMessage(msg);
	}
	public void send(int Type, byte[] _bytearray0)
	{
		Message msg = new Message();
		msg.what = Type;
		
		Bundle bundle = new Bundle();
		bundle.putByteArray(KEY_BYTE_ARRAY_0, _bytearray0);
		msg.setData(bundle);

		sendHandler.sendMessage(msg);
	}
	public void send(int Type, int _int0, byte[] _bytearray0)
	{
		Message msg = new Message();
		msg.what = Type;
		
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_INT_0, _int0);
		bundle.putByteArray(KEY_BYTE_ARRAY_0, _bytearray0);
		msg.setData(bundle);

		sendHandler.sendMessage(msg);
	}
	public void send(int Type, String _str0, String _str1, String _str2)
	{
		Message msg = new Message();
		msg.what = Type;

		Bundle bundle = new Bundle();
		bundle.putString(KEY_STRING_0, _str0);
		bundle.putString(KEY_STRING_1, _str1);
		bundle.putString(KEY_STRING_2, _str2);
		msg.setData(bundle);
		
		sendHandler.sendMessage(msg);
	}
	
	
	/**********************************************************************************************
	 * 공통 부분
	 *********************************************************************************************/	
	public static boolean DEBUG = false;
	 
	/**
	 * Uses the static Instance as its context; a caller that is not on the main thread should go
	 * through the TOAST message.
	 */
	public static void ShowToast(String message)
	{

		Toast.makeText(CustomActivity.Instance, message, Toast.LENGTH_SHORT).show();
	}
	// Receive Message 
	public static void SendMessage(int type)
	{
		// Unity receives only the ordinal as text; for example, REWARD arrives as "40".
		UnityPlayer.UnitySendMessage("Adapter", "receive", "" + type);
	}
	public static void SendMessageInt(int type, int data)
	{
		// The type and value are joined by '|', so REWARD with 3 becomes "40|3".
		UnityPlayer.UnitySendMessage("Adapter", "receiveInt", "" + type + '|' + data);
	}
	public static void SendMessageString(int type, String data)
	{
		// The data is appended as it is, so any '|' inside it looks the same as the separator.
		UnityPlayer.UnitySendMessage("Adapter", "receiveString", "" + type + '|' + data);
	}
	public static void SendMessageByteArray(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		// Each byte is masked to 0..255 and the values are joined by '|', so {-1, 16} becomes
		// "255|16". An empty array sends an empty string, and no type is included.
		for (int i=0; i<data.length; ++i)
		{
			if (i > 0) sb.append('|');
			sb.append(data[i] & 0xFF);
		}
		UnityPlayer.UnitySendMessage("Adapter", "receiveByteArray", sb.toString());
	}

	public void NativeCrossSet(String _os, String _imgext, String _sizename, int _appcode, String _aid, String _url, int _screen)
	{
		// Sends seven fields to the CrossManager object, joined by '|' in this fixed order.
		UnityPlayer.UnitySendMessage("CrossManager", "NativeCrossSet", _os + "|" + _imgext + "|" + _sizename + "|" + _appcode + "|" + _aid + "|" + _url + "|" + _screen);		
	}
	public void NativeMoreSet(String _os, String _imgext, String _country, String _aid, String _url, int _screen, int _pushstart)
	{				
		UnityPlayer.UnitySendMessage("MoreManager", "NativeMoreSet", _os + "|" + _imgext + "|" + _country + "|" + _aid + "|" + _url + "|" + _screen + "|" + _pushstart);
	}
	public void NativeInstallPackage(String _package)
	{
		UnityPlayer.UnitySendMessage("MoreManager", "NativeInstallPackage", _package);
	}
	/**
	 * Writes only while the static DEBUG flag is on, and that flag is false by default.
	 */
	private void Log(String msg)
	{
		if (DEBUG)
			Log.d("CustomActivity", msg);
	}
	/**
	 * These ordinals are the message codes in both directions, so add new constants just before
	 * END_OF_ENUM; reordering shifts every later code, such as INAPP_PURCHASE, which is 50.
	 */
	public enum MESSAGE
	{
		SYNCHRO,
		PING,
		READY_FOR_START,
		DATA,
		GIVEUP,
		REMATCH,
		GAMECLEAR,
		GAMEOVER,
		ENEMY_NATIONAL,
		SOCIAL_MESSAGE,
		USE_ITEM,
		ENEMY_JOIN,
		CONNECT_CHECK,
		CONNECT_SUCCESS,
		AI_MATCHING,
		WAITING,
		SHOW_WAIT_DIALOG,
		MULTIPLAY,
		TOUCH_RESTORE,	
		REQUEST_MATCHINFO,
		ENEMY_LEFT,
		RECEIVED_INVITE,
		
		SIGNIN,
		SIGNIN_ACHI,
		SIGNIN_LEADER,
		SIGNIN_MULTI,
		SIGNIN_INVITE,
		SIGNIN_INVITATION,
		SIGNOUT,
		SAVE_SAVEDGAME,
		LOAD_SAVEDGAME,		
		NONE,		
		SHOW_ACHIEVEMENTS,
		SHOW_LEADERBOARDS,
		SHOW_INVITE,
		SHOW_INVITATION,
		MOREGAMES_DEV,
		MOREGAMES_MORE,
		MOREGAMES_GAME,
		SHOW_FACEBOOK,
		REWARD,
		SHARE,
		SHOW_YOUTUBE,
		ENEMY_MISSING,
		SEND_MYINFO,
		ACHI_UNLOCK,
		ACHI_STEP,
		LEADER_UPLOAD,
		INAPP_INIT,
		INAPP_RESTORE,
		INAPP_PURCHASE,
		LEFT_ROOM,
		ANALYTICS_SCREEN,
		ANALYTICS_BTN_EVENT,
		ENEMY_NAME,
		MY_NAME,
		
		SHOW_ADMOB_BANNER,
		HIDE_ADMOB_BANNER,
		SHOW_ADMOB_MIDDLE,
		HIDE_ADMOB_MIDDLE,
		SHOW_ADMOB_INTER,
		SHOW_ADMOB_REWARD,
		ADMOB_REWARD_RECEIVE,
		ADMOB_REWARD_READY,

		TOAST,
		SIGNIN_SUCCESS_MULTI,
		REVIEW,
		HELP,
		/**
		 * The lookup loop stops before this constant, so a message carrying its code matches no
		 * type.
		 */
		END_OF_ENUM
	}
	public static void callbackAchievement( String name )
	{

	}


    
}
