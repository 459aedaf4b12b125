/*
 * Builds one Room database file holding AdRecord rows and hands out its DAO. Because the companion
 * defines invoke, callers can write AdRecordDb(context), and every call after the first returns
 * the instance it built.
 */
package com.alvatro.wpideahub.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alvatro.wpideahub.AdRecord

/**
 * One database for the whole app. Main-thread queries are allowed because MainGame uses the DAO
 * on the UI thread and on Retrofit's callback thread.
 */
@Database(entities = [AdRecord::class], version = 1, exportSchema = false)
abstract class AdRecordDb : RoomDatabase() {
    abstract fun adRecordDao(): AdRecordDao

    companion object {
        private var instance: AdRecordDb? = null

        operator fun invoke(context: Context): AdRecordDb =
            instance ?: Room.databaseBuilder(context.applicationContext, AdRecordDb::class.java, "ad_records.db")
                .allowMainThreadQueries().build().also { instance = it }
    }
}
