/*
 * Seek bar that routes its change listener through a hint delegate. The constructor creates the
 * delegate only outside the layout editor. setOnSeekBarChangeListener either installs a given
 * proxy or stores the caller's listener inside the current one, then registers that proxy with the
 * base class.
 */
package io.lorbeza.progresshint.addition.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import hint.HintDelegate;

import hintdelegates.SeekBarHintDelegate;

public class SeekBar extends AppCompatSeekBar {

    public SeekBarHintDelegate hintDelegate;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            hintDelegate = new SeekBarHintDelegate(this, attrs);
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
