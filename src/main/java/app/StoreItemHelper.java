/*
 * Filters a store item list in place, removing null entries and items whose pkgName is null or
 * empty, so the list passed in must be modifiable.
 */
package app;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.launcher.lib.store.model.entity.StoreItem;

import java.util.Iterator;
import java.util.List;

/**
 * Readies store items for a list: an item without a package has nothing to open and is dropped.
 */
public class StoreItemHelper {

    public static void processItems(Context context, List<StoreItem> items) {
        for (Iterator<StoreItem> it = items.iterator(); it.hasNext(); ) {
            StoreItem item = it.next();
            if (item == null || TextUtils.isEmpty(item.pkgName)) {
                // Removing through the iterator avoids a ConcurrentModificationException.
                it.remove();
            }
        }
    }
}
