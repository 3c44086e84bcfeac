/*
 * The base class of a skin's home-screen widget. It sits in the launcher's view tree, but inflates
 * its layout through the skin's own context, so the skin's layout and resource ids resolve against
 * the skin's resources. Subclasses implement the lifecycle callbacks the launcher calls.
 */
package com.renrafen.launcher.lib.protocol.skin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A skin's home-screen widget. It lives in the launcher's context, takes its resources from the
 * skin's own context (selfContext), and the launcher drives its lifecycle: onCreate with the
 * launcher's size and the widget's margins, then onStart/onResume/onPause/onStop, then onDestroy.
 */
public abstract class AbsSkinDefaultWidget extends FrameLayout {

    private final Context selfContext;

    public AbsSkinDefaultWidget(Context context, Context selfContext) {
        super(context);
        this.selfContext = selfContext;
    }

    public Context getSelfContext() {
        return selfContext;
    }

    /** Inflates the skin's layout as this widget's only child. */
    public void setContentView(int layoutId) {
        // Clearing first makes a second call replace the content instead of stacking a second
        // layout.
        removeAllViews();
        // Inflating with selfContext is what lets a skin's layout id work; the launcher's own
        // inflater would look the id up in the wrong resources.
        LayoutInflater.from(selfContext).inflate(layoutId, this, true);
    }

    public abstract void onCreate(int launcherHeight, int launcherWidth, int leftMargin, int topMargin);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    /**
     * Same measurements as onCreate plus the screen size, sent when the launcher's grid changes.
     */
    public abstract void onLatticeChange(int launcherHeight, int launcherWidth, int leftMargin, int topMargin,
                                         int screenWidth, int screenHeight);
}
