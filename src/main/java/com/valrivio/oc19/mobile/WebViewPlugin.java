/*
 * Shows a web page in a full-screen container laid over the current content, with a thin progress
 * bar across the top. Open builds the views on the UI thread. onKeyDown, reached through
 * AndroidPlugin's key handling, and onBackPressed, which posts to the UI thread, remove and
 * destroy them and tell Unity "close". The web view, progress bar and URL are static, so all
 * instances share one page.
 */
package com.valrivio.oc19.mobile;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class WebViewPlugin extends Plugin {
    /**
     * Null means no page is open; each teardown path checks it first and sets it back to null
     * afterwards.
     */
    private static WebView mWebView;
    private static ProgressBar mProgressBar;
    private static String mUrl;

    @Override
    public String GetUnityObjectName() {
        return "WebViewPluginManager";
    }

    public void onBackPressed() {
        // Posted to the UI thread because the views are only changed there.
        AndroidPlugin.CurrentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView != null) {
                    mWebView.clearView();
                    // The parent is read before removal because removeView detaches it; the
                    // container's own parent is where addContentView placed it.
                    ViewGroup vg = (ViewGroup) mWebView.getParent();
                    vg.removeView(mWebView);
                    vg.removeView(mProgressBar);
                    ((ViewGroup) vg.getParent()).removeView(vg);
                    mWebView.destroy();
                    mWebView = null;
                    mProgressBar = null;
                    UnitySendMessage("close");
                }
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while a page is open; otherwise false lets the activity handle it
        // if no other plugin does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mWebView != null) {
                mWebView.clearView();
                ViewGroup vg = (ViewGroup) mWebView.getParent();
                vg.removeView(mWebView);
                vg.removeView(mProgressBar);
                ((ViewGroup) vg.getParent()).removeView(vg);
                mWebView.destroy();
                mWebView = null;
                mProgressBar = null;
                UnitySendMessage("close");
                return true;
            }
        }
        return false;
    }

    public void Open(String url) {
        // Held in a static field and read when the runnable runs, so two Open calls made before
        // the first runnable runs both load the later URL.
        mUrl = url;
        AndroidPlugin.CurrentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A page already open has its views removed and its web view destroyed before new
                // ones are built, and no "close" message is sent for it.
                if (mWebView != null) {
                    ViewGroup vg = (ViewGroup) mWebView.getParent();
                    vg.removeView(mWebView);
                    vg.removeView(mProgressBar);
                    ((ViewGroup) vg.getParent()).removeView(vg);
                    mWebView.destroy();
                }

                mWebView = new WebView(AndroidPlugin.CurrentActivity);
                FrameLayout container = new FrameLayout(AndroidPlugin.CurrentActivity);
                // Each call adds a full-screen container on top of the current content; closing
                // or replacing the page removes it.
                AndroidPlugin.CurrentActivity.addContentView(container,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(mWebView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.NO_GRAVITY));
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setBuiltInZoomControls(true);
                webSettings.setSupportZoom(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setPluginsEnabled(true);
                mWebView.setWebViewClient(new WebViewClient());

                mProgressBar = new ProgressBar(AndroidPlugin.CurrentActivity, null, android.R.attr.progressBarStyleHorizontal);
                // The height 5 is in pixels, since layout params take pixel sizes; added after the
                // web view, the bar draws on top of it.
                container.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5));
                // Matches the 0 to 100 range that WebChromeClient reports.
                mProgressBar.setMax(100);

                mWebView.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {
                        // Guards against progress events that arrive after teardown has set the
                        // bar to null.
                        if (mProgressBar != null) {
                            if (progress < 100) {
                                mProgressBar.setVisibility(View.VISIBLE);
                                mProgressBar.setProgress(progress);
                            } else {
                                // At 100 the bar is hidden; a later load that reports progress
                                // below 100 shows it again.
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                mWebView.loadUrl(mUrl);
            }
        });
    }
}
