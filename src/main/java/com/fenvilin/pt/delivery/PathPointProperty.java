/*
 * Animates a Float fraction into positions along a Path, passing each point to a wrapped PointF
 * property of the target object. PathMeasure computes the path's total length once, at
 * construction.
 */
package com.fenvilin.pt.delivery;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

/**
 * A custom property that allows a view to follow an arbitrary path.
 */
@SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
class PathPointProperty<T> extends Property<T, Float> {
    private final Property<T, PointF> property;
    private final PathMeasure pathMeasure;
    private final float length;
    private float currentValue;

    private final float[] position = new float[2];
    // Reused on every set, so the wrapped property receives the same PointF instance each frame.
    private final PointF point = new PointF();

    PathPointProperty(Property<T, PointF> property, Path path) {
        super(Float.class, property.getName());
        this.property = property;
        this.pathMeasure = new PathMeasure(path, false);
        this.length = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return getCurrentValue(object);
    }

    public Float getCurrentValue(T object) {
        return currentValue;
    }


    @Override
    public void set(T object, Float newValue) {
        currentValue = newValue;
        // The fraction scales the measured length: with a length of 200, a value of 0.25 looks up
        // the point 50 units along the path.
        pathMeasure.getPosTan(length * newValue, position, null);
        point.x = position[0];
        point.y = position[1];
        property.set(object, point);
    }
}
