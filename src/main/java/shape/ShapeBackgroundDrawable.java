package shape;

import android.content.Context;
import android.content.res.ColorStateList;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/** Material's MaterialShapeDrawable under the name the copied button code uses. */
public class ShapeBackgroundDrawable extends MaterialShapeDrawable implements Shapeable {

    public ShapeBackgroundDrawable(ShapeAppearanceModel shapeAppearanceModel) {
        super(shapeAppearanceModel);
    }

    public void initOverlay(Context context) {
        initializeElevationOverlay(context);
    }

    public void applyStroke(int strokeWidth, ColorStateList strokeColor) {
        setStroke(strokeWidth, strokeColor);
    }

    public void applyStrokeColor(int strokeWidth, int strokeColor) {
        setStroke(strokeWidth, strokeColor);
    }

    public void applyElevation(int elevation) {
        setElevation(elevation);
    }
}
