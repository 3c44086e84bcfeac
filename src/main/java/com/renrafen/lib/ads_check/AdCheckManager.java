/*
 * Tracks the app's own activities and checks when ad activities show or close outside them,
 * reporting each case as an analytics event. The nested Callback must be registered as the
 * Application's lifecycle callbacks. Once registered, it keeps activityStack and currentActivity
 * up to date and tags each ad activity's intent with the activity, resume time and task seen just
 * before it. checkAd reads those tags together with the live stack and reports the result. All
 * state is shared through one lazily created instance.
 */
package com.renrafen.lib.ads_check;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 检查广告位行为
 * </p>
 */
public class AdCheckManager {
    @SuppressLint("StaticFieldLeak")
    public static AdCheckManager instance;
    /**
     * Non-ad activities in the order they were first started or resumed, so the last element is
     * treated as the top of the stack. Ad activities are never added here.
     */
    public final List<Activity> activityStack = new ArrayList<>();
    /**
     * Fully qualified activity class names from the manifest, without duplicates. It is used to
     * spot activities that the app did not declare.
     */
    public final List<String> manifestActivityNames = new ArrayList<>();
    public final Context context;
    /**
     * Most recently started non-ad activity. It is cleared in onActivityStopped when that same
     * activity stops, so null means no app activity is currently started.
     */
    public Activity currentActivity;
    /**
     * Set when an ad activity resumes. It is consumed by the next non-ad resume, which checks
     * whether the app came straight back to its previous top activity.
     */
    public boolean adResumed;
    /**
     * Name passed to the latest onAdShow call. It is sent in the ad_violation reports and stays
     * "null" until onAdShow is called.
     */
    public String adName = "null";
    /**
     * Reflective handle to Activity's private mReferrer field. It stays null if the lookup fails,
     * and getReferrer then returns null.
     */
    public Field referrerField;
    public String currentActivityName;
    /**
     * Simple class name, task id and timestamp of the last resumed activity of any kind,
     * overwritten at the end of every onActivityResumed. The next ad activity copies them into its
     * intent.
     */
    public String adKey;
    public int taskId;
    public long resumeTime;
    public Callback callback = new Callback();
    /**
     * Scratch list for checkAd. Finished activities are gathered here during the scan and removed
     * afterwards, so the scan never changes activityStack while walking it.
     */
    public List<Activity> finishingActivities = new ArrayList<>();

