/*
 * A fluent builder over one activity's window: with() wraps the activity, setColor and
 * setTranslucent record choices, and apply() writes them to the window in one go. Nothing touches
 * the window until apply is called.
 */
package app.vs.sdk.core.statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Tints the status bar and makes it translucent (for API 21 and 22). */
public class StatusBarHelper {

    private final Activity activity;
    /**
     * Stays zero until setColor is called, so apply without it sets a fully transparent status bar
     * colour.
     */
    private int color;
    private boolean translucent;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public StatusBarHelper setColor(int color) {
        this.color = color;
        return this;
    }

    public StatusBarHelper setTranslucent() {
        translucent = true;
        return this;
    }

    public void apply() {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds,
        // which is why this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setStatusBarColor(color);
    }
}
