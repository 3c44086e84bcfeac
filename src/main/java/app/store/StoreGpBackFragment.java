/*
 * A base fragment that measures how long the user stayed away after a store action.
 * markBackgroundTime stores the current time. Each onResume starts a new thread running
 * backTimeTask. If a time was stored, the task logs "pro_store_gpback" with the elapsed seconds,
 * the number of distinct apps that handle market links, and whether "com.android.vending" is among
 * them, then clears the mark. The mark and the task both lock the fragment instance, so a report
 * never reads a half-updated time.
 */
package app.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.analytics.EventLogger;

public class StoreGpBackFragment extends Fragment {

    /**
     * Zero means no pending mark, and backTimeTask logs nothing in that case.
     */
    public long backgroundStartTime = 0L;

    /**
     * Cached list of market-link handlers. It is queried again only while it is null or empty.
     */
    public List<String> gpStoreApps = null;
    @Override
    public void onResume() {
        super.onResume();
        startBackTimeTask();
    }

    public Runnable backTimeTask = () -> {
        synchronized (StoreGpBackFragment.this) {
            if (backgroundStartTime != 0L) {

                Map<String, String> params = new HashMap<>();

                long dif = System.currentTimeMillis() - backgroundStartTime;
                // A negative difference, such as after a clock change, returns without logging and
                // without clearing the mark.
                if (dif < 0) {
                    return;
                }

                // For example, 12000 ms away gives "12.0". Locale.US keeps the decimal point a
                // dot.
                params.put("backtime", String.format(Locale.US, "%.1f", dif / 1000.0));

                if (gpStoreApps == null || gpStoreApps.size() == 0) {
                    // getContext is null once the fragment is detached, and queryStoreAppPackages
                    // then returns an empty list.
                    gpStoreApps = queryStoreAppPackages(getContext());
                }

                params.put("intents", String.valueOf(gpStoreApps.size()));
                params.put("havegp", String.valueOf(
                        gpStoreApps.contains("com.android.vending")));
                EventLogger.logEvent("pro_store_gpback", params);
                backgroundStartTime = 0L;
            }
        }
    };

    public synchronized void markBackgroundTime() {
        backgroundStartTime = System.currentTimeMillis();
    }

    /**
     * Static synchronized, so it locks the class, not the fragment instance that backTimeTask
     * holds.
     */
    public static synchronized List<String> queryStoreAppPackages(Context context) {
        List<String> result = new ArrayList<>();
        if (context == null) return result;

        Intent marketIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setData(Uri.parse("market://details?id="));

        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = null;
        try {
            // Any exception from the query is printed and treated as no results, which gives an
            // empty list.
            resolveInfos = manager.queryIntentActivities(marketIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resolveInfos == null || resolveInfos.size() == 0) {
            return result;
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo == null) {
                continue;
            }

            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null && !TextUtils.isEmpty(activityInfo.packageName)) {
                // One package can offer several matching activities, so package names are
                // collected without duplicates.
                if (!result.contains(activityInfo.packageName)) {
                    result.add(activityInfo.packageName);
                }
            }
        }
        return result;
    }

    public final void startBackTimeTask() {
        // A fresh thread runs on every resume. The task itself decides whether there is anything
        // to log.
        new Thread(backTimeTask).start();
    }
}
