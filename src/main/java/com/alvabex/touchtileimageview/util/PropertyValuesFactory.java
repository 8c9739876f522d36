/*
 * Static factory for holders that move a PointF property along a Path.
 */
package com.alvabex.touchtileimageview.util;

import android.animation.PropertyValuesHolder;
import android.animation.TypeConverter;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

public final class PropertyValuesFactory {
    private PropertyValuesFactory() {
    }

    /**
     * Animates a point property along the path.
     */
    public static <T> PropertyValuesHolder ofPath(Property<T, PointF> property, Path path) {
        // The cast null picks the Path overload of ofObject; with no converter, each point on the
        // path is set as it is.
        return PropertyValuesHolder.ofObject(property, (TypeConverter<PointF, PointF>) null, path);
    }
}
