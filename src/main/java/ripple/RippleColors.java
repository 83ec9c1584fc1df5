package ripple;

import android.content.res.ColorStateList;

import com.google.android.material.ripple.RippleUtils;

/** Material's RippleUtils color sanitizing, under the name the copied button code uses. */
public final class RippleColors {

    public static ColorStateList toRippleColor(ColorStateList rippleColor) {
        return RippleUtils.sanitizeRippleDrawableColor(rippleColor);
    }
}
