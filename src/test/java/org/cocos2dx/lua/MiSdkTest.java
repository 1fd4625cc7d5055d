package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MiSdkTest {
    @After
    public void resetStandIn() {
        MiCommplatform.setAccount(null);
        MiCommplatform.setPaid(false);
    }

    @Test
    public void loginSendsTheUidOrItsMd5AndAFailedLoginNothing() {
        Game.launch();
        AppActivity.thirdLogin(5);
        Game.idle();
        MiCommplatform.setAccount(new MiAccountInfo("12345"));
        AppActivity.thirdLogin(6);
        Game.idle();
        // A 30-character uid is not sent as it is, unlike the five-digit one above that went as
        // xm_12345; it goes as xm_ plus the 32 hex digits checked below.
        MiCommplatform.setAccount(new MiAccountInfo("abcdefghijklmnopqrstuvwxyz0123"));
        AppActivity.thirdLogin(7);
        Game.idle();
        assertFalse(Game.lua().stream().anyMatch(c -> c.startsWith("call 5")));
        assertTrue(Game.lua().contains("call 6 xm_12345"));
        assertTrue(Game.lua().contains("call 7 xm_71da0db811d4c94847964ecef1e28f4e"));
        // Each answered login clears the stored callback handle back to -1.
        assertEquals(-1, AppActivity.m_nThirdLoginFunC);
    }

    @Test
    public void payUnpaidToastsAndPaidCallsLuaBack() {
        Game.launch();
        AppActivity.thirdPartyPay("\"600\",\"A1\",\"Gold\"", 8);
        Game.idle();
        assertEquals("pay amount=600 order=A1 name=Gold", ShadowLog.getLogsForTag("MiCommplatform").get(0).msg);
        // An unpaid answer (-18003) shows a toast instead of calling Lua, and the pay handle is
        // still cleared to -1.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, AppActivity.m_nThirdPayFunC);
        MiCommplatform.setPaid(true);
        AppActivity.thirdPartyPay("\"600\",\"A1\",\"Gold\"", 9);
        Game.idle();
        // A paid answer calls Lua with an empty argument and then releases handle 9.
        assertTrue(Game.lua().containsAll(Arrays.asList("call 9 ", "release 9")));
    }

    @Test
    public void payWithTooFewFieldsIsLoggedAndTheAppGoesOn() {
        Game.launch();
        AppActivity.thirdPartyPay("600,A1", 10);
        // Two unquoted fields never reach miUniPay, so nothing is logged. The xcAliPayResult call
        // afterwards shows the app kept running.
        Game.idle();
        assertTrue(ShadowLog.getLogsForTag("MiCommplatform").isEmpty());
        AppActivity.xcAliPayResult("next");
        Game.idle();
        assertTrue(Game.lua().contains("global onXCResultCall next"));
    }

    @Test
    public void sdkExitKillsTheProcess() {
        Game.launch();
        AppActivity.thirdExit();
        Game.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
