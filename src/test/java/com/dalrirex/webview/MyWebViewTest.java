/*
 * Checks that MyWebView.loadURL, called from a bare AppCompatActivity, starts MyWebView and that
 * its WebView loads the URL it was given.
 */
package com.dalrirex.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {

    @Test
    public void loadUrlOpensTheWebScreenWithTheUrl() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only the URL argument is verified; the flags and the null argument are passed as they
        // stand.
        MyWebView.loadURL(caller, true, null, false, "http://127.0.0.1/legal", false);

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), started.getComponent().getClassName());
        MyWebView screen = Robolectric.buildActivity(MyWebView.class, started).setup().get();
        // The WebView is expected to be the first child of the content view, so any other layout
        // fails the cast.
        WebView webView = (WebView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow records the last URL passed to the WebView, so no page is fetched.
        assertEquals("http://127.0.0.1/legal", shadowOf(webView).getLastLoadedUrl());
    }
}
