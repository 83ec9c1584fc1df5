package user;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Room entity stored in the "user" table: the local record of a logged-in account. phone holds
 * the login name.
 */
@Entity(tableName = "user", indices = {@Index("phone")})
public final class UserProfile {
    // 0 until stored; the insert turns 0 into a generated id.
    @PrimaryKey(autoGenerate = true) public int id;
    public String name;
    public String phone;

    // Ignored by Room, which builds rows through the no-argument constructor.
    @Ignore
    public UserProfile(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public UserProfile() {}
}
