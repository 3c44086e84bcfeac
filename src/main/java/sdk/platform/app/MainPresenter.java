/*
 * Shows the platform's home fragment once the login answer arrives. The constructor registers this
 * presenter as LoginManager's one-shot listener, so it must be built before that answer, or it is
 * never told.
 */
package sdk.platform.app;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.cocos.lib.R;

import app.base.mvp.BasePresenter;
import app.core.ModuleLoader;
import app.core.ModuleProviders;

/**
 * The entry screen's presenter: once the entry's login has answered, the platform's home (the
 * fragment the game module provides) fills the screen.
 */
public class MainPresenter extends BasePresenter<MainView> implements LoginManager.OnLoginFinishedListener {

    public static final String HOME_PROVIDER = "game_provider_name";

    public MainPresenter(Context context, MainView iView) {
        super(context, iView);
        LoginManager.getInstance().setOnLoginFinishedListener(this);
    }

    @Override
    public void onLoginFinished() {
        showHome();
    }

    /** Nothing shows while no module provides the home. */
    public void showHome() {
        // The presenter's context must be a FragmentActivity, or this cast throws.
        FragmentActivity activity = (FragmentActivity) context;
        ModuleLoader.load(activity.getApplicationContext());
        ModuleProviders.FragmentProviders.FragmentProvider provider = ModuleProviders.FragmentProviders.instance.get(HOME_PROVIDER);
        if (provider == null || activity.isFinishing()) {
            return;
        }
        // replace keeps a single home fragment however often this runs. commitAllowingStateLoss
        // lets the commit go through after the activity has saved its state, which a late login
        // answer may reach.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.vs_fl_home, provider.createFragment(), HOME_PROVIDER)
                .commitAllowingStateLoss();
    }
}
