/*
 * Room queries for the per-ad records: check whether a row exists, read it, update a stored row,
 * or insert a new one.
 */
package com.alvatro.wpideahub.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.alvatro.wpideahub.AdRecord

/**
 * When each ad was last shown, by ad id.
 */
@Dao
interface AdRecordDao {
    @Query("SELECT EXISTS(SELECT 1 FROM AdRecord WHERE id = :id)")
    fun adExist(id: Int): Boolean

    @Query("SELECT * FROM AdRecord WHERE id = :id")
    fun getAdRecord(id: Int): AdRecord

    @Update
    fun updateRecord(record: AdRecord)

    @Insert
    fun addRecord(record: AdRecord)
}
