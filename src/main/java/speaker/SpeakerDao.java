package speaker;

import androidx.room.Dao;

/**
 * Room DAO for the speaker table; the database lists it but no query reads it.
 */
@Dao
public interface SpeakerDao {
}
