package com.alvatro.wpideahub

/**
 * Pairs an ad id with when it was last shown.
 */
data class AdRecord(var id: Int, var lastShowTime: Long)
