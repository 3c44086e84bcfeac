/*
 * Shows a details screen for one installed app, identified by the ComponentName passed in the
 * "app_component" extra. The custom action bar carries the app's icon and label plus back and
 * options buttons. loadAppInfo reads the app from PackageManager and builds a stack of cards in
 * cardContainer: basic info, installation, certificate, permissions and, when declared, required
 * features. Each card comes from createCard and is filled through addHeader and addKeyValueRow or
 * their string-resource wrappers. Package sizes arrive later through a StatsObserver callback that
 * appends rows to the installation card on the UI thread.
 */
package com.renrafen.ai;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import com.renrafen.launcher.lib.R;
import com.renrafen.launcher.settings.ActionBarBaseActivity;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Date;

import app.common.launcher.ScreenUtils;
import app.common.launcher.menu.AppOptionsMenu;
import app.common.launcher.menu.MenuConfig;
import app.filesize.FileSizeFormatter;

public class AppDetailInfoActivity extends ActionBarBaseActivity {
    public LinearLayout cardContainer;
    public ImageView iconView;

    /**
     * Set in loadAppInfo from the launching intent; stays null if the extra is missing, in which
     * case the options button does nothing.
     */
    public ComponentName component;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_detail_info);
    }

    @Override
    public void findViews() {
        cardContainer = findViewById(R.id.scrollContainer);
    }

    @Override
    public void setupActionBar() {
        // Everything below is skipped when the theme gives no support action bar, so titleView and
        // iconView then stay unset.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            // The custom view fills the whole bar, so back, title, icon and options all come from
            // this layout rather than the standard bar items.
            View customView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.app_info_action_bar, null);
            actionBar.setCustomView(customView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Runs the onNavigateBack hook first and then closes the screen; in this class the
            // hook does nothing.
            customView.findViewById(R.id.img_action_back).setOnClickListener(v -> {
                onNavigateBack();
                finish();
            });
            titleView = customView.findViewById(R.id.text_action_title);
            iconView = customView.findViewById(R.id.img_icon);
            // The options button is looked up in the activity's own layout, not in the custom bar
            // view.
            findViewById(R.id.menu_opt).setOnClickListener(v -> {
                if (component == null) return;
                AppOptionsMenu.getInstance(this).show(component, MenuConfig.getDefault());
            });
            // Copies whatever title is already set; loadAppInfo later calls setTitle with the app
            // label.
            CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void loadAppInfo(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra or a component with an empty package name closes the screen at once,
        // before any lookup.
        component = intent.getParcelableExtra("app_component");
        String packageName = component != null ? component.getPackageName() : null;
        if (TextUtils.isEmpty(packageName)) {
            finish();
            return;
        }

        PackageManager packageManager = getPackageManager();

        // Kept null when the lookup fails, so later rows fall back to "unknown" for target SDK and
        // enabled state.
        android.content.pm.ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(packageName, 0);
            // iconView must already be set by setupActionBar here, since the icon is written
            // straight into it.
            setTitle(info.loadLabel(packageManager).toString());
            Drawable icon = info.loadIcon(packageManager);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // GET_SIGNATURES fills signatures, GET_PERMISSIONS fills requestedPermissions and
            // GET_CONFIGURATIONS fills reqFeatures, which the cards below read; if this lookup
            // fails no cards are built at all.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,PackageManager.GET_SIGNATURES|PackageManager.GET_PERMISSIONS|PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null) {
                int versionCode = packageInfo.versionCode;
                String versionName = packageInfo.versionName;
                LinearLayout aboutSection = createCard();
                addHeaderResource(R.string.app_info_basic, aboutSection);
                addResourceRow(R.string.app_info_version, versionName, aboutSection);
                addResourceRow(R.string.app_info_version_code, String.valueOf(versionCode), aboutSection);
                addResourceRow(R.string.app_info_package_name, packageName, aboutSection);
                // getDateInstance formats with the default locale and shows the date only, without
                // a time.
                String firstInstallTime = DateFormat.getDateInstance().format(new Date(packageInfo.firstInstallTime));
                addResourceRow(R.string.app_info_first_install_time, firstInstallTime, aboutSection);
                String lastUpdate = DateFormat.getDateInstance().format(new Date(packageInfo.lastUpdateTime));
                addResourceRow(R.string.app_info_last_update, lastUpdate, aboutSection);
                String targetSDK = info == null ? "unknown" : String.valueOf(info.targetSdkVersion);
                addResourceRow(R.string.app_info_target_sdk, targetSDK, aboutSection);
                LinearLayout installationSection = createCard();
                addHeaderResource(R.string.app_info_installation, installationSection);
                // Three-way value: "enabled" or "disabled" when the application info was read,
                // otherwise "unknown".
                String enableState = info != null ? ( info.enabled ? "enabled" : "disabled" ) : "unknown";
                // The state is built into the key text and the value is null, so the row is a
                // single line with default colour.
                addKeyValueRow(getString(R.string.app_info_enable, enableState), null, installationSection);
                String installerPackageName = packageManager.getInstallerPackageName(packageName);
                addKeyValueRow(getString(R.string.app_info_installation_source), getInstallerLabel(packageManager,installerPackageName), installationSection);
                try {
                    // The size query is found and called by reflection at run time; if the method
                    // is absent or the call throws, the size rows are simply never added and the
                    // other cards are still built.
                    final Method getPackageSizeInfo = packageManager.getClass().getMethod(
                            "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    // The callback may arrive after later cards exist, but it writes into
                    // installationSection, so the sizes appear at the end of that card.
                    getPackageSizeInfo.invoke(packageManager, packageName, new StatsObserver(installationSection));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                LinearLayout certificateSection = createCard();
                addHeaderResource(R.string.app_info_certificate, certificateSection);
                addCertificateInfo(certificateSection,packageInfo.signatures);
                LinearLayout permissionSection = createCard();
                addHeaderResource(R.string.app_info_permissions, permissionSection);
                // A null array still leaves the permissions card with its header and no rows.
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions != null) {
                    for (String permission : permissions) {
                        String name = normalizePermission(permission);
                        addKeyValueRow(name, null, permissionSection);
                    }
                }

                FeatureInfo[] featureInfos = packageInfo.reqFeatures;
                // Unlike permissions, the features card is only created when the app declares
                // features.
                if (featureInfos != null) {
                    LinearLayout featuresSection = createCard();
                    addHeaderResource(R.string.app_info_features, featuresSection);
                    for (FeatureInfo featureInfo : featureInfos) {
                        addKeyValueRow(featureInfo.name,null,featuresSection);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one white card with 16dp top and bottom margins and 8dp elevation, appends it to
     * cardContainer, and returns the inner vertical layout that rows go into. Cards appear in the
     * order this is called.
     */
    public final LinearLayout createCard() {
        CardView cardView = new CardView(this);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT

        );
        int margin = ScreenUtils.dpToPx(16,getResources().getDisplayMetrics());
        params.topMargin = margin;
        params.bottomMargin = margin;
        cardView.setLayoutParams(params);
        cardView.setCardElevation(ScreenUtils.dpToPx(8,getResources().getDisplayMetrics()));
        cardView.setCardBackgroundColor(Color.WHITE);
        cardView.setUseCompatPadding(true);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 0, 0, ScreenUtils.dpToPx(8,getResources().getDisplayMetrics()));
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        cardView.addView(linearLayout);
        cardContainer.addView(cardView);
        return linearLayout;
    }

    /**
     * Adds a serial-number row and an issuer row for each signature. Any exception while parsing
     * ends the loop, so rows already added stay and later signatures are not shown. With no
     * signatures a single red "unknown" row is added.
     */
    public void addCertificateInfo(ViewGroup parent, Signature[] signatures) {
        if (signatures != null && signatures.length > 0) {//处理证书信息
            final int len = signatures.length;
            try {
                for (int i = 0; i < len; ++i) {
                    final Signature signature = signatures[i];
                    java.security.cert.CertificateFactory factory = java.security.cert.CertificateFactory.getInstance("X.509");
                    java.security.cert.X509Certificate certificate = (java.security.cert.X509Certificate) factory.generateCertificate(new java.io.ByteArrayInputStream(signature.toByteArray()));
                    String serialNumber = certificate.getSerialNumber().toString();
                    addResourceRow(R.string.app_info_serial_number, serialNumber, parent);
                    // Splits the issuer into one attribute per paragraph and drops all spaces:
                    // "CN=Foo, O=Big Co" becomes "CN=Foo\n\nO=BigCo". The leading "\n\n" on the
                    // value starts it below the label.
                    String certInfo = certificate.getIssuerX500Principal().toString()
                            .replaceAll(",", "\n\n")
                            .replaceAll(" ", "");
                    addResourceRow(R.string.app_info_certificate, "\n\n" + certInfo, parent);
                }
            } catch (Exception e) {
                
            }
        } else {
            addResourceRow(R.string.app_info_certificate, "unknown", parent);
        }

    }
    /**
     * Maps an installer package to a display name: empty gives "unknown", two well-known store
     * packages get fixed labels, others use the installed app's label, and an installer that
     * cannot be found falls back to its raw package name.
     */
    public static String getInstallerLabel(PackageManager packageManager, String pkg) {
        String label;
        if (TextUtils.isEmpty(pkg)) {
            label = "unknown";
        } else if ("com.android.vending".equals(pkg)) {
            label = "Google Play Store";
        } else if ("com.amazon.venezia".equals(pkg)) {
            label = "Amazon App Store";
        } else {
            try {
                android.content.pm.ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
                label = info.loadLabel(packageManager).toString();
            }catch (PackageManager.NameNotFoundException e){
                label = pkg;
            }
        }
        return label;
    }


    @Override
    public void onNavigateBack() {
    }

    /**
     * Returns the permission string unchanged, so rows show the full permission name.
     */
    public final String normalizePermission(String permission) {

        return permission;
    }

    public final void addResourceRow(@StringRes int id, String value, ViewGroup parent) {
        addKeyValueRow(getResources().getString(id), value, parent);
    }

    /**
     * Static bridge used by StatsObserver to add a resource-labelled row on this activity.
     */
    public static void addLabeledRow(AppDetailInfoActivity activity, @StringRes final int labelRes, String value,ViewGroup parent) {
        activity.addResourceRow(labelRes, value, parent);
    }

    /**
     * Adds one 14sp text line with 3dp vertical and 16dp left margins. A null or empty value shows
     * the key alone; otherwise key and value are joined through the key_value_pair string. Only a
     * value exactly equal to "unknown" turns the text red.
     */
    public final void addKeyValueRow(String key, String value, ViewGroup parent) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = ScreenUtils.dpToPx(3, getResources().getDisplayMetrics());
        lp.topMargin = topMargin;
        lp.bottomMargin = topMargin;
        lp.leftMargin = ScreenUtils.dpToPx(16, getResources().getDisplayMetrics());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (TextUtils.equals("unknown",value)) {
            tv.setTextColor(Color.RED);
        } else {
            tv.setTextColor(0xFF333333);
        }
        if (TextUtils.isEmpty(value)) {
            tv.setText(key);
        } else {
            tv.setText(getString(R.string.key_value_pair, key, value));
        }
        parent.addView(tv, lp);
    }

    public final void addHeaderResource(@StringRes int id, ViewGroup parent) {
        addHeader(getResources().getString(id), parent);
    }

    /**
     * Headers are bold 16sp black with 8dp vertical and 16dp left margins, a step larger than the
     * rows beneath them.
     */
    public final void addHeader(String title,ViewGroup parent) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp = ScreenUtils.dpToPx(8, getResources().getDisplayMetrics());
        lp.topMargin = dp;
        lp.bottomMargin = dp;
        lp.leftMargin = 2 * dp;
        tv.setLayoutParams(lp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextColor(Color.BLACK);
        tv.setText(title);
        parent.addView(tv);
    }

    /**
     * Receives package size results from the reflective query and adds APK, data and cache size
     * rows to the card it was given.
     */
    public class StatsObserver extends IPackageStatsObserver.Stub {

        public final ViewGroup container;
        public StatsObserver(ViewGroup parent) {
            container = parent;
        }

        @Override
        public void onGetStatsCompleted(final PackageStats stats, final boolean succeeded) throws RemoteException {
            // The result may come in off the main thread, and views may only be changed on the UI
            // thread, so the rows are posted there.
            AppDetailInfoActivity.this.runOnUiThread(() -> {
                addLabeledRow(AppDetailInfoActivity.this,R.string.app_info_apk, FileSizeFormatter.formatSize(stats.codeSize),container);
                addLabeledRow(AppDetailInfoActivity.this,R.string.app_info_data, FileSizeFormatter.formatSize(stats.dataSize),container);
                addLabeledRow(AppDetailInfoActivity.this,R.string.app_info_cache, FileSizeFormatter.formatSize(stats.cacheSize),container);
            });
        }
    }
}
