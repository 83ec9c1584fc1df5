/*
 * Styles the fast-scroll popup TextView according to kind: 0 applies the library default, 1 a
 * square popup centred vertically at the right edge, and other kinds a Material 2 popup at top
 * centre with elevation. Both custom styles shrink long text in the middle on a single line, using
 * inverse primary text color and pixel sizes from dimension resources. Three shared instances
 * cover kinds 0, 1 and 2.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import me.zhanghai.android.fastscroll.PopupStyles;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.util.Consumer;

import com.google.android.material.color.MaterialColors;

public final class ViewStyler implements Consumer<TextView> {
    /**
     * 0 selects the library default; 1 and any other value select the two custom styles below.
     */
    public final int kind;

    public ViewStyler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(TextView textView) {
        switch (kind) {
            case 0: {
                PopupStyles.DEFAULT.accept(textView);
                break;
            }
            case 1: { // POPUP_STYLER

                final Resources resources = textView
                    .getResources(

                );
                // The same minimum is used for width and height, so short labels give a square
                // popup.
                final int minimumSize = resources
                    .getDimensionPixelSize(R.dimen.afs_popup_min_size
                );
                textView.setMinimumWidth(minimumSize);
                textView.setMinimumHeight(minimumSize);
                // Assumes the popup sits in a FrameLayout; the params are changed in place and set
                // back so the layout picks them up.
                final FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams)
                        textView.getLayoutParams();
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                params.setMarginEnd(resources
                    .getDimensionPixelOffset(R.dimen.afs_popup_margin_end
                ));
                textView.setLayoutParams(params);
                final Context context = textView.getContext();
                textView.setBackground((
                    AppCompatResources
                        .getDrawable(
                        context,
                        R.drawable.afs_popup_background
                    )
                ));
                textView.setEllipsize(TextUtils
                    .TruncateAt
                    .MIDDLE
                );
                textView.setGravity(Gravity.CENTER);
                textView.setIncludeFontPadding(false);
                textView.setSingleLine(true);
                // Falls back to 0, a fully transparent color, if the theme does not resolve the
                // attribute.
                textView.setTextColor(MaterialColors.getColor(
                    context,
                    android.R.attr.textColorPrimaryInverse, 0
                ));
                // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it from being
                // scaled a second time as sp.
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(
                        R.dimen.afs_popup_text_size
                    )
                );
                break;
            } default: {
                final Resources resources = textView.getResources();
                textView.setMinimumWidth(resources
                    .getDimensionPixelSize(R
                        .dimen
                        .afs_md2_popup_min_width
                ));
                textView.setMinimumHeight(resources
                    .getDimensionPixelSize(R
                        .dimen
                        .afs_md2_popup_min_height
                ));
                final FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams)
                        textView.getLayoutParams();
                // Top-centre gravity, unlike the right-edge placement in kind 1.
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                params.setMarginEnd(
                    resources.getDimensionPixelOffset(R
                        .dimen
                        .afs_md2_popup_margin_end
                    ));
                textView.setLayoutParams(params);
                final Context context = textView.getContext();
                // The library's MD2 style is applied after the layout params and before the
                // settings below, so those later calls win where they overlap.
                PopupStyles.MD2.accept(textView);
                textView.setElevation(resources.getDimensionPixelOffset(R
                    .dimen
                    .afs_md2_popup_elevation
                ));
                textView.setEllipsize(TextUtils
                    .TruncateAt
                    .MIDDLE
                );
                textView.setGravity(Gravity.CENTER);
                textView.setIncludeFontPadding(false);
                textView.setSingleLine(true);
                textView.setTextColor(MaterialColors.getColor(context, android.R.attr
                    .textColorPrimaryInverse,
                    0
                ));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
                    .getDimensionPixelSize(R.dimen.afs_md2_popup_text_size)
                );
            }
        }
    }

    /**
     * Shared instances for kinds 0, 1 and 2; kind 2 takes the default branch.
     */
    public static final ViewStyler TEXT_STYLER = new ViewStyler(0);

    public static final ViewStyler POPUP_STYLER = new ViewStyler(1);

    public static final ViewStyler MD2_POPUP_STYLER = new ViewStyler(2);

}
