// Stand-in for TapTargetView (the served versions take only AndroidX toolbars): an overlay over the
// activity that marks the target and shows the title and description below it. A tap on the
// target calls the listener; a cancelable one also closes on a tap elsewhere.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TapTargetView extends LinearLayout {

    private final TapTarget mTarget;
    private final Listener mListener;
    private final ViewGroup mParent;
    private final Paint mTargetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static class Listener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }
    }

    TapTargetView(Context context, ViewGroup parent, TapTarget target, Listener listener) {
        super(context);
        mParent = parent;
        mTarget = target;
        mListener = listener == null ? new Listener() : listener;
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        setBackgroundColor(ContextCompat.getColor(context, target.outerCircleColor) & 0xDDFFFFFF);
        mTargetPaint.setColor(ContextCompat.getColor(context, target.targetCircleColor));
        addText(target.title, target.titleTextSize);
        addText(target.description, target.descriptionTextSize);
    }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TapTargetView view = new TapTargetView(activity, decor, target, listener);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * This stub removes the overlay at once, with no animation and no callback, unlike
     * TapTargetView, which animates it out and then calls the listener's onTargetDismissed.
     */
    public void dismiss(boolean tappedTarget) {
        mParent.removeView(this);
    }

    private void addText(CharSequence text, int sizeSp) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(ContextCompat.getColor(getContext(), mTarget.textColor));
        addView(textView);
    }

    /**
     * The target's bounds in this view's coordinates, or null while the target has no view.
     */
    private Rect getTargetBounds() {
        View view = mTarget.findView();
        if (view == null) {
            return null;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        view.getLocationInWindow(target);
        getLocationInWindow(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect bounds = getTargetBounds();
        setPadding(0, bounds == null ? 0 : bounds.bottom, 0, 0);
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect bounds = getTargetBounds();
        if (bounds != null) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    Math.max(bounds.width(), bounds.height()) / 2f, mTargetPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect bounds = getTargetBounds();
            if (bounds != null && bounds.contains((int) event.getX(), (int) event.getY())) {
                mListener.onTargetClick(this);
            } else if (mTarget.cancelable) {
                dismiss(false);
            }
        }
        return true;
    }
}
