// Stand-in for the DragNDrop list library (com.ericharlow.DragNDrop), which no registry serves.
// Written from this app's callers, not from the library's code.
package com.ericharlow.DragNDrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be moved: a long press on a row starts a drag, a snapshot of the row
 * follows the finger, and lifting the finger drops it on the row underneath (DropListener gets
 * both positions). Releasing it past either side edge, off by more than half the list's width,
 * removes it instead (RemoveListener). The list scrolls when the finger nears its top or bottom.
 */
public class DragNDropListView extends ListView {

    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragListener dragListener;

    private final int touchSlop;
    private final Paint snapshotPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private int downX;
    private int downY;
    private int pendingPosition = INVALID_POSITION;
    private Runnable pendingLongPress;

    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private Bitmap snapshot;
    private int grabOffsetY;
    private int touchX;
    private int touchY;

    public DragNDropListView(Context context) {
        this(context, null);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragNDropListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        snapshotPaint.setAlpha(200);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    private boolean dragging() {
        return dragPosition != INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging()) {
            return true;
        }
        trackLongPress(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging()) {
            handleDrag(ev);
            return true;
        }
        trackLongPress(ev);
        return super.onTouchEvent(ev);
    }

    private void trackLongPress(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelLongPress();
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                touchX = downX;
                touchY = downY;
                pendingPosition = pointToPosition(downX, downY);
                if (pendingPosition != INVALID_POSITION) {
                    pendingLongPress = new Runnable() {
                        @Override
                        public void run() {
                            pendingLongPress = null;
                            startDrag(pendingPosition);
                        }
                    };
                    postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = (int) ev.getX();
                touchY = (int) ev.getY();
                if (Math.abs(touchX - downX) > touchSlop || Math.abs(touchY - downY) > touchSlop) {
                    cancelLongPress();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelLongPress();
                break;
            default:
                break;
        }
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        if (pendingLongPress != null) {
            removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }

    private void startDrag(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        dragPosition = position;
        dragView = row;
        grabOffsetY = downY - row.getTop();
        if (dragListener != null) {
            dragListener.onStartDrag(row);
        }
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            snapshot = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(snapshot));
        }
        row.setVisibility(View.INVISIBLE);
        // The press that started the drag must not also click or scroll the list.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, touchX, touchY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    private void handleDrag(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragListener != null) {
                    dragListener.onDrag(touchX, touchY, this);
                }
                autoScroll();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishDrag(false);
                break;
            default:
                break;
        }
    }

    private void autoScroll() {
        int edge = getHeight() / 6;
        int step = 0;
        if (touchY < edge) {
            step = -Math.max(1, (edge - touchY) / 4);
        } else if (touchY > getHeight() - edge) {
            step = Math.max(1, (touchY - (getHeight() - edge)) / 4);
        }
        if (step != 0) {
            scrollListBy(step);
        }
    }

    private void finishDrag(boolean drop) {
        int from = dragPosition;
        View row = dragView;
        dragPosition = INVALID_POSITION;
        dragView = null;
        if (snapshot != null) {
            snapshot.recycle();
            snapshot = null;
        }
        if (row != null) {
            row.setVisibility(View.VISIBLE);
            if (dragListener != null) {
                dragListener.onStopDrag(row);
            }
        }
        if (drop) {
            boolean offSide = touchX < -getWidth() / 2 || touchX > getWidth() + getWidth() / 2;
            if (offSide) {
                if (removeListener != null) {
                    removeListener.onRemove(from);
                }
            } else {
                int to = pointToPosition(Math.max(0, Math.min(getWidth() - 1, touchX)), touchY);
                if (to == AdapterView.INVALID_POSITION) {
                    to = touchY < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                if (to != AdapterView.INVALID_POSITION && dropListener != null) {
                    dropListener.onDrop(from, to);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging() && snapshot != null) {
            canvas.drawBitmap(snapshot, 0, touchY - grabOffsetY, snapshotPaint);
        }
    }
}
