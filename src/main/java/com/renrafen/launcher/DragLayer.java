/*
 * A FrameLayout that becomes the touch target of a drag. startDrag hands the item to the
 * DragController, onInterceptTouchEvent then takes every event from the children, and dispatchDraw
 * paints the icon at the controller's drag position. setup must run before any touch or draw,
 * since all of these read dragController.
 */
package com.renrafen.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import mobile.core.kit.AppInfo;
import mobile.core.kit.DragController;
import mobile.core.kit.DragSource;

/**
 * The launcher's root view. While a drag runs it takes the touch events, hands them to the drag
 * controller and draws the dragged icon under the finger.
 */
public class DragLayer extends FrameLayout {

    private DragController dragController;
    private Bitmap dragBitmap;
    private final Point dragOffset = new Point();

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(DragController controller) {
        dragController = controller;
    }

    public boolean isDragInProgress() {
        return dragController.isDragging();
    }

    /**
     * Starts dragging v (an icon whose tag is the dragged item), held at touchPoint inside it.
     * Accessible drags are run the same way.
     */
    public void startDrag(View v, Point touchPoint, DragSource source, boolean accessible) {
        Rect r = new Rect();
        v.getDrawingRect(r);
        // Converts the view's rect into this layer's coordinates, which are the ones the
        // controller and the drawing use.
        offsetDescendantRectToMyCoords(v, r);
        Object info = v.getTag();
        // An item other than an AppInfo is dragged without any image.
        dragBitmap = info instanceof AppInfo ? ((AppInfo) info).icon : null;
        dragOffset.set(touchPoint.x, touchPoint.y);
        // For example, an icon at (100, 300) grabbed at (20, 30) starts the drag at (120, 330).
        // dispatchDraw subtracts the same offset, so the grabbed point stays under the finger.
        dragController.startDrag(source, info, r.left + touchPoint.x, r.top + touchPoint.y);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a drag runs, the children get no events, so the icons underneath cannot click or
        // long-press.
        return isDragInProgress() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController.onTouchEvent(ev)) {
            // The layer is redrawn after each handled event, so the icon follows the finger.
            invalidate();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The icon is drawn after the children so that it sits on top, and nothing is drawn once
        // getDragObject returns null.
        super.dispatchDraw(canvas);
        DragSource.DragObject d = dragController.getDragObject();
        if (d != null && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, d.x - dragOffset.x, d.y - dragOffset.y, null);
        }
    }
}
