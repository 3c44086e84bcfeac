/*
 * Listens to the drag controller and shows itself only while an AppInfo is dragged from a
 * DragSource whose supportsDeleteDropTarget is true. The active flag then gates both acceptsDrop
 * and isDropTargetVisible. A drop launches the system uninstall screen for the app's package and
 * reports the drop as not accepted.
 */
package com.renrafen.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import mobile.core.kit.AppInfo;
import mobile.core.kit.DragController;
import mobile.core.kit.DragSource;
import mobile.core.kit.DropTarget;

/**
 * The uninstall zone at the top of the home, shown while an app is dragged from a source that
 * supports it. A drop there asks the system to uninstall the app; the drop itself is not taken, the
 * app goes when its package is removed.
 */
public class DeleteDropTarget extends TextView implements DropTarget, DragController.DragListener {

    /**
     * Set for each drag by onDragStarted and cleared by onDragEnd. While it is false, the
     * controller sees neither a visible target nor a drop.
     */
    private boolean active;

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDragStarted(DropTarget source, Object info, int dragAction) {
        // A drag of anything other than an AppInfo keeps the zone hidden, which is what makes the
        // AppInfo cast in acceptDrop hold.
        active = source instanceof DragSource && ((DragSource) source).supportsDeleteDropTarget()
                && info instanceof AppInfo;
        setVisibility(active ? VISIBLE : GONE);
    }

    @Override
    public void onDragStart(DragSource.DragObject dragObject) {
    }

    @Override
    public void onDragEnd() {
        // Clearing the flag here means the next drag starts hidden until onDragStarted decides
        // again.
        active = false;
        setVisibility(GONE);
    }

    @Override
    public boolean acceptsDrop() {
        return active;
    }

    @Override
    public boolean acceptDrop(DragSource.DragObject d) {
        String pkg = ((AppInfo) d.dragInfo).componentName.getPackageName();
        // ACTION_DELETE with a package: URI opens the system uninstall confirmation. This view's
        // context is the Launcher activity, as the cast in getHitRectRelativeToDragLayer relies
        // on, so no new-task flag is needed.
        getContext().startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null)));
        // Returning false leaves the item with its source. If the user confirms, the
        // package-removed broadcast makes Launcher rebuild the home.
        return false;
    }

    @Override
    public void onDragEnter(DragSource.DragObject d) {
        // The pressed state is the only feedback that the dragged icon is over the zone.
        setPressed(true);
    }

    @Override
    public void onDragExit(DragSource.DragObject d) {
        setPressed(false);
    }

    /**
     * Moving over the zone and leaving it completely need no handling beyond the pressed state.
     */
    @Override
    public void onDragOver(DragSource.DragObject d) {
    }

    @Override
    public void onDragMove(DragSource.DragObject d, PointF currentPoint) {
    }

    @Override
    public void onDragExitComplete() {
    }

    @Override
    public boolean isDropTargetVisible() {
        return active;
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        // The drawing rect is in this view's own coordinates. It is shifted into the drag layer's
        // coordinates so the controller can compare it with touch points.
        getDrawingRect(outRect);
        ((Launcher) getContext()).getDragLayer().offsetDescendantRectToMyCoords(this, outRect);
    }
}
