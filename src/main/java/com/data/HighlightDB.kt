/*
 * Room database for Highlight and Bookmark entities, with MyTypeConverter registered for column
 * conversions, handed out as one process-wide instance through getDatabase, from which callers get
 * the two DAOs. A shared fixed pool of four threads is exposed alongside it as
 * databaseWriteExecutor.
 */
package com.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Database(entities = [Highlight::class, Bookmark::class], version = 1, exportSchema = false)
@TypeConverters(
    MyTypeConverter::class
)
abstract class HighlightDB : RoomDatabase() {

    abstract fun highlightDao(): HighlightDao
    abstract fun bookmarkDao(): BookmarkDao

    companion object {

        /**
         * Volatile so that threads reading on the unlocked fast path see the instance written
         * inside the lock.
         */
        @Volatile
        private var INSTANCE: HighlightDB? = null

        fun getDatabase(context: Context): HighlightDB {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // Re-checked under the lock because another thread may have built the database
                // after the unlocked read; skipping this would create a second database object.
                INSTANCE?.let { return it }
                // The application context is used so the singleton keeps no reference to an
                // Activity passed in.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    HighlightDB::class.java,
                    "highlight_db"
                ).build()
                INSTANCE = instance
                return instance
            }
        }

        private val NUMBER_OF_THREADS = 4
        val databaseWriteExecutor: ExecutorService = Executors.newFixedThreadPool(NUMBER_OF_THREADS)

    }
}
