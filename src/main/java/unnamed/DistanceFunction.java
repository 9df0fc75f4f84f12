/*
 * Objective handed to a minimum search over a Cubic: a(t) evaluates the curve at t, offsets the
 * point by the measurer's a and b fields, derives a value from that offset less angleOffset, and
 * returns how far it lies from targetLength.
 */
package unnamed;

import androidx.graphics.shapes.AngleMeasurer;
import androidx.graphics.shapes.Cubic;
import androidx.graphics.shapes.FindMinimumFunction;
import androidx.graphics.shapes.PointKt;
import androidx.graphics.shapes.Utils;

public final class DistanceFunction implements FindMinimumFunction {
    public final Cubic curve;
    public final AngleMeasurer angleMeasurer;
    public final float angleOffset;
    public final float targetLength;

    public DistanceFunction(Cubic bezier, AngleMeasurer angleMeasurer, float angleOffset, float targetLength) {
        this.curve = bezier;
        this.angleMeasurer = angleMeasurer;
        this.angleOffset = angleOffset;
        this.targetLength = targetLength;
    }

    public final float a(float t) {
        Cubic bezier = curve;
        long point = bezier.c(t);
        float x = PointKt.d(point);
        AngleMeasurer angleMeasurer = this.angleMeasurer;
        // The result is never negative and reaches zero where the derived value equals
        // targetLength, the best outcome for a minimum search.
        return Math.abs(Utils.d(Utils.a(x - angleMeasurer.a, PointKt.e(point) - angleMeasurer.b) - this.angleOffset, Utils.c) - this.targetLength);
    }
}
