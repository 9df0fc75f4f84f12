/*
 * Animation subclass whose applyTransformation override throws instead of changing the
 * Transformation it receives.
 */
package com.renneza.antivirus.utility;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class Utility$AnimUtility$4 extends Animation {
    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        throw null;
    }
}
