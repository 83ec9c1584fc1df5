/*
 * Fills a recording's info panel through the views-provider interface. It sets the title, the
 * display duration as time text, a file-type label and, when the recording has a date, the
 * localized date and time. The formatters take their Context from the file-type view.
 */
package sync;

import android.text.format.DateFormat;
import android.widget.TextView;

import app.recording.Recording;
import logging.Logger;

/** Fills a recording's info panel: title, duration, file type and date. */
public final class ProjectInfoBinder {
    private ProjectInfoBinder() {}

    public interface ProjectInfoViewsProvider {
        TextView getDurationView();

        TextView getFileTypeView();

        TextView getTitle();

        TextView getInfoView();
    }

    public static void bind(Recording recording, ProjectInfoViewsProvider views) {
        views.getTitle().setText(recording.title);
        views.getDurationView().setText(Logger.formatTime(recording.getDisplayDuration(), false));
        TextView fileType = views.getFileTypeView();
        // The label is the upper-cased extension of the audio path, or of the wav path when audio
        // is null; for example "take.m4a" gives "M4A". With no path or no dot, the source's label
        // is shown instead.
        String path = recording.audioPath != null ? recording.audioPath : recording.wavPath;
        int dot = path == null ? -1 : path.lastIndexOf('.');
        fileType.setText(dot >= 0 ? path.substring(dot + 1).toUpperCase()
                : recording.source.getLabel(fileType.getContext()));
        // With a null date the info view keeps whatever text it had before.
        if (recording.date != null) {
            views.getInfoView().setText(DateFormat.getDateFormat(fileType.getContext()).format(recording.date)
                    + " " + DateFormat.getTimeFormat(fileType.getContext()).format(recording.date));
        }
    }
}
