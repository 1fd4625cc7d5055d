/*
 * Full-screen page that shows the URL passed in the "url" extra in a com.tencent.smtt WebView. An
 * "orientation" extra of 0 (the default) gives portrait with bg_0; any other value gives sensor
 * landscape with bg_1. The back button finishes the activity. A network-change listener,
 * registered in a static slot of NetworkConnectChangedReceiver, closes the page when the stored
 * filter matches the URL. onDestroy destroys the WebView and clears that listener.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.net.ExtNetInfo;
import org.cocos2dx.net.INetListener;
import org.cocos2dx.net.NetworkConnectChangedReceiver;

import tiantianbuyu.mi.R;

public class TBSWebViewActivity extends Activity implements View.OnClickListener {

    public static final String KEY_URL = "url";
    public static final String ORIENTATION = "orientation";

    private ProgressBar progressBar;
    private WebView tbsContent;
    private String mUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUrl is null when the extra is missing; the network listener checks for that before
        // matching.
        mUrl = getIntent().getStringExtra(KEY_URL);
        int orientation = getIntent().getIntExtra(ORIENTATION, 0);
        int background;
        if (orientation == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            background = R.mipmap.bg_0;
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
            background = R.mipmap.bg_1;
        }

        setContentView(R.layout.activity_tbs_web_view);

        progressBar = findViewById(R.id.tbs_progressbar);
        tbsContent = findViewById(R.id.tbsWebView);

        // The transparent colour is then replaced by the chosen background image, which shows
        // behind the page content.
        tbsContent.setBackgroundColor(Color.TRANSPARENT);
        tbsContent.setBackgroundResource(background);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The layout resizes when the keyboard opens, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        findViewById(R.id.back_btn).setOnClickListener(this);
        // initView loads mUrl, so the network listener is already in place when loading starts.
        initListener();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and its field set to null after the static listener is cleared.
        // This way the receiver no longer holds a callback into this finished activity.
        tbsContent.destroy();
        NetworkConnectChangedReceiver.setNetListener(null);
        tbsContent = null;

    }

    private void initView() {

        WebSettings webSetting = tbsContent.getSettings();
        // JavaScript, DOM storage, multiple windows, zoom, the app cache, and file and content
        // access are all enabled for the loaded page.
        webSetting.setJavaScriptEnabled(true);

        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        webSetting.setAppCacheEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setSupportMultipleWindows(true);

        CookieManager.getInstance().setAcceptCookie(true);

        // Takes touch focus so the page can take keyboard input straight away.
        tbsContent.requestFocusFromTouch();
        tbsContent.setWebChromeClient(webChromeClient);
        tbsContent.setWebViewClient(webViewClient);
        tbsContent.loadUrl(mUrl);
    }

    /**
     * Both clients are field initializers, so they already exist when onCreate calls initView.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
        }
    };

    private void initListener() {
        NetworkConnectChangedReceiver.setNetListener(new INetListener() {
            @Override
            public void onNetChanged(final ExtNetInfo netInfo) {
                // The filter is a comma-separated list read from Cocos2dxHelper under
                // "WEB_VIEW_FILTER". Any non-empty entry found inside mUrl finishes the activity.
                // For example, the filter "pay,shop" with a URL containing "/pay/" closes the
                // page. Empty entries are skipped, and finish is called once for each matching
                // entry.
                String filter = Cocos2dxHelper.getStringForKey("WEB_VIEW_FILTER", "");
                Log.i("TBSWebViewActivity", "onNetChanged" + filter + "  " + mUrl);
                if (!"".equals(filter)) {
                    String[] dest = filter.split(",");
                    if (!"".equals(mUrl) && mUrl != null) {
                        for (int i = 0; i < dest.length; i++) {
                            if (!"".equals(dest[i]) && mUrl.indexOf(dest[i]) >= 0) {
                                finish();
                            }
                        }
                    }
                }
            }

        });

    }
}
