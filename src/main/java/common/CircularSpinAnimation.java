package common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the view once round a circle of the given radius per cycle; the caller sets duration,
 * repeat and interpolator.
 */
public class CircularSpinAnimation extends Animation
{
    private final float radius;

    public CircularSpinAnimation(View view, float radius){
        this.radius = radius;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t){
        double angle = 2 * Math.PI * interpolatedTime;
        t.getMatrix().setTranslate((float) (radius * Math.cos(angle)), (float) (radius * Math.sin(angle)));
    }
}
