/*
 * Installs a package into Robolectric's package manager with a version, a label, one requested
 * permission and one signature. It then opens AppDetailInfoActivity for a component of that
 * package, passed in the "app_component" extra. The test checks the texts laid out under
 * cardContainer and in titleView, then the options dialog opened from the menu button. collect
 * flattens every TextView below a view into one '|'-separated string, so each expected row is
 * found by a substring match.
 */
package com.renrafen.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renrafen.launcher.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppDetailInfoActivityTest {
    // Self-signed certificate, serial 4242, issuer CN=Test, O=Example.
    static final String CERT = "MIHsMIGfAgIQkjAFBgMrZXAwITENMAsGA1UEAwwEVGVzdDEQMA4GA1UECgwHRXhhbXBsZTAgFw0yNjEyMTYwMzI4MjVaGA8yMTI2MTEyMjAzMjgyNVowITENMAsGA1UEAwwEVGVzdDEQMA4GA1UECgwHRXhhbXBsZTAqMAUGAytlcAMhAISnJk4M85rG/ewMX1DQm3FecBRywEafaoChl81cyqN0MAUGAytlcANBAERR8wNLMg4ZqIdfLVqZYVe5n7W4otqL1JVodWvz23hTOmuAg4rtyJNjkppKnbMw9EzOf4Ovhpt6y6DYvKLHoA8=";

    @Test
    public void showsCardsAndOptionsForAnInstalledApp() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.notes";
        pi.versionName = "2.1";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.enabled = true;
        pi.applicationInfo.nonLocalizedLabel = "Notes";
        pi.requestedPermissions = new String[]{"android.permission.CAMERA"};
        // Gives the activity a certificate to read, so it can build the serial-number and issuer
        // rows asserted below.
        pi.signatures = new Signature[]{new Signature(Base64.decode(CERT, 0))};
        // Must run before the activity is built, because the activity reads this package while it
        // sets up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);

        Intent intent = new Intent().putExtra("app_component", new ComponentName(pi.packageName, "com.example.notes.Main"));
        // setup() drives the activity through create, start and resume, so the cards already exist
        // when the test reads them.
        AppDetailInfoActivity activity = Robolectric.buildActivity(AppDetailInfoActivity.class, intent).setup().get();

        StringBuilder text = new StringBuilder();
        collect(activity.cardContainer, text);
        String all = text.toString();
        // "First installed: " is matched only as a label, because the test sets no install time.
        // "O=Example\n\nCN=Test" must sit inside one TextView, since text from two views would
        // have a '|' between them.
        for (String row : new String[]{"Version: 2.1", "Package name: com.example.notes", "First installed: ",
                "Serial number: 4242", "O=Example\n\nCN=Test", "android.permission.CAMERA"}) {
            assertTrue(row + " in " + all, all.contains(row));
        }
        // The title comes from the nonLocalizedLabel set on the ApplicationInfo.
        assertEquals("Notes", activity.titleView.getText().toString());

        activity.findViewById(R.id.menu_opt).performClick();
        // The menu button shows an AlertDialog list; its first entry must be "Open" and it must
        // have exactly three entries.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Open", items.getAdapter().getItem(0));
        assertEquals(3, items.getAdapter().getCount());
    }

    /**
     * Walks depth-first, including views that are not shown, and appends each TextView's text
     * followed by '|'.
     */
    static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
