package shape;

import com.google.android.material.shape.ShapeAppearanceModel;

/** Material's ShapeAppearanceModel under the name the copied button code uses. */
public class ShapeAppearance extends ShapeAppearanceModel {
}
