/*
 * Hosts the Lua game as its Android activity and gives Lua static entry points to device features,
 * third-party SDKs and attribution data. Most entry points store a Lua callback handle or global
 * function name, then post a numbered Message to m_hHandler. handleMessage runs on the main thread
 * and opens pickers, browsers, web views, captcha, ping or SDK calls. Results come back through
 * onActivityResult or listeners and reach Lua on the GL thread through toLuaFunC or
 * toLuaGlobalFunC. All static methods share the static instance set in onCreate, so onCreate must
 * run before any of them is called.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.fox.model.platform.Platform;
import com.hongyi.network.NetWorkManager;
import com.hongyi.network.ping.PingListener;
import com.hongyi.network.ping.PingParser;
import com.hongyi.network.ping.PingWrapper;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.cocos2dx.thirdparty.ThirdDefine;
import org.cocos2dx.utils.MP3Recorder;
import org.cocos2dx.utils.Utils;
import org.json.JSONException;
import org.json.JSONObject;

import tiantianbuyu.mi.R;

public class AppActivity extends Cocos2dxActivity {
	private	static	String TAG = "AppActivity";
	/**
	 * Set in onCreate and read by every static entry point; while it is null, any static call that
	 * dereferences it throws NullPointerException.
	 */
	private	static	AppActivity				instance = null;

	/**
	 * Lua function handles for pending callbacks. -1 means none is pending, and toLuaFunC ignores
	 * -1. Result paths reset a handle to -1 after calling it once.
	 */
	public int m_nPickImgCallFunC = -1;
	public static  int			m_nThirdLoginFunC = -1;
	public static  int			m_nThirdPayFunC = -1;
	private int m_nShareFunC = -1;
	private int m_nCaptchaFunC = -1;
	private int m_nContactFunC = -1;
	/**
	 * Names of global Lua functions called through toLuaGlobalFunC, so Lua must define functions
	 * with exactly these names.
	 */
	static	final	String	g_LuaToastFun = "g_NativeToast";
	static final	String	g_LuaOpenInstallCallback = "openInstallCallback";
	/**
	 * Static and created lazily by the first startRecord, so the file path and rate given on that
	 * first call stay fixed for every later recording.
	 */
	static private	 MP3Recorder		recorder;
	private Handler m_hHandler = null;
	private SDKInfo		m_sdkinfo = SDKInfo.instance();  //第三方
	/**
	 * FULL_WAKE_LOCK acquired in onResume and released in onPause, so the screen stays on only
	 * while the activity is in the foreground.
	 */
	private PowerManager.WakeLock  mWakeLock=null;
	/**
	 * Holds the latest install or wake-up attribution as JSON, replaced by whichever adapter
	 * answers last. It is null until the first answer, and getOpenInstall then returns "{}".
	 */
	private static JSONObject openInstall;

	private CaptchaUtil.OnCaptchaListener m_CaptchaListener = null;
	public static	AppActivity getInstance()
	{
		return instance;
	}
	
	/**
	 * Used both by the delayed task in onCreate and by onNewIntent. It builds
	 * {"code":"install","channel":...,"data":{...}} even for wake-ups, and missing data becomes an
	 * empty object. If the data text is not valid JSON, the exception is logged and Lua gets no
	 * callback.
	 */
	AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
		@Override
		public void onWakeUp(AppData appData) {
			Log.d(TAG, "getWakeUp : wakeupData = " + appData.toString());
			openInstall = new JSONObject();
			String str = "{}";
			if (appData.getData() != null) {
				str = appData.getData().toString();
			}
			String channelCode = appData.getChannel();

			try {
				openInstall.put("code", "install");
				openInstall.put("channel", channelCode);
				openInstall.put("data", (new JSONObject(str)));
				// Taken now: an install answer may replace openInstall before the UI thread runs.
				final String wakeUp = openInstall.toString();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toLuaOpenInstall(wakeUp);
					}
				});
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
	};

	/**
	 * Becomes true only after message 25 has run NetMobSecUtil init on the main thread; until then
	 * NetMobSecUtilRise returns "".
	 */
	private static Boolean m_nNetMobSec = false;	//设置初始化标志
	@Override
	protected  void  onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		((AppApplication) this.getApplication()).addActivity_(this);
		
		instance       = this;
		
		//第三方SDK
		m_sdkinfo.SDKInit(this);
		//async timed
		Timer timer = new Timer();
		// Runs once on the Timer's own thread about 100 ms after onCreate. It queries wake-up and
		// install data, then cancels the timer so its thread ends. Because it is off the main
		// thread, both adapters hop back with runOnUiThread.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				OpenInstall.getWakeUp( AppActivity.this.getIntent(), wakeUpAdapter);
				getInstallParam();
				timer.cancel();
			}
		};
		//定时器
		timer.schedule(timerTask, 100);

		// A launch link such as ...?roomid=123 stores "123" for getRoomID. A link without roomid
		// stores null, which getRoomID reports as "0".
		Uri data = getIntent().getData();
		if (data != null) {
			Log.e(TAG, "Uri :" + data.toString());
			String roomid = data.getQueryParameter("roomid");
			Log.e(TAG, "roomid:" + roomid);
			m_roomID = roomid;
		}
		// 横竖屏
		if(nativeIsLandScape()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		// Only in debug builds, with the flag read from native code. The screen is kept on and the
		// host IP is cached. When offline, a dialog appears: its positive button only dismisses
		// it, while cancel finishes the activity and exits the process.
		if(nativeIsDebug()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			boolean isConnected = isNetworkConnected();
			if (isConnected == false) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.common_title);
				builder.setMessage(R.string.wifi_tips);
				builder.setPositiveButton(R.string.common_sure, null);
				builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppActivity.this.finish();
						System.exit(0);
					}
				});
				builder.setCancelable(true);
				builder.show();
			}
			hostIPAdress = getHostIpAddress();
		}
		mWakeLock=((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
		initHandler();
		Platform.init(this);
		initCaptchaListener();
		initializeX5Kernel();
		showDialogTipUserRequestPermission(this);
		Log.v(TAG,"ThirdParty end = " + System.currentTimeMillis());

		// The stored flag is read only for logging; defaults to false when the preference was
		// never written.
		SharedPreferences pref = getSharedPreferences("ENABLE_RECEIVE_HISTORY_SESSION", MODE_PRIVATE);
		final boolean ENABLE_RECEIVE_HISTORY_SESSION = pref.getBoolean("ENABLE_RECEIVE_HISTORY_SESSION", false);
		Log.i(TAG, "ENABLE_RECEIVE_HISTORY_SESSION Appactivyt:" + ENABLE_RECEIVE_HISTORY_SESSION);

	}
	static	String hostIPAdress = "0.0.0.0";
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		if (RESULT_OK == resultCode)
		{
			switch (requestCode)
			{
			case 1000:
				photoClip(data.getData());
				break;
			case 1001:
				photoClipEnd(data.getExtras());
				break;
			case 1002:
				photoPickEnd(data.getData());
				break;
			case 1003:
				contactPickEnd(data.getData());
				break;
			}			
		}
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode:" + requestCode + "resultCode:" + resultCode);
		Cocos2dxWebViewHelper.handlerActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onDestroy() {
		((AppApplication) this.getApplication()).removeActivity_(this);		
		super.onDestroy();
		m_sdkinfo.onDestroy();
    }
	
	@Override
	protected void onResume()
	{
		//获取wakelock，保持屏幕开启
		mWakeLock.acquire();
		super.onResume();
		m_sdkinfo.OnResume();
		if(mStrApkInstallPath!=null) {
			installClient(mStrApkInstallPath);
		}
	}
	
	@Override
	protected void onPause()
	{
		mWakeLock.release();
		m_sdkinfo.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		m_sdkinfo.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		m_sdkinfo.onRestart();
	}
	
	@Override
    protected void onNewIntent(Intent intent)  
    {  
        // A running activity receiving a new link re-queries wake-up data here; the same adapter
        // then overwrites openInstall and notifies Lua.
        super.onNewIntent(intent);  
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    } 
	/**
	 * Called once from the delayed task in onCreate. It produces the same JSON shape as the
	 * wake-up adapter, then posts to the UI thread, and toLuaOpenInstall posts again to the GL
	 * thread.
	 */
	private void getInstallParam() {
		OpenInstall.getInstall(new AppInstallAdapter() {
			@Override
			public void onInstall(AppData appData) {
				Log.v(TAG, "getInstall : installData = " + appData.toString());
				openInstall = new JSONObject();
				String str = "{}";
				if (appData.getData() != null) {
					str = appData.getData().toString();
				}
				String channelCode = appData.getChannel();

				try {
					openInstall.put("code", "install");
					openInstall.put("channel", channelCode);
					openInstall.put("data", (new JSONObject(str)));
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toLuaOpenInstall(openInstall.toString());
					}
				});
			}
		});
	}

	private void initializeX5Kernel (){
		// Pre-initializes the X5 web view kernel used by TBSWebViewActivity; the callbacks only
		// log whether the kernel loaded.
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean isX5Core) {
				//x5内核初始化完成的回调，为true表示x5内核加载成功
				Log.d(TAG, "加载内核是否成功:" + isX5Core);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		//x5内核初始化接口
		QbSdk.initX5Environment(this, cb);
	}
	//检测网络连接
	private	boolean	isNetworkConnected()
	{
		return Utils.isNetworkConnected(this);
	}
	//获取ip
	public String getHostIpAddress() {
		return Utils.getHostIpAddress(this);
	}
	public	String	getLocalIpAddress()
	{
		return hostIPAdress;
	}
	
	/**
	 * These three helpers may be called from any thread; the handler delivers the Message on the
	 * thread that created it in initHandler. They require onCreate to have run, because m_hHandler
	 * is null before then.
	 */
	public void sendMessage(int msg)
	{
		Message message = Message.obtain();
	    message.what =  msg;
	    m_hHandler.sendMessage(message);
	}
	
	public void sendMessageWithObj(int msg,Object obj)
	{
		Message message = Message.obtain();
	    message.what =  msg;
	    message.obj = obj;
	    m_hHandler.sendMessage(message);
	}
	
	public void sendMessageWith(Message message)
	{
	    m_hHandler.sendMessage(message);
	}
	
	private	void	initHandler()
	{
		// The no-argument Handler binds to the Looper of the creating thread, which is the main
		// thread in onCreate. Any exception inside a case is caught and logged below, so one bad
		// message cannot crash the loop.
		m_hHandler = new Handler()
		  {
		    @SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg)  
		    {  
		    	try
		    	{
				     if (msg.what == 1)  //photo image
				      {  
				    	 // Message 1 opens the image picker with request 1000, whose result
				    	 // onActivityResult sends on to photoClip for cropping.
				    	 Intent intent = new Intent("android.intent.action.PICK",null);  
				    	 intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						 startActivityForResult(intent, 1000);
				      }
				     
				     else if(msg.what == 3)
				     {
				    	 // Message 3 carries the saved crop path from photoClipEnd and hands it to
				    	 // the stored pick callback, which toLuaFunC releases after calling.
				    	 String strImgPath = (String)msg.obj;
				    	 //pass to lua im
				    	 toLuaFunC(instance.m_nPickImgCallFunC, strImgPath);
				     }
				     else if(msg.what == 4)
				     {
				    	 // Message 4 opens the same image picker with request 1002, so
				    	 // photoPickEnd returns the original file path without cropping.
				    	 Intent intent = new Intent("android.intent.action.PICK", null); 
						 intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						 startActivityForResult(intent, 1002);  //album
				     }

				     else if(msg.what == 7)  //pay
				     {
				    	// Message 7 carries the order string from thirdPartyPay; the SDK reports
				    	// the outcome on its own.
				    	String info = (String) msg.obj;
		    			//调用第三方支付平台
		    			m_sdkinfo.Pay(info);
				     }

				     else if(msg.what == 8)  //login
				     {
				    	 m_sdkinfo.Loign();
				     }

				    else if(msg.what == 14)//获取联系人
					{
						// Message 14 opens the contacts picker with request 1003, handled by
						// contactPickEnd.
						Intent intent = new Intent("android.intent.action.PICK",ContactsContract.Contacts.CONTENT_URI);
						instance.startActivityForResult(intent, 1003);
					}

					else if(msg.what == 15)//打开浏览器
					{
						// Message 15 views the URL through whichever app handles it; if none does,
						// startActivity throws ActivityNotFoundException, which the outer catch
						// logs.
						String url = (String) msg.obj;
						if(url != ""){
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setData(Uri.parse(url));
							startActivity(intent);
						}
					}

					else if(msg.what == 16) //copy
					{
						String url = (String) msg.obj;
						// Message 16 puts the text on the clipboard as plain text with a null
						// label.
						ClipboardManager clipboard_ = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						ClipData clipData = ClipData.newPlainText(null, url);
						clipboard_.setPrimaryClip(clipData);
					}
					else if(msg.what == 18)	//打开第三方
					{
						// Message 18 expects JSON such as {"package":"...","startup":"..."}. Only
						// the package is used to find the launch intent, and startup is logged.
						// getLaunchIntentForPackage returns null for an app without a launcher
						// entry; the launch then fails and the outer catch logs it.
						String param = (String) msg.obj;
						if(param != ""){
							JSONObject jsonparam;
							try {
								jsonparam = new JSONObject(param);
								String packeage = jsonparam.getString("package");
								String stratup  = jsonparam.getString("startup");
								Log.v(TAG,"启动界面"+stratup);
								Intent intent = getPackageManager().getLaunchIntentForPackage(packeage);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					else if(msg.what == 19)//调用webview
					{
						// Messages 19 and 20 do the same thing: each opens TBSWebViewActivity in a
						// new task, with the URL and the orientation from arg1 as extras.
						String url = (String) msg.obj;
						if(url != ""){
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(AppActivity.getInstance(), TBSWebViewActivity.class);
							intent.putExtra("url",url);
							intent.putExtra("orientation",msg.arg1);
							startActivity(intent);
						}
					}
					else if(msg.what == 20)//调用TBSWebview
					{
						String url = (String) msg.obj;
						if(url != ""){
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(AppActivity.getInstance(), TBSWebViewActivity.class);
							intent.putExtra("url",url);
							intent.putExtra("orientation",msg.arg1);
							startActivity(intent);
						}
					}
					else if(msg.what == 21)//验证码初始化
					{
						// Message 21 initializes the captcha with the listener built in
						// initCaptchaListener, using the static settings written by
						// CaptchaUtilInit.
						if (m_CaptchaListener != null) CaptchaUtil.getInstance().init(AppActivity.getInstance(),m_CaptchaListener);
					}
					else if(msg.what == 22)//设置位置
					{
						// Message 22 expects integer keys left, top, wide and high; a missing or
						// non-numeric key throws JSONException, which is logged, and the position
						// is left unchanged.
						String param = (String) msg.obj;
						if(param != ""){
							JSONObject jsonparam;
							try {
								jsonparam = new JSONObject(param);
								int left = jsonparam.getInt("left");
								int top = jsonparam.getInt("top");
								int wide = jsonparam.getInt("wide");
								int high = jsonparam.getInt("high");
								CaptchaUtil.getInstance().setPosition(left,top,wide,high);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					else if(msg.what == 23)//开启验证：
					{
						CaptchaUtil.getInstance().call();
					}
					else if(msg.what == 24)//网络 ping
					{
						// Message 24 carries the target list; the Lua function name was stored in
						// strLuaCallFuncName by exePing before posting.
						String param = (String) msg.obj;
						AppActivity.getInstance().startPing(param,strLuaCallFuncName);
					}
					else if(msg.what == 25)//网络 face init
					{
						String param = (String) msg.obj;
						NetMobSecUtil.getInstance().init(AppActivity.getInstance(),param);
						m_nNetMobSec = true;
					}
					else if(msg.what == 30){
						// Message 30 forwards the payment result text to the Lua global
						// onXCResultCall, sending "" when no text was given.
						if(msg.obj != null){
							String result = (String) msg.obj;
							AppActivity.getInstance().toLuaGlobalFunC("onXCResultCall", result);
						}

						else{
							AppActivity.getInstance().toLuaGlobalFunC("onXCResultCall", "");
						}
					}
					else if(msg.what == 1004)	//退出sdk
					{
						m_sdkinfo.OnExit();
					}
		    	}
		    	catch (Exception e) 
		    	{
					e.printStackTrace();
				}
		    }  
		};  
	}
	
	private void photoClip(Uri uri)
	{
		Log.v(TAG, "clip start");
		Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 96);
	    intent.putExtra("outputY", 96);
	    intent.putExtra("return-data", true);
	    startActivityForResult(intent, 1001);
	}

	private void photoClipEnd(Bundle extras)
	{
		Log.v(TAG, "clip end");
		if (extras != null) 
        {
            Bitmap bmp = extras.getParcelable("data");
        	try 
        	{  
        		String strFileName = "/@ci_" + this.getPackageName() +".png";
        		String	strFilePath = this.getFilesDir().getPath() + strFileName;
        	    File  f = new File(this.getFilesDir().getPath(), strFileName);
    		    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
    		    try {
    		        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
    		        bos.flush();
    		    } finally {
    		        bos.close();
    		    }
    		    sendMessageWithObj(3, strFilePath);
    		} 
        	catch (Exception e) 
        	{
    		      e.printStackTrace();
    		      Log.e(TAG, "操作异常" + e.getMessage());
    		}
        }
	}

	private void photoPickEnd(Uri uri)
	{
		try
		{
			String[] proj = {MediaStore.Images.Media.DATA };
			// 查询所选图片的路径
	        Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null,null, null);
	        int actual_image_column_index = actualimagecursor
	                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        actualimagecursor.moveToFirst();
	        
	        String strImgPath = actualimagecursor.getString(actual_image_column_index);
	        actualimagecursor.close();
	        Log.i(TAG, strImgPath); // strImgPath有已经获得到图片绝对路径
	        toLuaFunC(m_nPickImgCallFunC, strImgPath);
			m_nPickImgCallFunC = -1;
		}
		catch (Exception ex)
		{
			Log.e(TAG, "photoPickEnd error" + ex.getMessage());
		}
	}

	/**
	 * Reads the display name and id of the picked contact, then the first phone row for that id.
	 * Lua always receives {"contactName":...,"contactNumber":...}, with empty strings for anything
	 * not found, even when the first query returns null.
	 */
	private  void contactPickEnd(Uri uri){
		String contactName = "";
		String contactNumber = "";
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(uri,null,null,null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID +"=?",
			new String[]{contactId}, null);
			if(phones != null) {
					try {
						if (phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) > 0){
							phones.moveToFirst();
							contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					phones.close();
				}
			cursor.close();
			}
			String json = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("contactName",contactName);
				jsonObject.put("contactNumber",contactNumber);
				json = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, json);
			toLuaFunC(m_nContactFunC, json);
			m_nContactFunC = -1;
		}


	private void initCaptchaListener(){
		// onSuccess releases the Lua callback only when status is 1, so other success statuses can
		// be reported repeatedly to the same handle. onError and onCancel always release and reset
		// it. Every event is only logged when no callback is set.
		m_CaptchaListener = new CaptchaUtil.OnCaptchaListener() {
			@Override
			public void onSuccess(int status, String code,String msg) {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("code",status);
					jsonObj.put("validate",code);
					jsonObj.put("message",msg);
					if (m_nCaptchaFunC != -1){
						Log.d(TAG,"回调onSuccess: " + status);
						toLuaFunC(m_nCaptchaFunC,jsonObj.toString(), status == 1);
						if (status == 1) m_nCaptchaFunC = -1;
					}else {
						Log.d(TAG,"没有回调onSuccess: " + status);
					}
				}catch (JSONException e ){
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int status, String msg) {
				try {

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("code",status);
					jsonObj.put("message",msg);
					if (m_nCaptchaFunC != -1){
						toLuaFunC(m_nCaptchaFunC,jsonObj.toString());
						m_nCaptchaFunC = -1;
					}else{
						Log.d(TAG,"没有回调onError: " + status);
					}

				}catch (JSONException e ){
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel(int status, String msg) {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("code",status);
					jsonObj.put("message",msg);
					if (m_nCaptchaFunC != -1){
						toLuaFunC(m_nCaptchaFunC,jsonObj.toString());
						m_nCaptchaFunC = -1;
					}else {
						Log.d(TAG,"没有回调onCancel: " + status);
					}

				}catch (JSONException e ){
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Posts to the GL thread, calls the Lua function with the string, then releases the handle, so
	 * a handle must be used once only. Nothing happens for -1 or before instance exists.
	 */
	public void toLuaFunC(final int funC, final String msg){
		if(-1 != funC)
		{
			if(null != instance)
				instance.runOnGLThread(new Runnable(){
					@Override
					public void run(){
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funC, msg);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(funC);
					}
				});
		}
	}

	/**
	 * Same as the two-argument form, but the handle is released only when isRelease is true,
	 * letting the captcha listener call it again later.
	 */
	public void toLuaFunC(final int funC, final String msg,final boolean isRelease){
		if(-1 != funC)
		{
			if(null != instance)
				instance.runOnGLThread(new Runnable(){
					@Override
					public void run(){
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funC, msg);
						if (isRelease)Cocos2dxLuaJavaBridge.releaseLuaFunction(funC);
					}
				});
		}
	}

	/**
	 * Calls a Lua global by name on the GL thread; no handle is involved, so nothing needs
	 * releasing. instance must already be set.
	 */
	public void toLuaGlobalFunC(final String funName,final String msg)
	{
		instance.runOnGLThread(new Runnable(){
			@Override
			public void run(){
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funName, msg);
			}
		});
    }
	
	private  void toLuaToast(String msg)
	{
		if("" != msg)
			toLuaGlobalFunC(g_LuaToastFun, msg);
	}
	private void toLuaOpenInstall(String msg)
	{
		if("" != msg && msg != null)
			toLuaGlobalFunC(g_LuaOpenInstallCallback, msg);
	}
	/**
	 * 注册基础数据
	 */
	static String m_roomID = "";
	/**
	 * Reports a user registration event to the OpenInstall SDK.
	 */
	public static void setReportRegister(){
		OpenInstall.reportRegister();
	}
	/**
	 * Lets Lua pull the attribution JSON at any time instead of waiting for the
	 * openInstallCallback push.
	 */
	public static String getOpenInstall(){
		if(openInstall == null) return "{}";
		return openInstall.toString();
	}
	public static String getUUID(){
		return Platform.findNewVersionUUID();
	}
	public static String getRoomID() {
		if (m_roomID == "" || m_roomID == null) {
			return "0";
		}
		return m_roomID;
	}
	public static String getHostAdress(){
		return Utils.getHostIpAddress(AppActivity.getInstance());
	}
	public static String getSDCardDocPath(){
		return  Utils.getSDCardDocPath(AppActivity.getInstance());
	}
	/**
	 * The last path given to installClient, kept so onResume can retry the install.
	 */
	private  static String		mStrApkInstallPath;
	//设置头像
	public static void	pickImg(int nFucntion,boolean nCameraCapture)
	{
		instance.m_nPickImgCallFunC = nFucntion;
		if(nCameraCapture)
			instance.sendMessage(1);
		else
			instance.sendMessage(4);
	}	
	//分享
	public static	void	socialShareConfig(String title, String content, String url)
	{
		ThirdDefine.ShareTitle = title;
		ThirdDefine.ShareContent = content;
		ThirdDefine.ShareURL = url;
	}
	
	public static	void	thirdPartyConfig(int nLibType, String param)
	{
		Message message = Message.obtain();
	    message.what = 5;
	    message.arg1 = nLibType;
	    message.obj = param;
	    instance.sendMessageWith(message);
	}
	/**
	 * The callback handle goes into the static field before the message is posted, so it is
	 * already set when the main thread starts the payment.
	 */
	public static 	void thirdPartyPay(final String info,final int nFuncB){
		Message message = Message.obtain();
		message.what = 7;
		message.obj = info;
		m_nThirdPayFunC = nFuncB;
		instance.sendMessageWith(message);
		
	}
	public static	void thirdExit(){
		instance.sendMessage(1004);
	}
	/**
	 * Like thirdPartyPay, the callback handle is stored before message 8 asks the SDK to log in.
	 */
	public static	void thirdLogin(final int nFuncB){
		Message message = Message.obtain();
		message.what = 8;
		m_nThirdLoginFunC = nFuncB;
		instance.sendMessageWith(message);
	}
	public static void	deleteThirdPartyAuthorization(int nType,int nFuncB){
		Message message = Message.obtain();
		message.what = 17;
		message.arg1 = nType;
		m_nThirdLoginFunC = nFuncB;
		instance.sendMessageWith(message);
	}

	//自定义分享界面
	public static	void	startShare(int nFuncB)
	{
		instance.m_nShareFunC = nFuncB;
		instance.sendMessage(9);
	}


	//直接分享
	public static	void	customShare(String sTitle,String sContent,String sTarget,String sMedia,String bImage,int nFuncB)
	{
		ThirdDefine.ShareParam	param = new ThirdDefine.ShareParam();
		param.sTitle = sTitle;
		param.sContent = sContent;
		param.sTargetURL = sTarget;
		param.sMedia = sMedia;
		if( bImage.equals("true")){
			param.bImageOnly = true;
		}
		instance.m_nShareFunC = nFuncB;
		instance.sendMessageWithObj(10,param);
	}

	public static	void	shareToTarget(int nTarget,String sTitle,String sContent,String sTarget,String sMedia,String bImage,int nFuncB)
	{
		ThirdDefine.ShareParam	param = new ThirdDefine.ShareParam();
		param.nTarget = nTarget;
		param.sTitle = sTitle;
		param.sContent = sContent;
		param.sTargetURL = sTarget;
		param.sMedia = sMedia;
		if( bImage.equals("true")){
			param.bImageOnly = true;
		}
		instance.m_nShareFunC = nFuncB;
		instance.sendMessageWithObj(11,param);
	}
	public static void openThirdApp(final String info){
		Message message = Message.obtain();
		message.what = 18;
		message.obj = info;
		instance.sendMessageWith(message);
	}

	public static	void installClient(String apkFilePath)
	{
		try {
			Thread.sleep(100);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		mStrApkInstallPath = apkFilePath;
		if( "".equals(apkFilePath))
			return;
		File	apkFile = new File(apkFilePath);
		if(!apkFile.exists())
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			boolean haveInstallPermission = AppActivity.getInstance().getPackageManager().canRequestPackageInstalls();
			if (!haveInstallPermission ) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + instance.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				instance.startActivity(intent);
				instance.installApk(apkFile);
			}
			else {
				instance.installApk(apkFile);
			}
		}
		else {
			instance.installApk(apkFile);
		}
		
	}
	protected void installApk(final File file) {
		if (!file.exists()) return;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
			Uri apkUri = FileProvider.getUriForFile(this, "com.gamettby.official.fileprovider", file);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Log.i(TAG, "apkUri:" + apkUri.getAuthority() + "  " + apkUri.getPath() + " file:" + file.getAbsolutePath());
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}

		startActivity(intent);
	}
	
	//保存图片
	public static	boolean	saveImgToSystemGallery(String fileName, String title)
	{
		boolean bService  = false;
		try 
		{
			MediaStore.Images.Media.insertImage(instance.getContentResolver(), fileName, title, null);
			// 通知媒体库扫描该文件
			instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
			bService = true;
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		return bService;
	}
	
	//语音录制
	public static	boolean	isHaveRecordPermission()
	{
		int permision = instance.getPackageManager().checkPermission("android.permission.RECORD_AUDIO",instance.getPackageName());
		return permision == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * The recorder is built and initialized on the first call only, so a different strFile on
	 * later calls is ignored.
	 */
	public static	void	startRecord(String strFile)
	{
		if(recorder == null)
		{
			recorder = new MP3Recorder(strFile, 44100);
			recorder.init();
		}
		recorder.start(instance);
	}
	
	public static	void	stopRecord()
	{
		if(recorder != null)
			recorder.stop();
	}
	
	public static	void	cancelRecord()
	{
		if(recorder != null)
			recorder.cancel();
	}
	
	public static	void	requestLocation(int nFuncB)
	{
	}
	
	public static void onSetUnreadCountListener(boolean bEnable)
	{
	}

	/**
	 * Stores the callback, then posts message 14; the picked contact arrives through request 1003
	 * in contactPickEnd.
	 */
	public static void	requestContact(int nFuncB){
		instance.m_nContactFunC = nFuncB;
		Message message = Message.obtain();
		message.what = 14;
		instance.sendMessageWith(message);
	}

	public  static void	openBrowser(String url){
		Message message = Message.obtain();
		message.what = 15;
		message.obj = url;
		instance.sendMessageWith(message);
	}

	/**
	 * The orientation value travels in arg1 and is passed to TBSWebViewActivity as the orientation
	 * extra.
	 */
	public static	void openTBSWebView(String url,int orientation){
		Message message = Message.obtain();
		message.what = 20;
		message.arg1 = orientation;
		message.obj = url;
		instance.sendMessageWith(message);
	}

	public static	void openWebView(String url,int orientation){
		Message message = Message.obtain();
		message.what = 19;
		message.arg1 = orientation;
		message.obj = url;
		instance.sendMessageWith(message);
	}
	public static void	enterDgGame(String param,int nFuncB){
		Log.v("aaaaaaaaa", "enterDgGame, gameId:" +  nFuncB );
	}

	/**拷贝到粘贴版
	 */
	public static boolean	copyToClipboard(String url){
		Message message = Message.obtain();
		message.what = 16;
		message.obj = url;
		instance.sendMessageWith(message);
		return  true;
	}

	/**
	 * Global Lua function name that receives ping results; every ping shares it, so the most
	 * recent exePing decides where all later results go.
	 */
	private static String  strLuaCallFuncName = null;

	//支付结果回调
	public static void xcAliPayResult(String msg){
		Log.v(TAG,"xcAliPayResult, msg:" + msg);
		Message message = Message.obtain();
		message.what = 30;
		message.obj  = msg;
		instance.sendMessageWith(message);
	}
	/**
	 * Reads the MOBILE_CHANNEL application meta-data. A missing key makes Bundle.getString return
	 * null. "hj" is returned only when the lookup throws, for example when there is no meta-data
	 * bundle.
	 */
	public static String getChannelID() {
		String channel_id = "hj";
		try {
			PackageManager packageManager = instance.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AppActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
			channel_id = applicationInfo.metaData.getString("MOBILE_CHANNEL");
		} catch (Exception e) {
			Log.e(TAG, "getChannelID: "+e.getMessage() );
		}
		return channel_id;
	}

	/**
	 * Returns the package versionName, or "" if the package lookup fails.
	 */
	public static  String getVersion(){
		String version ="";
		try {
			 version = instance.getApplicationContext().getPackageManager().getPackageInfo (instance.getPackageName(), 0 ).versionName;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace ();
		}
		Log.e(TAG,version);
		return  version;
	}

	public static void resetDeviceId(String rec){ 	Utils.resetUUID(rec,instance); }
	public static  String getUUIDRecordData(){ return Utils.findUUIDRecordData();}
	public static String getUUIDImmediately(){
		String uuid = Utils.findSystemUUID(instance);
		Log.d(TAG,"AppActivity getUUIDImmediately record:" + Utils.findUUIDRecordData());
		return  uuid;
	}

	/**webview回调事件
	 */
	public static   void webViewToLuaEvent(String eventName, JSONObject params){
		if (eventName == null || "".equals(eventName)) return;
		if (params == null || "".equals(params.toString())) return;
		instance.toLuaGlobalFunC(eventName,params.toString());
	}
	public static  String  	findPlatformParams(){
		return  Platform.findPlatformParams();
	}
	//手机root
	public static	boolean  isRoot()
	{
		return  Utils.checkRootPathSU();
	}
	/*
	 * 初始化Captcha
	 * */
	public static void CaptchaUtilInit(String captchaId,boolean isDebug,int nTimeOut,boolean isDisappear){
		CaptchaUtil.mCaptchaId = captchaId;
		CaptchaUtil.mIsDebug = isDebug;
		CaptchaUtil.mTimeOut = nTimeOut;
		CaptchaUtil.mIsDisappear = isDisappear;
		Message message = Message.obtain();
		message.what = 21;
		instance.sendMessageWith(message);
	}
	/*
	 * 设置位置
	 * */
	public static void CaptchaUtilsetPos(String position){
		Message message = Message.obtain();
		message.what = 22;
		message.obj = position;
		instance.sendMessageWith(message);
	}
	/*
	 * 开始验证
	 * */
	public static void CaptchaUtilCall(int nFuncB){
		// The callback handle is set before message 23 starts verification; the captcha listener
		// reports results to it.
		Message message = Message.obtain();
		message.what = 23;
		instance.m_nCaptchaFunC = nFuncB;
		instance.sendMessageWith(message);
	}


	public static void NetMobSecUtilInit(String config){
		Message message = Message.obtain();
		message.what = 25;
		message.obj = config;
		instance.sendMessageWith(message);
	}
	/**
	 * Because init runs later on the main thread, a call made right after NetMobSecUtilInit may
	 * still return "".
	 */
	public static String NetMobSecUtilRise(String req){
		if (m_nNetMobSec){
			return NetMobSecUtil.getInstance().rise(req);
		}
		return "";
	}

	//网络监测
	public static int getNetWorkStatus(){
		return  NetWorkManager.getNetworkState(instance);
	}

	private PingListener mListener = null;
	private PingWrapper mPingWrapper = null;
	/**
	 * The listener and PingWrapper are created on the first ping and reused. Each raw result is
	 * parsed, unparsable output is dropped, and the rest becomes JSON with code, loss and timing
	 * fields plus "action":"ping". The Lua function name is read when each result arrives.
	 */
	private void startPing(final String ips,final String strLuaFuncName){
		Log.d(TAG,"startPing" + Thread.currentThread().getId());
		strLuaCallFuncName = strLuaFuncName;
		Log.d(TAG,"ping  startPing AppActivity " + ips);
		if (mListener == null){
			mListener = new PingListener(){
				@Override
				public void onResult(String str,int id) {
					Log.d(TAG,"ping AppActivity result echo "  +str);
					PingParser pingParser = new PingParser(str,id);
					PingParser.PingResult result = pingParser.parse();
					if (result == null){
						return;
					}else{
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("code",result.getCode());
							jsonObject.put("lossPack",result.getLossPack());
							jsonObject.put("avgTime",result.getAvgTime());
							jsonObject.put("maxTime",result.getMaxTime());
							jsonObject.put("minTime",result.getMinTime());
							jsonObject.put("mdevTime",result.getMdevTime());
							jsonObject.put("action","ping");
							if(strLuaCallFuncName != null && !"".equals(strLuaCallFuncName)){
								Log.d(TAG,"strLuaCallFuncName :"+strLuaCallFuncName);
								toLuaGlobalFunC(strLuaCallFuncName,jsonObject.toString());
							}else{
								Log.w(TAG,"invalid strLuaCallFuncName");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}
		if(mPingWrapper == null){
			mPingWrapper = new PingWrapper(mListener);
		}
		mPingWrapper.ping(ips);
	}


	/**
	 * Null or empty targets are ignored. The callback name is stored before message 24 is posted,
	 * so the ping on the main thread sees it.
	 */
	public static void exePing(final String ips, final String strLuaCallFuncName){
		if (ips == null || "".equals(ips)) return;
		Log.d(TAG,"exePing" + Thread.currentThread().getId());
		Message message = Message.obtain();
		message.what = 24;
		message.obj = ips;
		AppActivity.strLuaCallFuncName = strLuaCallFuncName;
		instance.sendMessageWith(message);
	}

	public static void saveUserData(String userData){
		Platform.saveUserDataFromOuter(userData);
	}

	public static String findLogonVersion(){
		return Platform.findLoginVersion();
	}

	public static String findValueByKey(String key){ return Platform.findValueByKey(key);}

	/**
	 * Reads the whole channel.txt asset, sizing the buffer with available(), and decodes it as
	 * UTF-8; returns "" on IOException.
	 */
	public static String findChannelId() {
		String channel = "";
		try {
			InputStream in = instance.getAssets().open("channel.txt");
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			channel = new String(buffer, "utf-8");
			Log.d("channel:", channel);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return channel;
	}

	//文件压缩
	public static  void zipFloder(String srcFolder, String destFile) throws Exception{
		Log.d(TAG,"zipFloder"+srcFolder+"  "+destFile);
		Utils.ZipFolder(srcFolder,destFile);
	}

	/**
	 * Finishes every activity the application tracks, then kills the process one second later
	 * through the handler. If the handler was never created, the process is not killed.
	 */
	public static void	exitApp(){
		((AppApplication) instance.getApplication()).removeALLActivity();
		if (instance.m_hHandler != null){
			instance.m_hHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());

				}
			}, 1000);

		}
	}

	//客服
	public static void openUnicornKF(String param){

		// A null, empty or invalid param gives an empty JSON object, so message 1005 always
		// carries a JSONObject.
		JSONObject json = new JSONObject();
		if(param != null && param != ""){
			try {
				json = new JSONObject(param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Message message = Message.obtain();
		message.what = 1005;
		message.obj = json;
		instance.sendMessageWith(message);
	}


	//*********************第三方扩展**************************//
	public static	boolean  isRealMachine()
	{
		return true;

	}
	public static	String	metersBetweenLocation(String location)
	{
		return "";
    }
    public static void startDdosDefense(String targetIPS){
		return;
	}


	//支付宝支付
	public static  void xcAliPay(String orderInfo, int orderType){
		Log.i(TAG, "xcAliPay orderInfo："+orderInfo);
	}


	
	/**
	 * Implemented in the native library; onCreate uses it to choose sensor landscape or sensor
	 * portrait.
	 */
	private static native boolean nativeIsLandScape();
	/**
	 * Implemented in the native library; when true, onCreate keeps the screen on, checks
	 * connectivity and caches the host IP.
	 */
	private static native boolean nativeIsDebug();
}
