package user;

import ai.brivovia.mobula.model.database.MobulaDatabase;

import android.app.Application;

/**
 * Holds the user DAO taken from the database singleton.
 */
public final class UserRepository {
    public final UserDao userDao;

    public UserRepository(Application application) {
        // Every repository shares the DAO of the one database instance.
        userDao = MobulaDatabase.getInstance(application).userDao();
    }
}
