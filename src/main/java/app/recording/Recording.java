/*
 * Room entity for one row of the project table, holding a user's recording metadata and the paths
 * of its audio and wav files. Room builds rows through the empty constructor, while app code
 * creates new items with the ignored three-argument one. deleteFiles removes the backing files,
 * and getDisplayDuration picks which stored duration to show.
 */
package app.recording;

import ai.brivovia.mobula.model.database.project.Source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import logging.Logger;

import java.io.File;
import java.util.Date;

@Entity(tableName = "project")
public final class Recording {
    /**
     * The DAO binds this through nullif(?, 0), so a new object's id of 0 lets the database
     * generate the key.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") public int recordingId;
    @ColumnInfo(name = "user_id") public int userId;
    @ColumnInfo(name = "title") @Nullable public String title;
    @ColumnInfo(name = "date") public Date date;
    @ColumnInfo(name = "file_duration") public int fileDuration;
    @ColumnInfo(name = "wav_duration") public int wavDuration;
    @ColumnInfo(name = "source") @NonNull public Source source;
    @ColumnInfo(name = "status") public RecordingStatus status;
    @ColumnInfo(name = "wav_path") public String wavPath;
    @ColumnInfo(name = "file_path") public String audioPath;
    @ColumnInfo (name = "last_valid_time") public int lastValidTime;
    @ColumnInfo (name = "num_sents") public int numSents;
    @ColumnInfo (name="last_sent_finished") public boolean lastSentFinished;

    /**
     * Room skips this constructor and fills rows through the empty one below, setting fields one
     * by one.
     */
    @Ignore
    public Recording(int userId, @Nullable String title, @NonNull Source source) {
        this.userId = userId;
        this.title = title;
        this.source = source;
        this.status = RecordingStatus.CREATED;
        this.date = new Date();
        this.lastSentFinished = true;
        this.lastValidTime = -1;
    }

    public Recording() {}

    /**
     * A null path or a missing file is skipped, and a failed delete is only logged, so the second
     * file is still tried.
     */
    public final void deleteFiles() {
        if (audioPath != null) {
            File audioFile = new File(audioPath);
            if (audioFile.exists()) {
                if (!audioFile.delete()) Logger.warn("a", "Failed to delete audio file: " + audioPath);
            }
        }
        if (wavPath != null) {
            File wavFile = new File(wavPath);
            if (wavFile.exists()) {
                if (!wavFile.delete()) Logger.warn("a", "Failed to delete wav file: " + wavPath);
            }
        }
    }

    /**
     * For example, a LOCAL_FILE item that is still TRANSCRIBING shows fileDuration; once it is
     * TRANSCRIBED, or for any RECORDING source, wavDuration is shown.
     */
    public final int getDisplayDuration() {
        if (source == Source.LOCAL_FILE && status == RecordingStatus.TRANSCRIBING)
            return fileDuration;
        return wavDuration;
    }
}