    /**
     * The manifest names and referrer field are loaded before any callback can run. Failures while
     * adding the Firebase event controller for the three event names are printed and ignored.
     */
    public AdCheckManager(Context context) {
        this.context = context;
        initialize();
        try {
            List<String> nameList = Arrays.asList("ad_violation_once", "ad_violation_check_show", "ad_violation_same_activity");
            FirebaseEvent.getInstance().addEventController(new EventControllerAlways(nameList));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Creates the instance on first use from GlobalConfig's global context; the second null check
     * inside the lock prevents a second instance when two threads race.
     */
    public static AdCheckManager getInstance() {
        if (instance == null) {
            synchronized (AdCheckManager.class) {
                if (instance == null) {
                    instance = new AdCheckManager(GlobalConfig.getInstance().getGlobalContext());
                }
            }
        }
        return instance;
    }

    public final void dumpActivityList() {
        StringBuilder names = new StringBuilder();
        for (Activity a : activityStack) {
            names.append(a.getClass().getSimpleName()).append(" ");
        }
        String list = "list : " + names.toString();
    }

    /**
     * Can run more than once through getManifestActivityNames; the contains check keeps repeated
     * runs from adding duplicate names.
     */
    public final void initialize() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo.activities != null) {
                for (ActivityInfo info : packageInfo.activities) {
                    if (!manifestActivityNames.contains(info.name)) {
                        manifestActivityNames.add(info.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the field cannot be found, referrerField stays null. Referrer lookups then fall back
        // to the stored adKey in onActivityResumed.
        try {
            referrerField = Activity.class.getDeclaredField("mReferrer");
            referrerField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param opened true 表示广告页打开，false 表示广告页关闭
     * @param clickedActivity 广告Activity
     */
    public final void checkAd(Activity clickedActivity, boolean opened) {
        String clickAdPosition = "null";
        Intent clickedIntent = clickedActivity.getIntent();
        int adActivityIndex = 0;
        if (clickedIntent != null) {
            adActivityIndex = clickedIntent.getIntExtra("_ad_key_from_activity_task_id", 0);
        }
        Activity lastActivity = null;
        Activity otherTaskActivity = null;
        int adState = 1;
        // Finishing activities are skipped and queued for removal. A live activity in another task
        // only records state 3 and the scan goes on, so a later same-task match still overrides
        // it.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            boolean activityFinished = activity.isFinishing();
            boolean sameTask = activity.getTaskId() == clickedActivity.getTaskId();
            if (activityFinished) {
                finishingActivities.add(activity);
            } else {
                if (sameTask) {
                    lastActivity = activity;
                    if (isUnregisteredActivity(activity) || isLauncher(activity)) {
                        adState = 2;
                        break;
                    } else {
                        adState = 0;
                        break;
                    }
                }
                // 记录最上面的其他任务栈中的 Activity
                if (otherTaskActivity == null) {
                    otherTaskActivity = activity;
                }
                adState = 3;
            }
        }
        if (finishingActivities.size() > 0) {
            activityStack.removeAll(finishingActivities);
            finishingActivities.clear();
        }
        String taskPrefix = "NULL:";
        String sourcePrefix;
        // On open, the check stops while an app activity is started and not finishing. Otherwise
        // the source is labelled "Stop:" when none is started and "Finish:" when it is finishing.
        // On close, state 0 ends the check.
        if (opened) {
            if (currentActivity != null && !currentActivity.isFinishing()) {
                return;
            }
            sourcePrefix = currentActivity == null ? "Stop:" : "Finish:";
        } else {
            if (adState == 0) {
                return;
            }
            sourcePrefix = "NULL:";
            if (adState == 3) {
                taskPrefix = "Other:";
            }
        }
        if (adState == 0) {
            //valid
            clickAdPosition = lastActivity.getClass().getSimpleName();
        } else if (adState == 1) {
            clickAdPosition = "null";
        } else if (adState == 2) {
            clickAdPosition = lastActivity.getClass().getSimpleName();
        } else if (adState == 3) {
            clickAdPosition = otherTaskActivity.getClass().getSimpleName();
        }
        clickAdPosition = taskPrefix + clickAdPosition;
        String appName = "null";
        String activityName = null;
        long timeFromResume = -1;
        // The tags come from onActivityResumed. For example, a stored resume time 1500 ms before
        // now gives timeFromResume 1500. A missing tag stays -1.
        if (clickedIntent != null) {
            activityName = clickedIntent.getStringExtra("_ad_key_from_activity");
            timeFromResume = clickedIntent.getLongExtra("_ad_key_from_activity_resume_time", -1);
            if (timeFromResume != -1) {
                timeFromResume = System.currentTimeMillis() - timeFromResume;
            }
        }
        if (!TextUtils.isEmpty(activityName)) {
            appName = sourcePrefix + activityName;
        }
        Map<String, String> map = new HashMap<>();
        // Fields are joined with "^". For example, an ad opened from MainActivity while no app
        // activity is started, with MainActivity live in the same task, gives
        // "open^Stop:MainActivity^1500^<adName>^<ad class>^NULL:MainActivity".
        map.put("info", (opened ? "open" : "close") + "^" + appName + "^" + timeFromResume + "^"
                + adName + "^" + clickedActivity.getClass().getSimpleName() + "^" + clickAdPosition);
        StatisticalCompatApi.sendEvent(context, false, "ad_violation_once", map);
    }

    /**
     * Matches only the exact fully qualified class names below, so subclasses or renamed ad
     * activities are treated as app activities.
     */
    public final boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        if (TextUtils.equals(name, "com.google.android.gms.ads.AdActivity")) {
            return true;
        }
        //Facebook audience
        if (TextUtils.equals(name, "com.facebook.ads.AudienceNetworkActivity")) {
            return true;
        }
        //MoPub
        if (TextUtils.equals(name, "com.mopub.mobileads.MraidActivity")) {
            return true;
        }
        if (TextUtils.equals(name, "com.mopub.mobileads.MoPubActivity")) {
            return true;
        }
        //Smaato
        if (TextUtils.equals(name, "com.smaato.soma.interstitial.InterstitialActivity")) {
            return true;
        }
        //Amber ad SDK / Avazu
        if (TextUtils.equals(name, "com.amberweather.sdk.amberadsdk.interstitial.flow.FlowInterstitialActivity")) {
            return true;
        }
        if (TextUtils.equals(name, "com.amberweather.sdk.avazusdk.interstitial.InterstitialActivity")) {
            return true;
        }

        //Monet / IronSource
        if (TextUtils.equals(name, "com.monet.bidder.MonetActivity")) {
            return true;
        }
        if (TextUtils.equals(name, "com.ironsource.sdk.controller.InterstitialActivity")) {
            return true;
        }
        if (TextUtils.equals(name, "com.ironsource.sdk.controller.OpenUrlActivity")) {
            return true;
        }
        if (TextUtils.equals(name, "com.ironsource.sdk.controller.ControllerActivity")) {
            return true;
        }
        //PubNative exchanger
        if (TextUtils.equals(name, "net.pubnative.lite.sdk.interstitial.activity.MraidInterstitialActivity")) {
            return true;
        }
        if (TextUtils.equals(name, "net.pubnative.lite.sdk.interstitial.activity.VastInterstitialActivity")) {
            return true;
        }
        return false;
    }

    /**
     * Returns false whenever the manifest names could not be loaded, so an empty list never makes
     * every activity look undeclared.
     */
    public final boolean isUnregisteredActivity(Activity activity) {
        List<String> names = getManifestActivityNames();
        if (names.size() == 0) {
            return false;
        }
        return !names.contains(activity.getClass().getName());
    }

    public final boolean isLauncher(Activity activity) {
        return TextUtils.equals(activity.getClass().getName(), "com.renrafen.launcher.Launcher");
    }

    /**
     * Retries loading on each call while the list is still empty.
     */
    public final List<String> getManifestActivityNames() {
        if (manifestActivityNames.size() == 0) {
            initialize();
        }
        return manifestActivityNames;
    }

    public Callback getCallback() {
        return callback;
    }

    public void onAdShow(String adName) {

        StatisticalCompatApi.sendEvent(context, false, "ad_violation_check_show", null);
        this.adName = adName;
    }

    /**
     * Returns null when the field was not found, its value is null or reading it throws. Errors
     * are caught as well as exceptions.
     */
    public final String getReferrer(Activity activity) {
        if (referrerField == null) {
            return null;
        }
        String referrer = null;
        try {
            referrer = (String) referrerField.get(activity);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return referrer;
    }

    public final class Callback implements Application.ActivityLifecycleCallbacks {
        private Callback() {
        }

        @Override
        public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            dumpActivityList();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (!isAdActivity(activity)) {
                activityStack.remove(activity);
            }
            dumpActivityList();
        }

        /**
         * A finishing ad activity triggers the close check. A finishing app activity is removed at
         * once, so it no longer counts in later checks.
         */
        @Override
        public synchronized void onActivityPaused(Activity activity) {
            if (activity.isFinishing()) {
                if (isAdActivity(activity)) {
                    checkAd(activity, false);
                } else {
                    activityStack.remove(activity);
                }
            }
            dumpActivityList();
        }

        @Override
        public synchronized void onActivityResumed(Activity activity) {
            // For an ad activity, the intent is tagged only once, on its first resume. A missing
            // intent is replaced so the tags and the first-resume flag survive later resumes.
            Intent clickedIntent = activity.getIntent();
            if (isAdActivity(activity)) {
                adResumed = true;
                currentActivityName = activity.getClass().getSimpleName();
                if (clickedIntent == null) {
                    clickedIntent = new Intent();
                    activity.setIntent(clickedIntent);
                }
                String referrer = getReferrer(activity);
                if (!clickedIntent.hasExtra("_ad_key_from_activity")) {
                    // A referrer from another package is recorded instead of the previous
                    // activity. In that case no resume time is stored, so checkAd reports -1.
                    if (referrer == null || TextUtils.equals(referrer, context.getPackageName())) {
                        //Referrer 拿不到或者来自本应用时，记录上一个显示的窗口
                        clickedIntent.putExtra("_ad_key_from_activity", TextUtils.isEmpty(adKey) ? "" : adKey);
                        //并且我们记录上次的窗口显示时间
                        clickedIntent.putExtra("_ad_key_from_activity_resume_time", resumeTime);
                    } else {
                        clickedIntent.putExtra("_ad_key_from_activity", referrer);
                    }
                    //记录打开广告页之前的任务栈
                    clickedIntent.putExtra("_ad_key_from_activity_task_id", taskId);
                }
                //只在广告页第一次显示时检查
                String intentKey = "_ad_key_first_resume";
                // The flag defaults to true and is then set to false, so checkAd(…, true) runs
                // once per ad intent even if the ad resumes again.
                boolean isAboutToShowAd = clickedIntent.getBooleanExtra(intentKey, true);
                if (isAboutToShowAd) {
                    checkAd(activity, true);
                }
                clickedIntent.putExtra(intentKey, false);
            } else {
                // After an ad, the app returning to the same top activity is reported. The
                // duration uses resumeTime from the previous resume, since resumeTime is only
                // overwritten below.
                if (adResumed) {
                    adResumed = false;
                    if (activityStack.size() > 0) {
                        if (activityStack.get(activityStack.size() - 1) == activity) {
                            Map<String, String> map = new HashMap<>();
                            long duration = System.currentTimeMillis() - resumeTime;
                            String extra = adName + "^" + activity.getClass().getSimpleName() + "^" + currentActivityName + "^" + duration;
                            map.put("info", extra);
                            StatisticalCompatApi.sendEvent(context, false, "ad_violation_same_activity", map);
                        }
                    }
                }
                if (!activityStack.contains(activity)) {
                    activityStack.add(activity);
                }
            }
            // Updated for ad and non-ad activities alike, so the next ad records whichever
            // activity resumed just before it.
            adKey = activity.getClass().getSimpleName();
            taskId = activity.getTaskId();
            resumeTime = System.currentTimeMillis();
            dumpActivityList();
        }

        @Override
        public synchronized void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public synchronized void onActivityStarted(Activity activity) {
            if (!isAdActivity(activity)) {
                if (!activityStack.contains(activity)) {
                    activityStack.add(activity);
                }
                currentActivity = activity;
            }
            dumpActivityList();
        }

        @Override
        public synchronized void onActivityStopped(Activity activity) {
            if (!isAdActivity(activity)) {
                if (activity.isFinishing()) {
                    activityStack.remove(activity);
                }
            }
            if (currentActivity == activity) {
                currentActivity = null;
            }
            dumpActivityList();
        }
    }
}
