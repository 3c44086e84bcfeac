/*
 * Fragment provider whose createFragment returns what GameFragment.newInstance builds, once per
 * call.
 */
package app.provider.fragment;

import com.cocos.vs.base.ui.BaseFragment;
import com.cocos.vs.game.module.game.GameFragment;

import app.core.ModuleProviders.FragmentProviders.FragmentProvider;

public class GameFragmentProvider implements FragmentProvider {

    @Override
    public BaseFragment createFragment() {
        return GameFragment.newInstance();
    }
}
