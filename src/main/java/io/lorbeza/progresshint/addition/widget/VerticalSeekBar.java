/*
 * Vertical seek bar from a widget library, extended so its change listener goes through a hint
 * delegate. The delegate is created only outside the layout editor. setOnSeekBarChangeListener
 * either installs a given proxy or places the caller's listener inside the current one, then
 * registers the proxy with the base widget.
 */
package io.lorbeza.progresshint.addition.widget;

import android.content.Context;
import android.util.AttributeSet;

import hint.HintDelegate;

import hintdelegates.VerticalSeekBarHintDelegate;

public class VerticalSeekBar extends com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar {

    public VerticalSeekBarHintDelegate hintDelegate;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            hintDelegate = new VerticalSeekBarHintDelegate(this, attrs);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        HintDelegate delegate = hintDelegate;
        // any other listener is forwarded through the delegate's proxy
        if (l instanceof HintDelegate.ProxyChangeListener) {
            delegate.proxyChangeListener = (HintDelegate.ProxyChangeListener) l;
        } else {
            // The caller's listener replaces any earlier one held by the proxy, so only one
            // listener is kept.
            delegate.proxyChangeListener.listener = l;
        }
        super.setOnSeekBarChangeListener(delegate.proxyChangeListener);
    }

    public HintDelegate getHintDelegate() {
        return hintDelegate;
    }

}
