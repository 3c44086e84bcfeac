package com.cocos.vs.base.ui;

import androidx.fragment.app.Fragment;

/**
 * The platform's fragments, as the module providers hand them out.
 */
public class BaseFragment extends Fragment {
}
