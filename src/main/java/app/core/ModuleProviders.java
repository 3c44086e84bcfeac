/*
 * A process-wide registry where modules register fragment factories under a name and callers look
 * them up; both calls are synchronized on the one instance.
 */
package app.core;

import com.cocos.vs.base.ui.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * What the modules provide, by name.
 */
public class ModuleProviders {

    public static class FragmentProviders {

        public static final FragmentProviders instance = new FragmentProviders();

        private final Map<String, FragmentProvider> providers = new HashMap<>();

        public interface FragmentProvider {
            BaseFragment createFragment();
        }

        public synchronized void register(String name, FragmentProvider provider) {
            // Registering a name again replaces the earlier provider.
            providers.put(name, provider);
        }

        /** Null when no module registered that name. */
        public synchronized FragmentProvider get(String name) {
            return providers.get(name);
        }
    }
}
