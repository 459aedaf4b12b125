/*
 * A Room row keeping, for each ad id, when it was last shown.
 */
package com.alvatro.wpideahub

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AdRecord(@PrimaryKey @JvmField var id: Int, @JvmField var lastShowTime: Long)
