/*
 * Shows the hidden apps as a four-column vertical grid and lets the user drag one out of the panel
 * to unhide it. loadHiddenApps reads the list from the launcher's provider on a worker thread,
 * sorts it by sortOrder, then posts it to the adapter on the UI thread. A long press on an icon
 * starts a launcher drag with this view as source, and the icon's cell stays invisible until
 * onDragEnd. A completed move drop elsewhere unhides the app and logs an event, while a tap on
 * empty grid space closes the panel. Model callbacks add or remove grid items by package name.
 */
package com.renrafen.launcher.hideapp.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.launcher.BubbleTextView;
import com.renrafen.launcher.DeleteDropTarget;
import com.renrafen.launcher.Launcher;
import com.renrafen.launcher.LauncherModel;
import com.renrafen.launcher.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobile.core.kit.AppInfo;
import mobile.core.kit.DeviceProfile;
import mobile.core.kit.DragController;
import mobile.core.kit.DragSource;
import mobile.core.kit.DropTarget;
import mobile.core.kit.HideAppsManager;
import mobile.core.kit.UserHandle;
import app.analytics.EventLogger;
import mobile.core.kit.compat.AppActivityInfo;
import mobile.core.kit.compat.UserKey;

/**
 * Acts at once as the grid, the touch and long-click listener of each icon, and the drag source
 * and drop target that the launcher's drag controller calls back. The flags dragging and
 * dragExited carry the state of the current drag between these callbacks.
 */
