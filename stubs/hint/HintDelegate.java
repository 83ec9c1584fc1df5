package hint;

import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in for the progress-hint library's delegate (no registry serves that library): while the
 * bar is dragged, a popup shows the provider's hint for the thumb's position, and every change is
 * passed on to the listener the widget was given.
 */
public class HintDelegate {
    public final SeekBar seekBar;
    public final TextView hintView;
    public final PopupWindow popup;
    public HintProvider hintProvider;
    public ProxyChangeListener proxyChangeListener = new ProxyChangeListener();

    public HintDelegate(SeekBar seekBar) {
        this.seekBar = seekBar;
        hintView = new TextView(seekBar.getContext());
        popup = new PopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface HintProvider {
        String formatProgressHint(int progress);
    }

    public class ProxyChangeListener implements SeekBar.OnSeekBarChangeListener {
        public SeekBar.OnSeekBarChangeListener listener;

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (hintProvider != null) hintView.setText(hintProvider.formatProgressHint(progress));
            if (listener != null) listener.onProgressChanged(bar, progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (hintProvider != null) hintView.setText(hintProvider.formatProgressHint(bar.getProgress()));
            popup.showAsDropDown(bar);
            if (listener != null) listener.onStartTrackingTouch(bar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            popup.dismiss();
            if (listener != null) listener.onStopTrackingTouch(bar);
        }
    }
}
