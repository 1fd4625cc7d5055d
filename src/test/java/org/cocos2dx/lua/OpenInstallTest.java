package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class OpenInstallTest {
    @Test
    public void wakeUpParametersOfTheLaunchingLinkReachLua() throws Exception {
        Game.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?channel=c7&room=12")));
        // The channel parameter becomes its own field, and the other query parameters form the
        // data object; code is install here.
        Game.awaitLua("global openInstallCallback {\"code\":\"install\",\"channel\":\"c7\",\"data\":{\"room\":\"12\"}}");
        assertEquals("install", new JSONObject(AppActivity.getOpenInstall()).getString("code"));
    }

    @Test
    public void newIntentSendsItsParametersAndNothingComesBeforeAnyAnswer() throws Exception {
        ActivityController<AppActivity> controller = Game.launch(null);
        // The static answer outlives earlier tests and this launch. It is cleared by reflection to
        // see what getOpenInstall gives before any answer: an empty object.
        Field openInstall = AppActivity.class.getDeclaredField("openInstall");
        openInstall.setAccessible(true);
        openInstall.set(null, null);
        assertEquals("{}", AppActivity.getOpenInstall());
        // A link delivered through onNewIntent goes the same way as a launching one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?channel=c9&uid=u1")));
        Game.awaitLua("global openInstallCallback {\"code\":\"install\",\"channel\":\"c9\",\"data\":{\"uid\":\"u1\"}}");
    }
}
