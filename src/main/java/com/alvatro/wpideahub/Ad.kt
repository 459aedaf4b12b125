package com.alvatro.wpideahub

/**
 * Defaults give Gson a no-arg constructor; absent JSON keys stay empty.
 */
data class Ad(
    var id: Int = 0,
    var title: String = "",
    var titleColor: String = "",

    var msg: String = "",
    var txtColor: String = "",

    var actionTxt: String = "",
    var actionBg: String = "",
    var actionColor: String = "",

    var img: String = "",
    var bg: String = "",
    var url: String = "",
)
