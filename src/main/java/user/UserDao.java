package user;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

/**
 * Room DAO for the local user rows; every method must run off the main thread.
 */
@Dao
public interface UserDao {
    /**
     * The local id of the user whose login name is key, or null when none is stored.
     */
    @Query("SELECT id FROM user WHERE phone = :key")
    Integer find(String key);

    /**
     * Returns the new row id; a profile whose id is 0 gets a generated id.
     */
    @Insert
    long insert(UserProfile profile);

    @Delete
    void delete(UserProfile profile);

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM user WHERE id = :id")
    UserProfile getById(int id);
}
