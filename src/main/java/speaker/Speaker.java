package speaker;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity stored in the "speaker" table: a speaker's id and name.
 */
@Entity(tableName = "speaker")
public final class Speaker {
    /**
     * Room assigns the id on insert while it is 0.
     */
    @PrimaryKey(autoGenerate = true) public int id;
    @NonNull public String name;
}
