/*
 * Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation): the easing
 * curves a chart animation can follow. Each option maps animation time 0..1 to progress 0..1.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        /** Quadratic ease-in-out: slow start, fast middle, slow end. */
        EaseInOutQuad {
            @Override
            public float getInterpolation(float t) {
                return t < 0.5f ? 2f * t * t : 1f - (-2f * t + 2f) * (-2f * t + 2f) / 2f;
            }
        };

        public abstract float getInterpolation(float t);
    }
}
