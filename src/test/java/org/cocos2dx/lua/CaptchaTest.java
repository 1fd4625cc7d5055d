/*
 * Drives the captcha through AppActivity's static entry points. For each outcome it checks the
 * JSON handed back to Lua and that the callback handle is released.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {
    private static AlertDialog call(String captchaId, int callback) {
        Game.launch();
        AppActivity.CaptchaUtilInit(captchaId, false, 10, true);
        AppActivity.CaptchaUtilsetPos("{\"left\":10,\"top\":20,\"wide\":300,\"high\":200}");
        // This second position lacks "high", and the first test's assertions expect the first
        // position to stay in place.
        AppActivity.CaptchaUtilsetPos("{\"left\":1,\"top\":2,\"wide\":3}");
        // The number is the Lua callback handle, which appears as "call N" and "release N" in
        // Game.lua().
        AppActivity.CaptchaUtilCall(callback);
        Game.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void passingTheCheckSendsTheValidateStringAndReleasesTheHandle() throws Exception {
        AlertDialog dialog = call("captcha-1", 5);
        WindowManager.LayoutParams position = dialog.getWindow().getAttributes();
        assertEquals(10, position.x);
        assertEquals(20, position.y);
        assertEquals(300, position.width);
        assertEquals(200, position.height);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        JSONObject result = new JSONObject(Game.awaitLua("call 5 ").substring("call 5 ".length()));
        assertEquals(1, result.getInt("code"));
        // 36 is the length of a random UUID string, which is what CaptchaUtil sends as validate.
        assertEquals(36, result.getString("validate").length());
        assertTrue(Game.lua().contains("release 5"));
    }

    @Test
    public void cancelSendsTheCancelJson() throws Exception {
        call("captcha-1", 6).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Game.idle();
        // Cancel goes through dialog.cancel(), so onCancel's status 0 and message "cancel" reach
        // Lua.
        assertTrue(Game.lua().contains("call 6 {\"code\":0,\"message\":\"cancel\"}"));
    }

    @Test
    public void noCaptchaIdSendsTheErrorJson() throws Exception {
        call("", 7);
        // An empty id makes CaptchaUtil.call report STATUS_ERROR at once, with no dialog shown.
        assertTrue(Game.lua().contains("call 7 {\"code\":-1,\"message\":\"captcha not initialized\"}"));
        assertTrue(Game.lua().contains("release 7"));
    }
}
