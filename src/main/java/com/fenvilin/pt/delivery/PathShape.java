/*
 * Base for shapes that build a Path from a start point to an end point; subclasses supply the
 * geometry.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

public abstract class PathShape {

    public abstract Path getPath(float startX, float startY, float endX, float endY);

    public PathShape() {
    }

    public PathShape(Context context, AttributeSet attrs) {
    }
}
