/*
 * Abstract Room database for the app that exposes content, recording and user DAOs through one
 * shared instance, built on first request. Callers obtain it through getInstance, which names the
 * file mobula.db. Database work can run on the shared four-thread executor.
 */
package ai.brivovia.mobula.model.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import android.content.Context;

import app.content.ContentDao;
import app.recording.RecordingDao;
import user.UserDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MobulaDatabase extends RoomDatabase {
    // background threads for database operations
    private static final int NUMBER_OF_THREADS = 4; // No. background threads
    public static final ExecutorService executor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    public static volatile MobulaDatabase instance;

    /**
     * Passes c.getApplicationContext() to the builder rather than c itself, and any later call
     * returns the first instance whatever context it passes.
     */
    public static MobulaDatabase getInstance(Context c) {
        // First check (not atomic)
        if (instance == null) {
            // Atomic scope
            synchronized (MobulaDatabase.class) {
                // Second check (atomic)
                if (instance == null) {
                    instance = Room.databaseBuilder(c.getApplicationContext(), MobulaDatabase.class, "mobula.db").build();
                }
            }
        }
        return instance;
    }

    public abstract ContentDao contentDao();

    public abstract RecordingDao projectDao();

    public abstract UserDao userDao();
}
