/*
 * Draws one expanding, fading ring around a map coordinate and then removes itself from its parent
 * layout. A ValueAnimator runs from 0 to 1000 over 800 ms with deceleration. Each update stores
 * the value as the radius in pixels and invalidates the view. onDraw then projects the coordinate
 * to the screen and lowers the stroke alpha as the ring grows. The caller must add the view to the
 * RelativeLayout it was given before calling startAnimation, because both the end and cancel
 * callbacks remove it from that layout.
 */
package io.telbetia.sdk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

import io.telbetia.sdk.R;

class ClusterAnimationView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private final MapView mapView;
    private LatLng location;
    private Paint strokePaint = new Paint();
    int radius = 0;
    ValueAnimator animator = ValueAnimator.ofInt(0, 1000);
    private final RelativeLayout parentLayout;

    public ClusterAnimationView(MapView mapView, LatLng location, RelativeLayout parentLayout) {
        super(mapView.getContext());
        this.mapView = mapView;
        this.location = location;
        this.parentLayout = parentLayout;

        strokePaint.setColor(getResources().getColor(R.color.primary));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(20f);

        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
        animator.addListener(this);

    }

    public void startAnimation() {
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The coordinate is projected again on every frame, so the ring stays on its location if
        // the map moves during the animation.
        PointF center = mapView.toScreenLocation(location);
        // Alpha falls linearly from 255 at radius 0 to 0 at radius 1000; at radius 500 integer
        // division gives 255 - 127500 / 1000 = 255 - 127 = 128.
        strokePaint.setAlpha(255 - 255 * radius / 1000);
        canvas.drawCircle(center.x, center.y, radius, strokePaint);
        super.onDraw(canvas);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The end and cancel callbacks both detach the view, so a finished or cancelled ring never
        // stays in the layout.
        parentLayout.removeView(this);

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        parentLayout.removeView(this);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        radius = (Integer) animation.getAnimatedValue();
        invalidate();
    }

}
