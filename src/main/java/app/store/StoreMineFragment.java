/*
 * Hosts the user's theme, wallpaper and keyboard pages, with keys 101, 102 and 103, in a ViewPager
 * tied to a fixed-mode TabLayout. initPages builds the page list once, on the first attach that
 * has a context. The initialized flag keeps later attaches, and the two onAttach overloads, from
 * adding the pages again. The pager adapter reads that list for items, count and titles, so the
 * list order is the tab order. setupViewPager uses the host's support fragment manager, so the
 * host must be an AppCompatActivity.
 */
package app.store;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.renrafen.launcher.LauncherApplication;
import com.renrafen.launcher.lib.R;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreMineFragment extends Fragment {

    public Context context;

    public List<StoreMinePageFragment> pages = new ArrayList<>();
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public boolean initialized = false;

    public static StoreMineFragment newInstance() {
        return new StoreMineFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            context = activity;

            initPages();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            this.context = context;

            initPages();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store_mine, container, false);
        tabLayout = v.findViewById(R.id.store_mine_sliding_tabs);
        viewPager = v.findViewById(R.id.store_mine_viewpager);
        setupViewPager();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    public final void setupViewPager() {
        // A limit of 10 exceeds the three pages, so every page stays alive while the user swipes.
        viewPager.setOffscreenPageLimit(10);
        // Casting context requires an AppCompatActivity host. The pages are managed by the
        // activity's fragment manager, not by this fragment's child manager.
        viewPager.setAdapter(new StorePagerAdapter(((AppCompatActivity) context).getSupportFragmentManager()));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setBackgroundColor(Color.parseColor("#f8f9fd"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5181d2"));
        tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#5181d2"));
        tabLayout.setupWithViewPager(viewPager);
    }

    public class StorePagerAdapter extends FragmentPagerAdapter {

        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map directly to the pages list, so reordering in initPages changes which
            // fragment each tab shows.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).getTitle();
        }
    }

    /**
     * The flag is never reset and onDetach does not clear the list, so pages built on the first
     * attach are reused after a re-attach. Callers pass a non-null context, which getString needs.
     */
    public final synchronized void initPages() {
        if (initialized) return;
        initialized = true;

        pages.add(StoreMinePageFragment.newInstance(101, context.getString(R.string.store_mine_tab_theme)));
        pages.add(StoreMinePageFragment.newInstance(102, context.getString(R.string.store_mine_tab_wp)));
        pages.add(StoreMinePageFragment.newInstance(103, context.getString(R.string.store_mine_tab_keyboard)));

        // the live wallpaper launcher shows the wallpaper tab first
        if (LauncherApplication.isLiveWallpaperLauncher()) {
            // For example, [theme, wallpaper, keyboard] becomes [theme, keyboard] after the
            // removal, then [wallpaper, theme, keyboard] after the insert.
            StoreMinePageFragment page = pages.remove(1);
            pages.add(0, page);
        }
    }
}
