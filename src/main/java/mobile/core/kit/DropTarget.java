/*
 * Callbacks a target receives from DragController over one drag: onDragStarted at the start,
 * enter, over and move while the finger is inside, exit on leaving or at the drop, and acceptDrop
 * once at the drop.
 */
package mobile.core.kit;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A view that items can be dropped on. The drag controller looks for the topmost registered target
 * whose hit rect holds the finger and that acceptsDrop().
 */
public interface DropTarget {

    /** A drag started from source (null when the source is no drop target). */
    void onDragStarted(DropTarget source, Object info, int dragAction);

    boolean acceptsDrop();

    /** Called at the drop: true when this target takes the item. */
    boolean acceptDrop(DragSource.DragObject dragObject);

    void onDragEnter(DragSource.DragObject dragObject);

    void onDragOver(DragSource.DragObject dragObject);

    void onDragMove(DragSource.DragObject dragObject, PointF currentPoint);

    void onDragExit(DragSource.DragObject dragObject);

    void onDragExitComplete();

    boolean isDropTargetVisible();

    /**
     * Fills outRect in the drag layer's coordinates; the controller tests the finger point against
     * it.
     */
    void getHitRectRelativeToDragLayer(Rect outRect);
}
