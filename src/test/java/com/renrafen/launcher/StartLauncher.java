/*
 * Installs launchable apps into Robolectric's package manager and collects the texts of shown
 * views. install, special and texts are also used by LauncherTest. The start test starts
 * StandInServer on a free port and points AssetConfig's "server_url" at it. It then installs nine
 * apps, gives Phone and Clock their special actions, and builds the launcher. Finally it prints
 * the texts on screen, draws the decor view into target/launcher.png, and stops the server.
 */
package com.renrafen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import app.config.AssetConfig;
import server.StandInServer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): the stand-in server, then the home with a few apps installed; prints
 * its texts and saves target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    static final String[] APPS = {"Phone", "Messages", "Browser", "Camera", "Clock", "Maps", "Music", "Notes", "Weather"};

    /** Installs launchable apps com.example.<label> in Robolectric's package manager. */
    static void install(String... labels) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // MAIN with LAUNCHER is what makes an activity show up as a launchable app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String label : labels) {
            // Every app gets its own package but the same activity class; for example "Phone"
            // becomes com.example.phone/com.example.Main.
            ComponentName c = new ComponentName("com.example." + label.toLowerCase(), "com.example.Main");
            // The label is set on the ActivityInfo returned for the component, whether the
            // activity was just added or already present.
            pm.addActivityIfNotPresent(c).nonLocalizedLabel = label;
            try {
                // The call declares a checked exception, so it is rethrown unchecked to keep
                // install free of throws clauses.
                pm.addIntentFilterForActivity(c, filter);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets com.example.<name> also handle action (the theme gives it its special icon). */
    static void special(String name, String action) {
        try {
            // The name must already be installed in lowercase form, for example special("phone",
            // …) after install("Phone"); otherwise the exception is rethrown.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                    new ComponentName("com.example." + name, "com.example.Main"), new IntentFilter(action));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Texts of the shown TextViews under v. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not shown is skipped together with its whole subtree.
        if (!v.isShown()) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, which it returns.
        int port = StandInServer.start(0);
        // The URL ends in '/', so paths can be appended to it.
        AssetConfig.config.setProperty("server_url", "http://127.0.0.1:" + port + "/");
        install(APPS);
        special("phone", Intent.ACTION_DIAL);
        special("clock", AlarmClock.ACTION_SHOW_ALARMS);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View root = launcher.getWindow().getDecorView();
        System.out.println("Launcher shows: " + texts(root));
        // The decor view has been laid out by setup(), so its width and height are the screen
        // size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; the stream is closed even if the compression
        // fails.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/launcher.png; stand-in server on port " + port);
        // The server is stopped only after the screen has been saved.
        StandInServer.stop();
    }
}
