/*
 * Tracks a single drag in dragObject and lastTarget. startDrag announces the drag to the listeners
 * and to every drop target. Touch moves then recompute the target under the finger and send enter,
 * over, move and exit calls, and the up event drops. Both drop and cancelDrag end in endDrag,
 * which clears the state and tells the listeners, so a new drag can start. Listener and target
 * lists are copied before callbacks are sent to them.
 */
package mobile.core.kit;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.renrafen.launcher.Launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one drag at a time: follows the finger over the registered drop targets and, at the drop,
 * tells the source where its item went. A drop on no target lands on the drag layer (the home),
 * which takes it.
 */
public class DragController {

    public interface DragListener {
        void onDragStart(DragSource.DragObject dragObject);

        void onDragEnd();
    }

    /**
     * The only drag action passed to onDragStarted.
     */
    public static final int DRAG_ACTION_MOVE = 0;

    private final Launcher launcher;
    private final List<DropTarget> dropTargets = new ArrayList<>();
    private final List<DragListener> listeners = new ArrayList<>();
    /**
     * Reused for every hit test, so finding a target allocates no Rect.
     */
    private final Rect hitRect = new Rect();
    private DragSource.DragObject dragObject;
    /**
     * The target the finger was last over, or null for none; move() compares against it to tell
     * entering and leaving from moving within one target.
     */
    private DropTarget lastTarget;

    public DragController(Launcher launcher) {
        this.launcher = launcher;
    }

    public void addDragListener(DragListener listener) {
        // Duplicates are ignored, so a listener is told once per event.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeDragListener(DragListener listener) {
        listeners.remove(listener);
    }

    public void addDropTarget(DropTarget target) {
        if (!dropTargets.contains(target)) dropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    /**
     * A source that is also a drop target can take its own drags back: it joins the drop targets.
     */
    public void addDragSource(DragSource source) {
        if (source instanceof DropTarget) addDropTarget((DropTarget) source);
    }

    public boolean isDragging() {
        return dragObject != null;
    }

    public DragSource.DragObject getDragObject() {
        return dragObject;
    }

    public void startDrag(DragSource source, Object dragInfo, int x, int y) {
        DragSource.DragObject d = new DragSource.DragObject();
        d.dragSource = source;
        d.dragInfo = dragInfo;
        // Set before the listeners run, so isDragging() is already true inside onDragStart.
        dragObject = d;
        for (DragListener l : new ArrayList<>(listeners)) l.onDragStart(d);
        // Targets hear of a source only when the source is itself a target; otherwise they get
        // null.
        DropTarget from = source instanceof DropTarget ? (DropTarget) source : null;
        for (DropTarget t : new ArrayList<>(dropTargets)) t.onDragStarted(from, dragInfo, DRAG_ACTION_MOVE);
        // The first move at the touch point sends onDragEnter to the target there, since
        // lastTarget is null after the previous drag ended.
        move(x, y);
    }

    /** Touch events of the drag layer while a drag runs. */
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a drag the event is left to others by returning false; during a drag every event
        // is consumed.
        if (dragObject == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                move((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The up position is applied first, so the drop goes to the target under the final
                // point.
                move((int) ev.getX(), (int) ev.getY());
                drop();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    private void move(int x, int y) {
        DragSource.DragObject d = dragObject;
        d.x = x;
        d.y = y;
        DropTarget target = findTarget(x, y);
        // Crossing into another target: the old one gets exit and exit-complete, and the new one
        // gets enter. No over or move call is sent for that crossing event.
        if (target != lastTarget) {
            if (lastTarget != null) {
                lastTarget.onDragExit(d);
                lastTarget.onDragExitComplete();
            }
            if (target != null) target.onDragEnter(d);
            lastTarget = target;
        } else if (target != null) {
            target.onDragOver(d);
            target.onDragMove(d, new PointF(x, y));
        }
    }

    private DropTarget findTarget(int x, int y) {
        // Walks from the last registered target to the first, so a later one wins where hit rects
        // overlap. For example, if two targets both hold (10, 20), the one added second is
        // returned.
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget t = dropTargets.get(i);
            t.getHitRectRelativeToDragLayer(hitRect);
            // A target that does not accept drops is skipped even when the point is inside it, so
            // a target under it can still be found.
            if (t.acceptsDrop() && hitRect.contains(x, y)) return t;
        }
        return null;
    }

    private void drop() {
        DragSource.DragObject d = dragObject;
        DropTarget target = lastTarget;
        // Marks a drop as pending on the launcher before the source hears of the drop.
        launcher.setDropPending(true);
        // With no target under the finger, the drag layer stands in as the target, and the drop
        // counts as accepted and as a move.
        if (target == null) {
            d.dropAccepted = true;
            d.dragSource.onDropCompleted(launcher.getDragLayer(), d, true, true);
        } else {
            // The target decides; it then gets an exit, since no further move will reach it.
            d.dropAccepted = target.acceptDrop(d);
            target.onDragExit(d);
            // isMove is false only when the source dropped onto itself.
            d.dragSource.onDropCompleted((View) target, d, d.dropAccepted, target != d.dragSource);
        }
        endDrag();
    }

    public void cancelDrag() {
        // Returns when no drag runs, so repeated cancels do nothing.
        if (dragObject == null) return;
        // Marks the drag as ended outside before the source hears onDropCancelled.
        dragObject.outside = true;
        // Only onDragExit is sent here, not onDragExitComplete.
        if (lastTarget != null) lastTarget.onDragExit(dragObject);
        dragObject.dragSource.onDropCancelled();
        endDrag();
    }

    private void endDrag() {
        dragObject = null;
        lastTarget = null;
        for (DragListener l : new ArrayList<>(listeners)) l.onDragEnd();
        // Requests a redraw of the drag layer once the state is cleared.
        launcher.getDragLayer().invalidate();
    }
}
