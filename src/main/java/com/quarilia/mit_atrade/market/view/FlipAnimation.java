/*
 * Rotates the animated view about the Y axis with a Camera, from 0 degrees at the start to 90
 * degrees at the end, so the view turns edge-on as the animation finishes.
 */
package com.quarilia.mit_atrade.market.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {

    private Camera camera = new Camera();
    // 深度
    float              depth = 10.0f;

    @Override
    protected final void applyTransformation(float interpolatedTime, final Transformation t){
        final Matrix matrix = t.getMatrix();
        camera.save();

        // 绕Y轴旋转
        final float deg = 90.0f * interpolatedTime;
        camera.rotateY(-deg);

        // 取得变换后的矩阵(Matrix)
        camera.getMatrix(matrix);
        camera.restore();

        // The two translations move the rotation axis to x = 90 pixels rather than the view's left
        // edge; at interpolatedTime 0.5 the view is turned 45 degrees about that line.
        matrix.preTranslate(-90.0f, 0);
        matrix.postTranslate(90.0f, 0);
    }
}
