package dao;

import androidx.room.Dao;

/**
 * Data access object of the MediaModelDB table; AppDatabase_Impl names it among the DAOs that need
 * no type converters. Nothing in the app queries through it.
 */
@Dao
public interface MediaModelDao {
}
