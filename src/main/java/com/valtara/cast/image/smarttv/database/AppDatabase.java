/*
 * Abstract Room database type that AppDatabase_Impl extends; it declares no members itself.
 */
package com.valtara.cast.image.smarttv.database;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

}
