/*
 * Declares the reads and writes for stored transcript items: one-off and observed reads by
 * project, a speaker lookup, a batch insert and a single-row update.
 */
package app.content;

import androidx.lifecycle.LiveData;

import speaker.Speaker;

import java.util.List;

public interface ContentDao {
    List<TranscriptItem> getByProjectId(int projectId);

    LiveData<List<TranscriptItem>> observeByProjectId(int projectId);

    Speaker getSpeaker(int id);

    void insertAll(List<TranscriptItem> items);

    void updateContent(TranscriptItem item);
}
