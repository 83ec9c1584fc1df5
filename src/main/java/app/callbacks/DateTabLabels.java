/*
 * Supplies fast-scroll popup labels for a list of recordings: the label at a position is that
 * recording's date formatted as "MM-dd" in the device's default locale.
 */
package app.callbacks;

import app.recording.Recording;
import android.view.View;

import me.zhanghai.android.fastscroll.PopupTextProvider;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class DateTabLabels implements PopupTextProvider {

    public List<Recording> dates;

    public DateTabLabels(List<Recording> dates) {
        this.dates = dates;
    }

    @Override
    public final String getPopupText(int position) {
        // Builds a new formatter on each call; the position must be a valid index into dates.
        return (new SimpleDateFormat("MM-dd",
            Locale.getDefault()
        )).format(dates
            .get(position
            ).date
        );
    }
}
