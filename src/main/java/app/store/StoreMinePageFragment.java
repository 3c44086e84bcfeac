/*
 * The tab's type and title travel in the fragment arguments, so they survive recreation, and
 * getTitle works before the view exists. Each time the view is created, the fragment reads the
 * cached list for its type, keeps the items whose package is installed and shows their names.
 */
package app.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renrafen.launcher.lib.R;
import com.renrafen.launcher.lib.store.model.entity.StoreItem;

import java.util.ArrayList;
import java.util.List;

import app.pkg.PackageChecker;

/**
 * One "Mine" tab: the store items of its type (101 theme, 102 wallpaper, 103 keyboard) that are
 * installed, from that type's cached list.
 */
public class StoreMinePageFragment extends Fragment {

    public static StoreMinePageFragment newInstance(int type, String title) {
        StoreMinePageFragment fragment = new StoreMinePageFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public CharSequence getTitle() {
        return getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.store_mine_page, container, false);
        Context context = inflater.getContext();
        List<String> names = new ArrayList<>();
        for (StoreItem item : StoreItem.readItemsFromFileCache(context, getArguments().getInt("type"))) {
            // Flags 0 asks only for basic package info; an item with an empty pkgName never counts
            // as installed.
            if (PackageChecker.getInstance(context).isInstalled(context.getPackageManager(), item.pkgName, 0)) {
                names.add(item.name);
            }
        }
        ListView list = v.findViewById(R.id.store_mine_list);
        // The empty view appears when no cached item of this type is installed. For example, three
        // cached items with one installed give a single row.
        list.setEmptyView(v.findViewById(R.id.store_mine_empty));
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        return v;
    }
}