public class HideAppsContentView extends RecyclerView
		implements View.OnLongClickListener, View.OnTouchListener,
		DropTarget, DragSource, DragController.DragListener,
		LauncherModel.Callbacks {

	public interface OnLoadedListener {
		void onLoaded();
	}

	// True while an icon of this view is being dragged.
	public boolean dragging = false;
	// True once the drag has left this view.
	public boolean dragExited = false;
	/**
	 * Set on each ACTION_DOWN in onTouch, in the coordinates of the touched icon, and handed to
	 * startDrag when a long press begins.
	 */
	public final Point touchPoint = new Point();
	/**
	 * The FrameLayout that wraps the dragged icon; it is hidden while the drag runs and shown
	 * again and cleared in onDragEnd.
	 */
	public View draggedView;
	public HideAppsAdapter adapter;
	/**
	 * Built by initComparator and used by loadHiddenApps on its worker thread.
	 */
	public Comparator<HideAppItem> sortComparator;
	public GestureDetectorCompat gestureDetector;
	public Launcher launcher;
	public OnLoadedListener loadedListener;

	public HideAppsContentView(Context context) {
		this(context, null);
	}

	@Override
	public void onDragStart(DragSource.DragObject dragObject) {
		setBackgroundResource(R.drawable.hide_apps_content_drag);
	}

	@Override
	public float getIntrinsicIconScaleFactor() {
		DeviceProfile deviceProfile = launcher.getDeviceProfile();
		// Icon width over height, for example 80 / 100 gives 0.8; the float cast keeps the
		// fraction that int division would drop.
		return (float) deviceProfile.iconWidthPx / deviceProfile.iconHeightPx;
	}

	public int getItemCount() {
		return adapter == null ? 0 : adapter.getItemCount();
	}

	@Override
	public boolean onLongClick(View v) {
		// Every guard returns false, so the event is not consumed and the view's normal long-click
		// handling goes on.
		if (!v.isInTouchMode()) {
			return false;
		}

		if (!launcher.isInteractive() || launcher.getDragLayer().isDragInProgress()) {
			return false;
		}

		if (!launcher.isHideAppsAllowed()) {
			return false;
		}

		// Blocks a second drag while one from this view is still running.
		if (dragging) {
			return false;
		}

		if (v instanceof BubbleTextView) {
			// Registers this view with the drag controller before the drag starts so that the
			// controller's later drag callbacks reach it.
			launcher.getDragController().addDragListener(this);
			launcher.getDragController().addDragSource(this);
			launcher.getDragLayer().startDrag(v, touchPoint, this, false);
			setBackgroundResource(R.drawable.hide_apps_content_drag);
			// The icon's parent is the wrapper built in onCreateViewHolder; hiding it leaves an
			// empty cell where the dragged icon was.
			draggedView = (View) v.getParent();
			draggedView.setVisibility(INVISIBLE);
			dragging = true;
		}
		// Returns false even after a drag has started.
		return false;
	}

	@Override
	public void onDragStarted(DropTarget source, Object info, int dragAction) {
		// Ignores drags begun by other sources.
		if (source == this) {
			dragging = true;
		}
	}

	@Override
	public void onDragEnter(DragSource.DragObject dragObject) {

	}

	@Override
	public void onDragOver(DragSource.DragObject dragObject) {

	}

	@Override
	public void onDragMove(DragSource.DragObject dragObject, PointF currentPoint) {

	}

	@Override
	public void onDragExit(DragSource.DragObject d) {
		String info = "onDragExit: " + d.outside + "__" + d.dropAccepted;
		dragExited = true;
		// Leaving with no accepted drop and not outside closes the panel; in both branches the
		// drag background is cleared.
		if (!d.dropAccepted && !d.outside) {
			setBackgroundResource(R.drawable.hide_apps_content_normal);
			launcher.closeHideAppsPanel(true);
		} else {
			setBackgroundResource(R.drawable.hide_apps_content_normal);
		}
	}

	@Override
	public boolean acceptsDrop() {
		// True only from the start of this view's drag until the drag first leaves the view.
		return dragging && !dragExited;
	}

	@Override
	public boolean acceptDrop(DragSource.DragObject dragObject) {
		return false;
	}

	@Override
	public boolean supportsFlingToDelete() {
		return false;
	}

	@Override
	public boolean supportsAppInfoDropTarget() {
		return false;
	}

	@Override
	public boolean supportsDeleteDropTarget() {
		return false;
	}

	@Override
	public boolean isDropTargetVisible() {
		return false;
	}

	@Override
	public boolean supportsUninstall() {
		return false;
	}

	@Override
	public void onDragEnd() {
		// Cleanup that needs an active drag runs once, because dragging is reset; the hidden cell
		// is restored separately, so it reappears even when dragging is already false.
		if (dragging) {
			dragging = false;
			setBackgroundResource(R.drawable.hide_apps_content_normal);

			launcher.getDragController().removeDropTarget(this);
			launcher.getDragController().removeDragListener(this);
		}
		if (draggedView != null) {
			draggedView.setVisibility(View.VISIBLE);
			draggedView = null;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the down point is kept; returning false lets the icon still receive click and
			// long-click.
			touchPoint.set((int) event.getX(), (int) event.getY());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap outside of any icon closes the panel.
		if (gestureDetector.onTouchEvent(event)) {
			// No child under the tap means empty space was tapped; other events fall through to
			// RecyclerView scrolling.
			View view = findChildViewUnder(event.getX(), event.getY());
			if (view == null) {
				launcher.closeHideAppsPanel(true);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onDropCompleted(View target, DragSource.DragObject d, boolean success, boolean isMove) {
		String info = "onDropCompleted : " + success + "__" + isMove;
		// Reset so that acceptsDrop can be true again in the next drag.
		dragExited = false;

		// The workspace is shown unless the drop was a failed move onto the drag layer or a
		// DeleteDropTarget; for example success false, isMove true and target equal to the drag
		// layer keeps the panel in place.
		if (success ||
				!isMove ||
				(target != launcher.getDragLayer() && !(target instanceof DeleteDropTarget))) {
			launcher.animateToWorkspace(true, 300, null);
		}

		launcher.setDropPending(false);

		// A drop that is not a move keeps the source view unrestored; a move of an AppInfo unhides
		// that app and logs the event with type drag.
		if (!isMove) {
			d.restoreView = false;
		} else if (d.dragInfo instanceof AppInfo) {
			HideAppsManager.getInstance().getHelper().unhideApp(launcher, (AppInfo) d.dragInfo);
			Map<String, String> map = new HashMap<>();
			map.put("type", "drag");
			EventLogger.logEvent("remove_hide_app", map);
		}
	}

	@Override
	public void onDropCancelled() {

	}

	@Override
	public void onDragExitComplete() {

	}

	/**
	 * Called from the constructor after launcher is set, since the adapter, layout manager and
	 * click handler all use it.
	 */
	public final void initView() {
		setOverScrollMode(OVER_SCROLL_NEVER);
		setHasFixedSize(true);
		// A null list gives an adapter with no items until loadHiddenApps fills it.
		adapter = new HideAppsAdapter(launcher, null);
		GridLayoutManager layoutManager = new GridLayoutManager(launcher, 4);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		setLayoutManager(layoutManager);
		setAdapter(adapter);
		// This view is the touch and long-click listener for every icon, which is how touchPoint
		// is recorded and drags begin.
		adapter.setItemListeners(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag instanceof AppInfo) {
					((AppInfo) tag).sourceContainer = "hide_apps";
				}
				launcher.onClick(v);
			}
		}, this);
		setBackgroundResource(R.drawable.hide_apps_content_normal);
		initComparator();
		gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	public final void initComparator() {
		sortComparator = new Comparator<HideAppItem>() {
			@Override
			public int compare(HideAppItem first, HideAppItem second) {
				// Ascending order, so an item with sortOrder 3 is placed before one with 7.
				return Long.compare(first.sortOrder, second.sortOrder);
			}
		};
	}

	public HideAppsContentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HideAppsContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The view must be created with a Launcher as its Context; any other Context makes this
		// cast throw ClassCastException.
		this.launcher = (Launcher) context;
		initView();
	}

	@Override
	public void addApps(List<AppInfo> list) {
		if (adapter != null) {
			adapter.addApps(list);
		}
	}

	@Override
	public void removePackages(String[] packages) {
		if (adapter != null) {
			adapter.removePackages(packages);
		}
	}

	@Override
	public void removeApps(List<AppInfo> list) {
		if (adapter != null) {
			adapter.removeApps(list);
		}
	}

	@Override
	public void getHitRectRelativeToDragLayer(Rect outRect) {
		// Takes the parent's hit rectangle but this view's height; a parent whose top is 200 and a
		// view 600 pixels tall give a bottom of 800.
		ViewGroup parentPanel = (ViewGroup) getParent();

		if (parentPanel != null) {
			parentPanel.getHitRect(outRect);
			outRect.bottom = outRect.top + (getBottom() - getTop());
		} else {
			getHitRect(outRect);
		}
		String info = "getHitRectRelativeToDragLayer : " + (parentPanel != null) + "__" + (dragging && !dragExited) + outRect.toString();
	}

	public void loadApps() {
		loadHiddenApps();
	}

	public final void loadHiddenApps() {
		// The provider query and sort run off the UI thread; the result is applied through post
		// because adapter changes and the loaded callback must run on the UI thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				final List<HideAppItem> apps =
						launcher.getHideAppsProvider().getHiddenApps(launcher);
				Collections.sort(apps, sortComparator);
				post(new Runnable() {
					public void run() {
						adapter.setApps(apps);
						if (loadedListener != null) {
							// Called only after the adapter holds the new list.
							loadedListener.onLoaded();
						}
					}
				});
			}
		});
		thread.start();
	}

	public void setOnLoadedListener(OnLoadedListener listener) {
		this.loadedListener = listener;
	}

	/**
	 * An AppInfo with the position it takes in the hidden-apps grid.
	 */
	public static class HideAppItem extends AppInfo {
		public long sortOrder;

		public HideAppItem(Context context, AppActivityInfo appActivityInfo, UserKey key, UserHandle userHandle) {
			super(context, appActivityInfo, key, userHandle);
		}

		public HideAppItem(AppInfo info) {
			super(info);
		}
	}

	/**
	 * Owns the list shown in the grid; each cell is a FrameLayout that wraps one BubbleTextView.
	 */
	public class HideAppsAdapter extends RecyclerView.Adapter<HideAppsAdapter.AppIconViewHolder> {
		public Context context;
		public List<HideAppItem> items = new ArrayList<HideAppItem>();
		public OnTouchListener touchListener;
		public OnClickListener clickListener;
		public OnLongClickListener longClickListener;

		public HideAppsAdapter(Context context, List<HideAppItem> items) {
			this.context = context;
			if (items != null) {
				this.items.addAll(items);
			}
		}

		public void setItemListeners(OnTouchListener touchListener,
									 OnClickListener clickListener,
									 OnLongClickListener longClickListener) {
			this.touchListener = touchListener;
			this.clickListener = clickListener;
			this.longClickListener = longClickListener;
		}

		public void removeApps(List<AppInfo> list) {
			// For each given app only the first item with the same package is removed, and the
			// grid refreshes only if something was removed.
			if (list == null || list.size() == 0) {
				return;
			}
			boolean hasChanged = false;
			for (AppInfo info : list) {
				if (info == null) {
					continue;
				}
				Iterator<HideAppItem> iterator = items.iterator();
				while (iterator.hasNext()) {
					AppInfo appInfo = iterator.next();
					if (appInfo != null) {
						if (TextUtils.equals(appInfo.componentName.getPackageName(),
								info.componentName.getPackageName())) {
							hasChanged = true;
							iterator.remove();
							break;
						}
					}
				}
			}
			if (hasChanged) {
				notifyDataSetChanged();
			}
		}

		public void setApps(List<HideAppItem> items) {
			this.items.clear();
			// Copies the contents of the given list; null or empty just clears the grid.
			if (items != null && !items.isEmpty()) {
				this.items.addAll(items);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public AppIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.all_apps_icon, parent, false);
			final BubbleTextView icon = (BubbleTextView) view;
			icon.setOnTouchListener(touchListener);
			icon.setOnClickListener(clickListener);
			icon.setOnLongClickListener(longClickListener);
			ViewConfiguration.get(parent.getContext());
			// Uses the system long-press timeout for the icon.
			icon.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
			icon.setFocusable(true);
			FrameLayout frameLayout = new FrameLayout(context);
			frameLayout.addView(icon, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
			));
			return new AppIconViewHolder(frameLayout);
		}

		@Override
		public void onBindViewHolder(AppIconViewHolder holder, int position) {
			AppInfo item = items.get(position);
			BubbleTextView icon = holder.icon;
			// A null entry keeps its cell but hides it with GONE.
			if (item == null) {
				holder.itemView.setVisibility(GONE);
			} else {
				holder.itemView.setVisibility(VISIBLE);
				if (item instanceof AppInfo) {
					icon.applyFromAppInfo(item);
				}
			}
		}

		/**
		 * Remove the hidden apps from this view according to the package name.
		 */
		public void removePackages(String[] packages) {
			// Removes each item whose package is in the array; items a, b, a with packages {a}
			// leave only b.
			if (packages == null || packages.length == 0) {
				return;
			}
			boolean hasHiddenAppChanged = false;
			Iterator<HideAppItem> iterator = items.iterator();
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

		/**
		 * Add the new hidden apps that are not in this view yet.
		 * Update sortOrder for every new item and add it to the list.
		 * If new item is added, call {@link #notifyDataSetChanged()} to update the UI.
		 */
		public void addApps(List<AppInfo> list) {
			// The duplicate test looks only at items already in the grid; new entries of the same
			// call are gathered apart and appended together.
			if (list == null || list.size() == 0) {
				return;
			}
			boolean hasHiddenAppChanged = false;
			List<HideAppItem> newHiddenApps = new ArrayList<HideAppItem>();
			for (final AppInfo appInfo : list) {
				if (appInfo == null) {
					continue;
				}
				// To avoid add the duplicate hidden apps to this list.
				boolean alreadyHidden = false;
				for (HideAppItem hiddenApp : items) {
					if (TextUtils.equals(hiddenApp.componentName.getPackageName(), appInfo.componentName.getPackageName())) {
						alreadyHidden = true;
						break;
					}
				}
				if (!alreadyHidden) {
					HideAppItem newHiddenApp = new HideAppItem(appInfo);
					// We should update the sortOrder for every hidden app.
					newHiddenApp.sortOrder = launcher.getHideAppsProvider().getSortOrder(launcher, newHiddenApp);
					newHiddenApps.add(newHiddenApp);
					hasHiddenAppChanged = true;
				}
			}
			if (hasHiddenAppChanged) {
				// New items are appended at the end without resorting, whatever their sortOrder.
				items.addAll(newHiddenApps);
				notifyDataSetChanged();
			}
		}

		public class AppIconViewHolder extends RecyclerView.ViewHolder {

			public BubbleTextView icon;

			public AppIconViewHolder(View view) {
				super(view);
				icon = view.findViewById(R.id.icon);
			}

		}
	}
}
