/*
 * Shows keyboard store items in a two-column grid with paging, and starts a download when an item
 * is tapped. On activity creation, items cached under key 103 are read on an IO thread and shown.
 * When that read completes or fails, the network load starts. loadStoreItems fetches 12 items per
 * page at an offset derived from pageIndex. For page 0 it replaces the list and rewrites the
 * cache; later pages are appended. A broadcast receiver redraws rows so the installed badge
 * updates. Opening an item marks the time through StoreGpBackFragment, which logs how long the
 * user stayed away once the fragment resumes.
 */
package app.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.renrafen.launcher.lib.R;
import com.renrafen.launcher.lib.store.StoreEmptyView;
import com.renrafen.launcher.lib.store.StoreItemImageView;
import com.renrafen.launcher.lib.store.model.StoreResult;
import com.renrafen.launcher.lib.store.model.entity.StoreItem;
import com.renrafen.launcher.lib.store.network.LoadMoreBottomView;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.StoreApiClient;
import app.StoreItemHelper;
import app.pkg.PackageChecker;
import app.ui.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.analytics.EventLogger;

public class KeyboardStoreFragment extends StoreGpBackFragment {

    /**
     * Set in onAttach and cleared in onDetach. Network callbacks arriving after detach see null,
     * which onError checks for.
     */
    public Context context;
    public RecyclerView recyclerView;
    public KeyboardItemAdapter adapter;
    public StoreEmptyView emptyView;
    /**
     * Holds the latest network subscription. It is replaced in onSubscribe and disposed in
     * onDestroy.
     */
    public Disposable disposable;
    /**
     * Counts pages loaded so far and sets the next request offset. It advances only when a page
     * returns items.
     */
    public int pageIndex;

    public static KeyboardStoreFragment newInstance() {
        return new KeyboardStoreFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Observable.create((ObservableOnSubscribe<List<StoreItem>>) emitter -> {
            // Key 103 matches the one passed to saveListToFileAsync when the first network page
            // arrives.
            emitter.onNext(StoreItem.readItemsFromFileCache(context, 103));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StoreItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<StoreItem> storeItems) {
                        // A null or empty cache leaves the adapter unchanged, so the empty view
                        // stays until the network answers.
                        if (storeItems != null && !storeItems.isEmpty()) {
                            StoreItemHelper.processItems(context, storeItems);
                            adapter.setNewData(storeItems);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed cache read still reaches onComplete, so the network load starts
                        // either way.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {

                        // Queued on the recycler view's message queue with zero delay, so the
                        // request starts after this callback returns.
                        recyclerView.postDelayed(() -> {
                            loadStoreItems();
                        }, 0);
                    }
                });
    }

