/*
 * Opens pages the way Lua does, through AppActivity's openTBSWebView or openWebView. It then
 * builds the TBSWebViewActivity that was asked for and checks its orientation, URL, back button,
 * and closing on a network change.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;

import com.tencent.smtt.sdk.WebView;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tiantianbuyu.mi.R;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static final String URL = "http://127.0.0.1/pay/index.html";

    /** Opens url as Lua does and starts the page that AppActivity asked for. */
    private static TBSWebViewActivity open(String url, int orientation, boolean tbs) {
        AppActivity game = Game.launch();
        // In these tests, orientation 0 asks for portrait and 1 for sensor landscape.
        if (tbs) AppActivity.openTBSWebView(url, orientation);
        else AppActivity.openWebView(url, orientation);
        Game.idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(TBSWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is built into a real activity, so its extras reach TBSWebViewActivity
        // as AppActivity set them.
        return Robolectric.buildActivity(TBSWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void tbsWebViewShowsTheUrlInPortraitAndBackCloses() {
        TBSWebViewActivity page = open(URL, 0, true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertEquals(URL, ((WebView) page.findViewById(R.id.tbsWebView)).getUrl());
        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webViewOpensTheSamePageInLandscape() {
        TBSWebViewActivity page = open(URL, 1, false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(URL, ((WebView) page.findViewById(R.id.tbsWebView)).getUrl());
    }

    @Test
    public void networkChangeClosesOnlyPagesMatchingTheFilter() {
        // The filter is a comma-separated list in the Cocos2dx preferences. The pay URL matches an
        // entry and the news URL matches none; an empty filter closes nothing, even for the pay
        // URL.
        assertTrue(closedOnNetworkChange("pay,login", URL));
        assertFalse(closedOnNetworkChange("pay,login", "http://127.0.0.1/news"));
        assertFalse(closedOnNetworkChange("", URL));
    }

    private static boolean closedOnNetworkChange(String filter, String url) {
        TBSWebViewActivity page = open(url, 0, true);
        // The filter is written after the page is open, so it is read when the broadcast arrives,
        // not when the page is made.
        page.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, 0).edit().putString("WEB_VIEW_FILTER", filter).commit();
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
        // isFinishing shows whether the page closed itself in answer to the broadcast.
        return page.isFinishing();
    }
}
