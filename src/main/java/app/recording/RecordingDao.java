/*
 * Room DAO contract for the project table: a live per-user list plus insert, full update, delete
 * and a title-only update. RecordingDaoImpl supplies the bodies.
 */
package app.recording;

import androidx.lifecycle.LiveData;
import androidx.room.ColumnInfo;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface RecordingDao {

    // sorted by date desc
    @Query("SELECT * FROM project WHERE user_id=:userId ORDER BY date DESC")
    LiveData<List<Recording>> getRecordingsForUser(int userId);

    @Insert
    long insert(Recording recording);

    @Update
    void update(Recording recording);

    @Delete
    void delete(Recording recording);

    /**
     * Partial update: Room matches RecordingTitle's id column to the entity's primary key and
     * writes only the title.
     */
    @Update(entity = Recording.class)
    void updateTitle(RecordingTitle rt);

    final class RecordingTitle {
        @ColumnInfo(name = "id")
        public int recordingId;
        public String title;

        public RecordingTitle(int recordingId, String title) {
            this.recordingId = recordingId;
            this.title = title;
        }
    }
}