    /**
     * On "action_skin_pkg_update", every row is rebound, so convert checks again whether each
     * package is installed.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only senders holding the permission named by
        // R.string.receive_launch_broadcasts_permission reach this receiver. It is unregistered in
        // onDetach. Android 13+ wants it marked exported (the senders are other apps).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(refreshReceiver, new IntentFilter("action_skin_pkg_update"),
                    getResources().getString(R.string.receive_launch_broadcasts_permission), null,
                    Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(refreshReceiver, new IntentFilter("action_skin_pkg_update"),
                    getResources().getString(R.string.receive_launch_broadcasts_permission), null);
        }
        View v = inflater.inflate(R.layout.fragment_theme, container, false);

        recyclerView = v.findViewById(R.id.rv_theme_fragment);
        recyclerView.setHasFixedSize(true);
        // Two spans per row. StaggeredGridLayoutManager.VERTICAL has the same value as the linear
        // orientation constant, so the grid scrolls vertically.
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new KeyboardItemAdapter();
        emptyView = new StoreEmptyView(context);
        // Tapping the empty view switches it to loading and retries the page at the current
        // pageIndex.
        emptyView.setOnclickListenerOnEmptyState(view -> {
            emptyView.setState(StoreEmptyView.STATE_LOADING);
            loadStoreItems();
        });
        adapter.setEmptyView(emptyView);
        adapter.setLoadMoreView(new LoadMoreBottomView());
        adapter.setOnItemClickListener((adapter, view, position) -> openStoreItem(position));
        // convert registers the image for child clicks, so a tap on the image arrives here rather
        // than at the item listener. Forwarding it keeps both taps opening the item.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.img_store_keyboard_item_pic) {
                openStoreItem(position);
            }
        });
        // Each load-more trigger requests the page at the current pageIndex.
        adapter.setOnLoadMoreListener(this::loadStoreItems, recyclerView);
        recyclerView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public class KeyboardItemAdapter extends BaseQuickAdapter<StoreItem, BaseViewHolder> {

        public KeyboardItemAdapter() {
            super(R.layout.item_store_keyboard);
        }

        @Override
        public void convert(BaseViewHolder helper, StoreItem item) {
            helper.setText(R.id.text_store_keyboard_item_title, item.name);
            StoreItemImageView storeImage = helper.getView(R.id.img_store_keyboard_item_pic);
            helper.addOnClickListener(storeImage.getId());
            storeImage.loadImg(item.imgUrl, item.gifUrl);

            boolean hasDownload = PackageChecker.getInstance(context)
                    .isInstalled(context.getPackageManager(), item.pkgName, PackageManager.MATCH_DEFAULT_ONLY);
            helper.setImageResource(R.id.img_store_keyboard_item_download,
                    hasDownload ? R.drawable.ic_store_has_download : R.drawable.ic_store_download);
        }
    }

    public final void showEmptyStateIfNeeded() {
        // Marks the state as empty only when there is no data and an empty view is attached.
        // Otherwise the empty view is left as it is.
        if (adapter.getData().isEmpty() && adapter.getEmptyView() != null) {
            emptyView.setState(StoreEmptyView.STATE_EMPTY);
        }
    }


    public final void loadStoreItems() {
        // Offset is pageIndex times 12 and the count is 12. For example, pageIndex 2 requests
        // items 24 to 35 for the default locale string.
        StoreApiClient.getService().requestStoreKeyboardsByPageIndex(Locale.getDefault().toString(), pageIndex * 12, 12)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StoreResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposes any earlier request still running, so only the newest response
                        // drives the adapter.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onNext(StoreResult storeResult) {

                        List<StoreItem> newItems = StoreItem.convertFromResult(storeResult);

                        if (newItems != null) {
                            // drop items tagged 40
                            for (Iterator<StoreItem> iterator = newItems.iterator(); iterator.hasNext();){
                                StoreItem item = iterator.next();

                                if (item != null && item.tags != null && item.tags.contains(String.valueOf(40))){
                                    iterator.remove();
                                }
                            }
                        }


                        // A null page, or one left empty after filtering, ends paging and leaves
                        // pageIndex unchanged.
                        if (newItems == null || newItems.isEmpty()) {
                            adapter.loadMoreEnd();
                        } else {
                            StoreItemHelper.processItems(context, newItems);
                            // The first page replaces whatever came from the cache and becomes the
                            // new cache. Later pages are added to the end.
                            if (pageIndex == 0) {
                                adapter.setNewData(newItems);
                                StoreItem.saveListToFileAsync(context, newItems, 103);
                            } else {
                                adapter.addData(newItems);
                            }

                            adapter.loadMoreComplete();
                            // Advanced only after a non-empty page has been shown, so a failed or
                            // empty request is retried at the same offset.
                            pageIndex++;
                        }

                        // event logging
                        Map<String, String> params = new HashMap<>();
                        // Logged as success whenever a response arrives, even when it held no
                        // items.
                        params.put("result", "success");
                        EventLogger.logEvent("store_request_keyboard", params);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // event logging
                        Map<String, String> params = new HashMap<>();
                        params.put("result", "failed");
                        EventLogger.logEvent("store_request_keyboard", params);

                        e.printStackTrace();

                        // After detach there is no context, so neither the toast nor the adapter
                        // update runs.
                        if (context == null) {
                            return;
                        }

                        ToastHelper.show(R.string.network_error);
                        // Marks the load-more footer as failed, which lets the user retry the same
                        // page.
                        adapter.loadMoreFail();

                        showEmptyStateIfNeeded();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext. It shows the empty state only if no items have been
                        // loaded at all.
                        showEmptyStateIfNeeded();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an in-flight page request so its callbacks do not touch the adapter after the
        // fragment is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (refreshReceiver != null) {
            // Unregisters the receiver that onCreateView registered, before context is cleared.
            context.unregisterReceiver(refreshReceiver);
        }
        context = null;
    }

    public final void openStoreItem(int position){
        // Ignores positions outside the adapter's count. getItem may still yield null, which the
        // next check handles.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }

        StoreItem item = adapter.getItem(position);
        if (item != null) {
            // Starts the download with source "store", then logs the package and the zero-based
            // position.
            DownloadAppManager.getInstance().downloadApp(context, item.pkgName, "store");
            Map<String, String> params = new HashMap<>();
            params.put("pkg", item.pkgName);
            params.put("position", String.valueOf(position));
            EventLogger.logEvent("click_keyboard_item", params);

            // Records the time the user left, so that backTimeTask reports how long they were away
            // on the next resume.
            markBackgroundTime();
        }
    }
}
