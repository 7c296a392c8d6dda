package com.vn.drameza.android.redsosmobile.buttonSos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Swipe control of the alarm screen. It shows its word (android:text) on its background, and a
 * square handle follows the finger from the left edge. A swipe that carries the handle across
 * calls the listener once; a shorter one springs back and calls nothing.
 */
public class SwipeSos extends AppCompatTextView {

    /**
     * Share of the track that the handle must cross for a swipe to count.
     */
    private static final float SWIPE_DONE = 0.8f;

    public interface OnStateChangeListener {
        void onStateChange(boolean active);
    }

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStateChangeListener onStateChangeListener;
    private float downX;
    private float offset;

    public SwipeSos(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setColor(Color.argb(160, 255, 255, 255));
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float track = getWidth() - getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(event.getX() - downX, track));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean done = event.getActionMasked() == MotionEvent.ACTION_UP && track > 0
                        && event.getX() - downX >= track * SWIPE_DONE;
                offset = 0;
                invalidate();
                if (done && onStateChangeListener != null) {
                    onStateChangeListener.onStateChange(true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(offset, 0, offset + getHeight(), getHeight(), handlePaint);
    }
}
