/*
 * Singleton that connects the MiCommplatform SDK to the Lua side through AppActivity. AppInit runs
 * from the Application with the app id and key. SDKInit stores the main activity, which Loign, Pay
 * and OnExit then use, so SDKInit must come first. Login and pay results come back through the
 * listener methods. These call the Lua callback ids stored in AppActivity, or show a toast, and
 * reset those ids to -1 so a callback is not reused.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.cocos2dx.utils.Utils;

public class SDKInfo implements OnLoginProcessListener,OnPayProcessListener
{
    private static SDKInfo m_Instance;
    private Activity	m_mainActivity = null;

    /**
     * Created lazily on the first call and shared by later calls.
     */
    public static SDKInfo instance()
    {
        if (m_Instance == null)
        {
            m_Instance = new SDKInfo();
        }
        return m_Instance;
    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo account) {
        switch (code) {
            case 0:
                String uid = account.getUid();
                // Ids longer than 25 characters are passed on as "xm_" plus the Utils.getMD5 hash.
                // Shorter ids pass through unchanged, so a 10-character uid becomes "xm_" followed
                // by those 10 characters.
                if(uid.length() > 25){
                    try {
                        String md5id = Utils.getMD5(uid);
                        AppActivity.getInstance().toLuaFunC(AppActivity.m_nThirdLoginFunC, "xm_" + md5id);
                    } catch (NoSuchAlgorithmException e) {
                        // If hashing fails, Lua is not called, but the callback id is still reset
                        // below.
                        Toast.makeText(m_mainActivity, "登录失败code=-1", Toast.LENGTH_LONG).show();
                    }
                }else{
                    AppActivity.getInstance().toLuaFunC(AppActivity.m_nThirdLoginFunC, "xm_" + uid);
                }
                // The login callback id is cleared after any successful login, whether or not Lua
                // was called.
                AppActivity.m_nThirdLoginFunC = -1;
                break;
            // Non-zero login codes leave m_nThirdLoginFunC unchanged and call nothing.
            default: break;
        }
    }

    @Override
    public void finishPayProcess(int code) {
        switch (code) {
            case 0:
                // Success calls the Lua pay callback with an empty string before clearing its id.
                AppActivity.getInstance().toLuaFunC(AppActivity.m_nThirdPayFunC, "");
                AppActivity.m_nThirdPayFunC = -1;
                break;
            // Each failure code listed here clears the pending pay callback without calling Lua,
            // and most of them show a toast. Codes not listed leave the callback id set.
            case -18004:
                AppActivity.m_nThirdPayFunC = -1;
                Toast.makeText(m_mainActivity, "支付取消", Toast.LENGTH_LONG).show();
                break;
            case -18003:
                AppActivity.m_nThirdPayFunC = -1;
                Toast.makeText(m_mainActivity, "支付失败", Toast.LENGTH_LONG).show();
                break;
            case -18005:
                AppActivity.m_nThirdPayFunC = -1;
                Toast.makeText(m_mainActivity, "重复购买", Toast.LENGTH_LONG).show();
                break;
            case -12:
                AppActivity.m_nThirdPayFunC = -1;
                Toast.makeText(m_mainActivity, "支付取消", Toast.LENGTH_LONG).show();
                break;
            case -18006:
                AppActivity.m_nThirdPayFunC = -1;
                break;
            case -102:
                AppActivity.m_nThirdPayFunC = -1;
                Toast.makeText(m_mainActivity, "支付失败,请重新登陆", Toast.LENGTH_LONG).show();
                break;
            default: break;
        }
    }

    public void AppInit(AppApplication app)
    {

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        // The init listener only logs, whatever code it receives.
        MiCommplatform.Init(app, appInfo, new OnInitProcessListener() {

            @Override
            public void onMiSplashEnd() {
            }

            @Override
            public void finishInitProcess(List<String> loginMethods, int code) {
                Log.i("MI", "Init success");
            }
        });
    }
    public void SDKInit(Activity activity)
    {
        m_mainActivity = activity;
        // Must run before login, pay or exit, because those pass m_mainActivity to the SDK.
        MiCommplatform.getInstance().onMainActivityCreate(m_mainActivity);
    }

    public void Loign()
    {
        MiCommplatform.getInstance().miLogin(m_mainActivity, this);
    }
    public void Pay(String parms)
    {
        Log.i("ttby", "parms" + parms);

        // The order is built outside the try, so a malformed parms string throws to the caller
        // instead of being logged.
        MiBuyInfo miBuyInfo = createMiBuyInfo(parms);
        try
        {
            MiCommplatform.getInstance().miUniPay(m_mainActivity, miBuyInfo, this);
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.i("ttby", "miUniPay error+" + e.getMessage());
        }
    }
    private MiBuyInfo createMiBuyInfo(String parms)
    {
        // Quotes and backslashes are stripped first, then the string is split on commas into
        // amount, order id and purchase name. For example, "600","o1","Gold" becomes 600,o1,Gold,
        // giving amount 600, order o1 and name Gold. Fewer than three fields or a non-numeric
        // amount throws.
        parms = parms.replace("\"", "");
        parms = parms.replace("\\", "");
        String str[] = parms.split(",");
        MiBuyInfo mibuyInfo = new MiBuyInfo();
        mibuyInfo.setAmount(Integer.parseInt(str[0]));
        mibuyInfo.setCpUserInfo("user");
        mibuyInfo.setCpOrderId(str[1]);
        mibuyInfo.setPurchaseName(str[2]);
        return  mibuyInfo;
    }
    public void OnResume()
    {
    }
    public void onPause()
    {
    }
    public void onDestroy()
    {
        MiCommplatform.getInstance().onMainActivityDestory();
    }
    public void onStop()
    {
    }
    public void onRestart()
    {

    }
    public void OnExit()
    {

        MiCommplatform.getInstance().miAppExit(m_mainActivity, new OnExitListner() {

            @Override
            public void onExit(int errorCode) {
                Log.e("errorCode===", errorCode + "");
                // Only error code 10001 ends the process; every other code is just logged.
                switch (errorCode) {
                    case 10001:
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                }
            }
        });
    }


}
