/*
 * Contract between a drag's origin and DragController. The support flags say what the source
 * allows, and exactly one of onDropCompleted or onDropCancelled ends each drag.
 */
package mobile.core.kit;

import android.view.View;

/**
 * A view icons can be dragged from.
 */
public interface DragSource {

    boolean supportsFlingToDelete();

    boolean supportsAppInfoDropTarget();

    boolean supportsDeleteDropTarget();

    boolean supportsUninstall();

    float getIntrinsicIconScaleFactor();

    /**
     * The drag ended on target. success: the target took the item; isMove: the item left this
     * source.
     */
    void onDropCompleted(View target, DragObject d, boolean success, boolean isMove);

    /** The drag was cancelled (the touch left the window). */
    void onDropCancelled();

    /**
     * Shared by the controller, the source and the targets for one drag; a new one is made at each
     * startDrag.
     */
    class DragObject {
        /**
         * Last finger position in the drag layer's touch coordinates, updated on every move.
         */
        public int x;
        public int y;
        public DragSource dragSource;
        public Object dragInfo;
        /** Set at the drop: the target under the finger took the item. */
        public boolean dropAccepted;
        /** Set when the drag ends outside the window (cancelled). */
        public boolean outside;
        /** Whether the source shows the dragged item again at its old place. */
        public boolean restoreView = true;
    }
}
