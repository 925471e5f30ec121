/*
 * Checks the Web view plug-in's page. Open lays a container holding a WebView and a progress bar
 * over the content view. A second Open replaces the page without a close callback. Back, whether
 * through the activity or the plug-in, and onBackPressed each close an open page and send one
 * close callback.
 */
package com.valrivio.oc19.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;

import java.util.Arrays;

public class WebViewPluginTest extends PluginHost {
    /**
     * A single KeyEvent serves every test and is only read.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /** The page's container, laid over the engine's view. */
    private static ViewGroup page(AndroidPlugin activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child, so after Open this is the page container; with no page open it
        // would be the engine's view.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void openShowsWebViewAndProgressBarOverContent() {
        AndroidPlugin activity = start(true);
        ((WebViewPlugin) AndroidPlugin.WebViewPlugin).Open("https://example.com/a");

        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        WebView webView = (WebView) page(activity).getChildAt(0);
        ProgressBar bar = (ProgressBar) page(activity).getChildAt(1);
        // The WebView fills the container's height, while the bar is 5 pixels high.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.getLayoutParams().height);
        assertEquals(5, bar.getLayoutParams().height);
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
        // Calls the WebChromeClient that Open installed, as the page would while loading. At 40
        // the bar is visible and shows 40; at 100 it is hidden with GONE.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // Closes the page through the activity's key path before the test ends.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
    }

    @Test
    public void secondOpenReplacesTheFirstPageWithoutClose() {
        AndroidPlugin activity = start(true);
        WebViewPlugin plugin = (WebViewPlugin) AndroidPlugin.WebViewPlugin;
        plugin.Open("https://example.com/a");
        ViewGroup first = page(activity);
        plugin.Open("https://example.com/b");

        // The first container is emptied, and the swap sends no close callback to the engine.
        assertEquals(0, first.getChildCount());
        assertEquals("https://example.com/b", shadowOf((WebView) page(activity).getChildAt(0)).getLastLoadedUrl());
        assertTrue(unityMessages().isEmpty());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
    }

    @Test
    public void backAndOnBackPressedCloseAnOpenPageOnly() {
        AndroidPlugin activity = start(true);
        WebViewPlugin plugin = (WebViewPlugin) AndroidPlugin.WebViewPlugin;
        // With no page open, the plug-in does not claim Back.
        assertFalse(plugin.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));

        plugin.Open("https://example.com/a");
        WebView webView = (WebView) page(activity).getChildAt(0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertNull(webView.getParent());
        // Closing detaches the WebView from its container and destroys it.
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertFalse(plugin.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        plugin.Open("https://example.com/b");
        webView = (WebView) page(activity).getChildAt(0);
        plugin.onBackPressed();
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        // One "close" callback is sent per closed page: one from the Back key and one from
        // onBackPressed.
        assertEquals(Arrays.asList("WebViewPluginManager Callback close", "WebViewPluginManager Callback close"),
                unityMessages());
    }
}
