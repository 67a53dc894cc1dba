/*
 * Shows a front drawable and a back drawable and toggles between them on each click, either at
 * once or through a 180-degree flip animation. init reads the shared resource defaults and the
 * styled attributes, and takes the front side from whatever drawable the ImageView constructor
 * already set. When animated, onClick hands the next drawable to FlipAnimation, which swaps it in
 * halfway through the turn. The optional FlipListener is told when each animated flip starts and
 * ends.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.quarilia.mit_atrade.ResourceIds;
import com.sxjl.xsjy.fts.R;

public class WidgetFlipImageView extends ImageView implements View.OnClickListener, Animation.AnimationListener{

    /**
     * These defaults are static, so they are shared by all instances and overwritten from
     * resources each time any instance runs init.
     */
    private static int defaultDuration;
    private static int defaultRotations;
    private static boolean defaultAnimated;
    private static boolean defaultFlipped;
    private static final Interpolator defaultInterpolator = new DecelerateInterpolator();
    private boolean rotateXEnabled;
    private boolean rotateYEnabled;
    private boolean rotateZEnabled;
    private Drawable backDrawable;
    private Drawable frontDrawable;
    private FlipAnimation flipAnimation;
    private FlipListener flipListener;
    private boolean flipped;
    private boolean animated;

    public static interface FlipListener{
        void onFlipStart();

        void onFlipEnd();
    }

    public WidgetFlipImageView(Context context){
        super(context);
        init(context, null, 0);
    }

    public WidgetFlipImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WidgetFlipImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        defaultDuration = context.getResources().getInteger(R.integer.default_fiv_duration);
        defaultRotations = context.getResources().getInteger(R.integer.default_fiv_rotations);
        defaultAnimated = context.getResources().getBoolean(R.bool.default_fiv_isAnimated);
        defaultFlipped = context.getResources().getBoolean(R.bool.default_fiv_isFlipped);

        int resId;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.FlipImageView, defStyle, 0);
        // The indices are positions in the FlipImageView styleable array: 0 back drawable, 1
        // duration, 2 interpolator, 3 rotation axes, 4 animated, 5 flipped.
        animated = typedArray.getBoolean(4, defaultAnimated);
        flipped = typedArray.getBoolean(5, defaultFlipped);
        backDrawable = typedArray.getDrawable(0);
        int duration = typedArray.getInt(1, defaultDuration);
        resId = typedArray.getResourceId(2, 0);
        // A resource id of 0 means no interpolator was given, so the shared decelerate
        // interpolator is used.
        Interpolator interpolator = resId > 0 ? AnimationUtils.loadInterpolator(context, resId) : defaultInterpolator;
        int rotations = typedArray.getInteger(3, defaultRotations);
        // The rotations value is a bitmask: 1 is the X axis, 2 is Y and 4 is Z. For example, 3
        // turns the view about both X and Y.
        rotateXEnabled = (rotations & 0x01) != 0;
        rotateYEnabled = (rotations & 0x02) != 0;
        rotateZEnabled = (rotations & 0x04) != 0;
        // This must be read before the setImageDrawable call below, which may replace the current
        // drawable with the back one.
        frontDrawable = getDrawable();
        flipAnimation = new FlipAnimation();
        flipAnimation.setAnimationListener(this);
        flipAnimation.setInterpolator(interpolator);
        flipAnimation.setDuration(duration);
        setOnClickListener(this);
        // A view that starts flipped shows its back drawable first.
        setImageDrawable((flipped) ? backDrawable : frontDrawable);
        typedArray.recycle();
    }

    public final void setFlipListener(FlipListener flipListener){
        this.flipListener = flipListener;
    }

    @Override
    public void onAnimationStart(Animation animation){
        if(flipListener != null){
            flipListener.onFlipStart();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation){
        if(flipListener != null){
            flipListener.onFlipEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation){
    }

    @Override
    public void onClick(View v){
        if(animated){
            // In animated mode the drawable is not set here, because FlipAnimation applies it at
            // the halfway point.
            flipAnimation.setNextDrawable((flipped) ? frontDrawable : backDrawable);
            startAnimation(flipAnimation);
        }else{
            setImageDrawable((flipped) ? frontDrawable : backDrawable);
        }
        // The flag is toggled after the flip starts, so it already names the new side while the
        // animation is still running.
        flipped = !flipped;
    }

    /**
     * Rotates the view by 180 degrees and swaps in the next drawable halfway through.
     */
    public final class FlipAnimation extends Animation{

        private Camera camera;
        private float centerX;
        private float centerY;
        private Drawable nextDrawable;
        private boolean forward, swapped;

        public FlipAnimation(){
            forward = true;
            // Fill-after keeps the last frame's transform, which at time 1 is a rotation of 0
            // degrees, so the view ends level.
            setFillAfter(true);
        }

        public final void setNextDrawable(Drawable drawable){
            nextDrawable = drawable;
            // Clearing swapped lets the next run swap the drawable exactly once.
            swapped = false;
        }

        @Override
        public final void initialize(int width, int height, int width2, int height2){
            super.initialize(width, height, width2, height2);
            camera = new Camera();
            // The pivot is the view centre, found with integer division, so a width of 101 gives
            // 50.
            centerX = width / 2;
            centerY = height / 2;
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation transformation){
            // Tracing the angle: at time 0.25 degrees is 45. At 0.75 it is 135, and after
            // subtracting 180 it is -45, so the second half turns from -90 back to 0 and the new
            // drawable is never shown mirrored.
            final double angle = Math.PI * interpolatedTime;
            float degrees = (float) (180.0 * angle / Math.PI);
            if(interpolatedTime >= 0.5F){
                degrees -= 180.f;
                if(!swapped){
                    setImageDrawable(nextDrawable);
                    swapped = true;
                }
            }
            if(forward){
                degrees = -degrees;
            }
            final Matrix matrix = transformation.getMatrix();
            camera.save();
            // The camera is pushed back by 150·sin(angle). This is 0 at both ends and 150 at the
            // halfway point, so the view shrinks as it turns edge-on.
            camera.translate(0.0f, 0.0f, (float) (150.0 * Math.sin(angle)));
            camera.rotateX(rotateXEnabled ? degrees : 0.0f);
            camera.rotateY(rotateYEnabled ? degrees : 0.0f);
            camera.rotateZ(rotateZEnabled ? degrees : 0.0f);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving to the centre before the camera matrix and back after it makes the rotation
            // pivot on the view centre rather than the top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

}
