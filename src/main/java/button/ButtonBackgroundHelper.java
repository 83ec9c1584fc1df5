/*
 * Builds and updates the layered background of a MaterialButton from stored stroke, tint, ripple,
 * inset, elevation and shape settings. updateBackground assembles a RippleDrawable whose content
 * is an InsetDrawable around a two-layer LayerDrawable, with a white shape as the ripple mask. In
 * that LayerDrawable, layer 0 is a transparent shape carrying a surface or transparent stroke, and
 * layer 1 is the tinted shape carrying strokeColor. getShapeDrawable and getInnerLayer read back
 * into that structure, so updateTintColors and setShapeAppearance only affect layers after
 * updateBackground has run, and do nothing before then.
 */
package button;

import ai.brivovia.mobula.R;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

public final class ButtonBackgroundHelper {
    public final MaterialButton button;
    public MaterialShapeDrawable shapeDrawable;
    public ColorStateList strokeColor;
    public int strokeWidth;
    public ShapeAppearanceModel shapeAppearance;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public ColorStateList rippleColor;
    public RippleDrawable rippleDrawable;
    public int insetLeft;
    public int insetRight;
    public boolean checkable;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    /**
     * When true, updatePadding shifts padding but does not rebuild the background.
     */
    public boolean backgroundSet = false;
    public boolean checkedStateful = false;
    public boolean useSurfaceColor;
    /**
     * Applied to the tinted layer every time updateBackground runs.
     */
    public int elevation;

    public ButtonBackgroundHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearanceModel;
    }

    /**
     * Passing surface=true yields layer 0, the inner stroke shape, and false yields layer 1, the
     * tinted background. It returns null until rippleDrawable exists. The cast chain depends on
     * the exact nesting that updateBackground builds.
     */
    public final MaterialShapeDrawable getShapeDrawable(boolean surface) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
    }

    /**
     * With both content and mask set, the ripple built here has two layers, so this returns the
     * mask shape at index 1. Index 2 is used only when a third layer is present.
     */
    public final Shapeable getInnerLayer() {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        return (Shapeable) (this.rippleDrawable.getNumberOfLayers() > 2 ? this.rippleDrawable.getDrawable(2) : this.rippleDrawable.getDrawable(1));
    }

    /**
     * Each call builds fresh drawables from the current fields and replaces rippleDrawable, so the
     * getters afterwards return the new layers.
     */
    public final void updateBackground() {
        MaterialButton materialButton = this.button;
        MaterialShapeDrawable backgroundShape = new MaterialShapeDrawable(this.shapeAppearance);
        backgroundShape.initializeElevationOverlay(this.button.getContext());
        backgroundShape.setTintList(this.tintList);
        PorterDuff.Mode tintMode = this.tintMode;
        if (tintMode != null) {
            backgroundShape.setTintMode(tintMode);
        }
        backgroundShape.setStroke(this.strokeWidth, this.strokeColor);
        MaterialShapeDrawable innerShape = new MaterialShapeDrawable(this.shapeAppearance);
        // A fully transparent fill, so only this layer's stroke is visible.
        innerShape.setTint(0);
        // The stroke takes the theme colorSurface when useSurfaceColor is set, and otherwise color
        // 0, which is transparent.
        innerShape.setStroke(this.strokeWidth, this.useSurfaceColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : 0);
        this.shapeDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        // -1 is opaque white (0xFFFFFFFF). A ripple mask uses only its opaque area to bound the
        // ripple.
        this.shapeDrawable.setTint(-1);
        ColorStateList rippleColor = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
        Drawable[] layers = new Drawable[2];
        layers[0] = innerShape;
        layers[1] = backgroundShape;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int left = this.insetLeft;
        int top = this.insetTop;
        // The insets shrink the visible background inside the view bounds. The mask is passed
        // unwrapped, so it is not inset.
        RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, new InsetDrawable(layerDrawable, left, top, this.insetRight, this.insetBottom), this.shapeDrawable);
        this.rippleDrawable = rippleDrawable;
        MaterialButtonBackground.setInternalBackground(materialButton, rippleDrawable);
        // This reads back through the rippleDrawable stored just above, so elevation lands on the
        // tinted shape only.
        MaterialShapeDrawable shapeDrawable = getShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.setElevation(this.elevation);
        }
    }

    /**
     * Replaces the top and bottom insets and moves padding by the same difference, so content
     * keeps its place relative to the background. Example: padding top 20, old inset 6 and new top
     * 10 give 20 + 10 - 6 = 24. Start and end padding are written back unchanged.
     */
    public final void updatePadding(int top, int bottom) {
        MaterialButton materialButton = this.button;
        int startPadding = ViewCompat.getPaddingStart(materialButton);
        int paddingTop = this.button.getPaddingTop();
        MaterialButton materialButton2 = this.button;
        int endPadding = ViewCompat.getPaddingEnd(materialButton2);
        int paddingBottom = this.button.getPaddingBottom();
        // The old insets are read before being overwritten because the padding delta needs them.
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        // The background must be rebuilt here, because the InsetDrawable captured the old inset
        // values.
        if (!this.backgroundSet) {
            updateBackground();
        }
        ViewCompat.setPaddingRelative(materialButton2, startPadding, (paddingTop + top) - oldInsetTop, endPadding, (paddingBottom + bottom) - oldInsetBottom);
    }

    /**
     * Reapplies strokeWidth and strokeColor to the tinted layer and the surface-or-transparent
     * stroke to the inner layer. The inner layer is updated only when the tinted one exists.
     */
    public final void updateTintColors() {
        MaterialShapeDrawable shapeDrawable = getShapeDrawable(false);
        MaterialShapeDrawable shapeDrawable2 = getShapeDrawable(true);
        if (shapeDrawable != null) {
            shapeDrawable.setStroke(this.strokeWidth, this.strokeColor);
            if (shapeDrawable2 != null) {
                shapeDrawable2.setStroke(this.strokeWidth, this.useSurfaceColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : 0);
            }
        }
    }

    /**
     * Stores the model for later rebuilds, then pushes it to both shape layers and to the mask
     * layer, skipping any that do not exist yet.
     */
    public final void setShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearance = shapeAppearanceModel;
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getInnerLayer() != null) {
            getInnerLayer().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }
}
