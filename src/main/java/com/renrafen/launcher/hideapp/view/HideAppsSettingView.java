/*
 * Shows a dialog that lists the launchable apps other than the launcher itself in a four-column
 * grid, where the user ticks apps to hide or clears them to unhide. loadApps builds the list on a
 * worker thread, sorts it with selected apps first, and posts it to the adapter. Tapping a cell
 * flips the app's selected flag at once and toggles the app in selectedApps, the changes waiting
 * for a commit. Confirm hides the dialog and runs commitSelection, which applies each pending
 * change as hideApp or unhideApp on the UI thread, while close or a tap outside flips the pending
 * flags back. Model callbacks set the selected flags by package name and resort the list.
 */
package com.renrafen.launcher.hideapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.launcher.Launcher;
import com.renrafen.launcher.LauncherModel;
import com.renrafen.launcher.lib.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobile.core.kit.AppInfo;
import mobile.core.kit.HideAppsManager;
import mobile.core.kit.UserHandle;
import app.analytics.EventLogger;
import mobile.core.kit.compat.AppActivityInfo;
import mobile.core.kit.compat.LauncherAppsHelper;
import mobile.core.kit.compat.UserKey;

public class HideAppsSettingView extends FrameLayout implements
		View.OnClickListener, LauncherModel.Callbacks {

	public View confirmButton;
	public View closeButton;
	public RecyclerView recyclerView;
	public AppSelectAdapter adapter;
	public Launcher launcher;
	public HideAppsManager hideAppsManager;
	/**
	 * Set by show and cleared by hide; isShowing reports it.
	 */
	public boolean visible = false;
	/**
	 * True from the start of commitSelection until its final posted task runs; show is ignored
	 * while it is set.
	 */
	public boolean committing = false;
	/**
	 * Set by the first ensureLoaded; until then onAppsUpdated does not load.
	 */
	public boolean initialized = false;
	/**
	 * Apps whose selected flag changed since the last commit or discard; created lazily by
	 * toggleSelection.
	 */
	public List<AppInfo> selectedApps = null;
	public Comparator<AppInfo> sortComparator;
	public View dialogLayout;

	public HideAppsSettingView(Context context) {
		this(context, null);
	}

	public HideAppsSettingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HideAppsSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		launcher = (Launcher) context;
		setOnClickListener(this);
		// The adapter and comparator exist before inflation ends, so bindViews in onFinishInflate
		// can attach the adapter.
		initialize();
	}

	public void onAppsUpdated(ArrayList<AppInfo> appsUpdated) {
		if (!initialized) return;
		loadApps();
	}

	public final void bindViews() {
		confirmButton = findViewById(R.id.tv_ok);
		closeButton = findViewById(R.id.iv_close);
		recyclerView = findViewById(R.id.rv_hide_apps);
		dialogLayout = findViewById(R.id.ll_hide_apps_dialog);
		
		confirmButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// A click listener on the dialog body consumes taps inside it, so they do not reach this
		// view, whose own click discards the selection.
		dialogLayout.setOnClickListener(this);
		GridLayoutManager layoutManager = new GridLayoutManager(launcher, 4, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	public boolean isShowing() {
		return visible;
	}

	public void ensureLoaded() {
		if (!initialized) {
			loadApps();
			initialized = true;
		}
	}

	public final void initialize() {
		initAdapter();
		initSortComparator();
	}

	public final void initAdapter() {
		hideAppsManager = HideAppsManager.getInstance();
		adapter = new AppSelectAdapter(launcher, new ArrayList<AppInfo>());
	}

	public final void initSortComparator() {
		// Selected apps first, then titles starting with a letter or digit, then by collation.
		sortComparator = (first, second) -> {
			if (first.selected && !second.selected) {
				return -1;
			} else if (!first.selected && second.selected) {
				return 1;
			}

			boolean firstAlpha = first.title.length() > 0
					&& Character.isLetterOrDigit(((String) first.title).codePointAt(0));
			boolean secondAlpha = second.title.length() > 0
					&& Character.isLetterOrDigit(((String) second.title).codePointAt(0));
			if (firstAlpha && !secondAlpha) {
				return -1;
			} else if (!firstAlpha && secondAlpha) {
				return 1;
			} else {
				// Collator.getInstance uses the default locale, so ties are ordered by the device
				// language rules.
				return Collator.getInstance().compare(first.title, second.title);
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v == null) return;
		// A click on this view itself is a tap outside the dialog and discards the pending
		// changes.
		if (v == this) {
			hide(true);
		}
		if (v.getId() == confirmButton.getId()) {
			// Hides without reverting, since the pending flags are exactly what commitSelection
			// applies.
			hide(false);
			commitSelection();
		} else if (v.getId() == closeButton.getId()) {
			hide(true);
		} 
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	public synchronized void show() {
		if (committing) return;
		visible = true;
		setVisibility(VISIBLE);
	}

	public void hide(boolean discardSelection) {
		visible = false;
		setVisibility(INVISIBLE);
		// Reverting is needed because each tap already flipped the app's flag.
		if (discardSelection) {
			applySelection();
		}
	}

	public void loadApps() {
		// Activity query and sort run off the UI thread; the sorted list is handed to the adapter
		// on the UI thread.
		Thread thread = new Thread(() -> {
			List<AppActivityInfo> list = LauncherAppsHelper.getInstance(
					launcher).getActivityList(null, UserKey.getCurrentUser());
			UserHandle userHandle = hideAppsManager.getUserHandle();
			List<AppInfo> appList = new ArrayList<AppInfo>();
			for (AppActivityInfo info : list) {
				// We can not hide our Launcher by ourself.
				String launcherPkg = launcher.getPackageName();
				String appPkg = info.getComponentName().getPackageName();
				if (launcherPkg.equals(appPkg)) {
					continue;
				}
				appList.add(new AppInfo(launcher, info, info.getUserKey(), userHandle));
			}
			Collections.sort(appList, sortComparator);
			post(() -> adapter.setApps(appList));
		});
		thread.start();
	}

	public final void commitSelection() {
		// Set before the worker starts, so a show call made during the commit is ignored.
		committing = true;
		Thread thread = new Thread(new Runnable() {
			public boolean hideLogged;
			public boolean unselectLogged;
			public void run() {
				if (hasSelection()) {
					for (final AppInfo info : selectedApps) {
						// Each change is applied on the UI thread; the two flags live on this
						// Runnable, so each commit logs hide success and unselect at most once,
						// while the per-package total is logged for every hidden app.
						HideAppsSettingView.this.post(() -> {
							if (info.selected) {
								Map<String, String> map = new HashMap<>();
								HideAppsManager.getInstance().getHelper().hideApp(launcher, info);
								if (!hideLogged) {
									hideLogged = true;
									map.put("from", "inner");
									EventLogger.logEvent("hide_app_success", map);
								}
								map.clear();
								map.put("pkg", info.componentName.getPackageName());
								EventLogger.logEvent("hide_apps_total", map);
							} else {
								HideAppsManager.getInstance().getHelper().unhideApp(launcher, info);
								if (!unselectLogged) {
									unselectLogged = true;
									Map<String, String> map = new HashMap<>();
									map.put("type", "unselect");
									EventLogger.logEvent("remove_hide_app", map);
								}
							}
						});
					} 
				}
				// Posted after the hides and unhides, so the commit ends once they have run.
				HideAppsSettingView.this.post(() -> {
					if (selectedApps != null) {
						selectedApps.clear();
					}
					committing = false;
				});
			}
		});
		thread.start();
	}

	public final synchronized void applySelection() {
		// Flips each pending flag back; an app ticked and then discarded returns to unselected.
		if (selectedApps == null) return;
		for (AppInfo info : selectedApps) {
			info.selected = !info.selected;
		}
		selectedApps.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void removeApps(List<AppInfo> list) {
		if (adapter != null) {
			// Clears the mark of matching apps without removing their rows.
			adapter.updateSelection(list, false);
		}
	}

	@Override
	public void removePackages(String[] packages) {
		if (adapter != null) {
			adapter.removePackages(packages);
		}
	}

	@Override
	public void addApps(List<AppInfo> list) {
		if (adapter != null) {
			// Marks matching apps as selected without adding rows.
			adapter.updateSelection(list, true);
		}
	}

	public final void toggleSelection(AppInfo info) {
		if (selectedApps == null) {
			selectedApps = new ArrayList<AppInfo>();
		}
		// A second tap on the same app cancels its pending change instead of adding it twice.
		if (selectedApps.contains(info)) {
			selectedApps.remove(info);
		} else {
			selectedApps.add(info);
		}
	}

	public final boolean hasSelection() {
		return selectedApps != null && selectedApps.size() > 0;
	}

	public class AppSelectAdapter
			extends RecyclerView.Adapter<AppSelectAdapter.AppSelectViewHolder> {
		public Context context;
		public List<AppInfo> items = new ArrayList<AppInfo>();

		public AppSelectAdapter(Context context, List<AppInfo> items) {
			this.context = context;
			if (items != null) {
				this.items.clear();
				this.items.addAll(items);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public void setApps(List<AppInfo> items) {
			this.items.clear();
			if (items != null && !items.isEmpty()) {
				this.items.addAll(items);
			}
			notifyDataSetChanged();
		}

		@Override
		public AppSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so the layout parameters of the item root are not
			// applied.
			View convertView = LayoutInflater.from(context).inflate(R.layout.item_hide_apps, null);
			return new AppSelectViewHolder(convertView);
		}

		@Override
		public void onBindViewHolder(AppSelectViewHolder holder, int position) {
			AppInfo info = items.get(position);
			holder.icon.setImageBitmap(info.icon);
			holder.label.setText(info.title == null ? "" : info.title);
			holder.checkBox.setSelected(info.selected);
		}

		/**
		 * Remove the apps from this view according to the package name.
		 */
		public void removePackages(String[] packages) {
			if (packages == null || packages.length == 0) {
				return;
			}
			boolean hasHiddenAppChanged = false;
			Iterator<AppInfo> iterator = items.iterator();
			while (iterator.hasNext()) {
				AppInfo appInfo = iterator.next();
				for (String pkg : packages) {
					if (TextUtils.equals(appInfo.componentName.getPackageName(), pkg)) {
						iterator.remove();
						hasHiddenAppChanged = true;
						break;
					}
				}
			}
			if (hasHiddenAppChanged) {
				notifyDataSetChanged();
			}
		}

		// Marks the apps of the given packages as selected or not and resorts the list.
		public void updateSelection(List<AppInfo> list, boolean isHidden) {
			// For each given app only the first item with the same package is updated; the resort
			// then moves selected apps to the top.
			if (list == null || list.size() == 0) {
				return;
			}
			boolean hasSelectedChanged = false;
			for (AppInfo info : list) {
				if (info == null) {
					continue;
				}
				Iterator<AppInfo> iterator = items.iterator();
				while (iterator.hasNext()) {
					AppInfo appInfo = iterator.next();
					if (TextUtils.equals(appInfo.componentName.getPackageName(),
							info.componentName.getPackageName())) {
						hasSelectedChanged = true;
						appInfo.selected = isHidden;
						break;
					}
				}
			}
			if (hasSelectedChanged) {
				Collections.sort(items, sortComparator);
				notifyDataSetChanged();
			}
		}

		public class AppSelectViewHolder
				extends RecyclerView.ViewHolder {
			public ImageView icon;
			public TextView label;
			public ImageView checkBox;

			public AppSelectViewHolder(View itemView) {
				super(itemView);
				icon = itemView.findViewById(R.id.iv_hide_apps_icon);
				label = itemView.findViewById(R.id.text_hide_apps_label);
				checkBox = itemView.findViewById(R.id.iv_hide_apps_check);
				itemView.setOnClickListener(view -> {
					int position = AppSelectViewHolder.this.getAdapterPosition();
					// No position while the list is being replaced: the tap is ignored.
					if (position == RecyclerView.NO_POSITION) return;
					AppInfo info = AppSelectAdapter.this.items.get(position);
					// The flag and check mark change at once; toggleSelection records the app as
					// pending until commit or discard.
					info.selected = !info.selected;
					checkBox.setSelected(info.selected);
					toggleSelection(info);
				});
			}
		}
	}

}
