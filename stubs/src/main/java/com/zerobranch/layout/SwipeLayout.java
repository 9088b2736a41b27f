// Stand-in for com.zerobranch.layout.SwipeLayout, which no registry here serves. A layout that
// reports a horizontal swipe across a third of its width to its listener.
package com.zerobranch.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    /** The finger moved to the left. */
    public static final int LEFT = 1;
    /** The finger moved to the right. */
    public static final int RIGHT = 2;

    /**
     * onClose is never called in this stub, and the layout moves nothing while the finger drags,
     * whereas the library's layout slides its content and reports closing.
     */
    public interface SwipeActionsListener {
        void onOpen(int direction, boolean isContinuous);

        void onClose();
    }

    private SwipeActionsListener listener;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnActionsListener(SwipeActionsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && isSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && isSwipe(event) && listener != null) {
            float dx = event.getX() - downX;
            listener.onOpen(dx < 0 ? LEFT : RIGHT, Math.abs(dx) >= getWidth() / 2f);
        }
        return true;
    }

    private boolean isSwipe(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        return dx > getWidth() / 3f && dx > Math.abs(event.getY() - downY);
    }
}
