/*
 * Opens InnerWebActivity on a local asset page named by the "key_url" extra. It then takes the
 * network away and completes the page load, and sends a new intent with a second URL. After that
 * the progress bar must be hidden and the error page shown. With two history entries pushed, back
 * must go back in the WebView rather than close the activity.
 */
package com.renrafen.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.renrafen.launcher.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InnerWebActivityTest {

    @Test
    public void loadsLocalPageShowsErrorPageOfflineAndBackWalksHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerWebActivity.class)
                .putExtra("key_url", "file:///android_asset/config.properties");
        InnerWebActivity activity = Robolectric.buildActivity(InnerWebActivity.class, intent).setup().get();
        WebView web = activity.webViewContainer.getWebView();
        assertEquals("file:///android_asset/config.properties", shadowOf(web).getLastLoadedUrl());
        // The network is removed before the load callbacks fire, so both the callbacks and the
        // later load run with no active network.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        activity.onNewIntent(new Intent().putExtra("key_url", "data:text/html,<p>two</p>"));
        // The new URL is loaded through the main looper, so it is drained before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("data:text/html,<p>two</p>", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_page).getVisibility());

        // Robolectric's WebView keeps no history of its own.
        shadowOf(web).pushEntryToHistory("file:///android_asset/config.properties");
        shadowOf(web).pushEntryToHistory("data:text/html,<p>two</p>");
        // With two history entries, back must call goBack once and leave the activity running.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
