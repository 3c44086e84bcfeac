/*
 * Hosts two fragments in one container, adds both once and toggles them with show/hide by tag, so
 * each keeps its state and views while hidden. The TabLayout's position indexes TAGS, and the
 * listener shows the selected tab's fragment and hides the other.
 */
package com.renrafen.launcher.store;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.renrafen.launcher.lib.R;

import app.store.KeyboardStoreFragment;
import app.store.StoreMineFragment;

/**
 * The launcher's store: the keyboard store and the "Mine" tabs, one shown at a time.
 */
public class StoreActivity extends AppCompatActivity {

    /**
     * The order must match the order the tabs are added: position 0 is the keyboards fragment, 1
     * the Mine fragment.
     */
    private static final String[] TAGS = {"keyboards", "mine"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity);
        FragmentManager fm = getSupportFragmentManager();
        // Only on first creation; after recreation the FragmentManager restores both fragments
        // under their tags, and adding again would stack duplicates in the container.
        if (savedInstanceState == null) {
            Fragment mine = StoreMineFragment.newInstance();
            // The keyboard store starts visible and Mine hidden, matching the first tab, which the
            // TabLayout selects when it is added.
            fm.beginTransaction()
                    .add(R.id.store_container, KeyboardStoreFragment.newInstance(), TAGS[0])
                    .add(R.id.store_container, mine, TAGS[1])
                    .hide(mine)
                    .commit();
        }
        TabLayout tabs = findViewById(R.id.store_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.store_tab_keyboards));
        tabs.addTab(tabs.newTab().setText(R.string.store_tab_mine));
        // Attached after both tabs exist, so the automatic selection of the first tab does not
        // reach this listener and runs no transaction.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment shown = fm.findFragmentByTag(TAGS[tab.getPosition()]);
                // 1 - position picks the other tab, which holds only for exactly two tabs:
                // position 0 hides "mine", position 1 hides "keyboards".
                Fragment hidden = fm.findFragmentByTag(TAGS[1 - tab.getPosition()]);
                fm.beginTransaction().show(shown).hide(hidden).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
