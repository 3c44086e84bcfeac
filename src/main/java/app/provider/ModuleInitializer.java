/*
 * Module start-up callback whose init registers a GameFragmentProvider in the FragmentProviders
 * registry under the name "game_provider_name".
 */
package app.provider;

import android.content.Context;

import app.core.ModuleLoader.ModuleCallback;
import app.core.ModuleProviders;
import app.provider.fragment.GameFragmentProvider;

public class ModuleInitializer implements ModuleCallback {

    @Override
    public void init(final Context context) {
        ModuleProviders.FragmentProviders.instance.register("game_provider_name", new GameFragmentProvider());
    }
}
