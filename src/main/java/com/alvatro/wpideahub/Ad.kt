/*
 * Holds one ad's text, colours, image, background and link as strings, filled from the get_ad.php
 * reply.
 */
package com.alvatro.wpideahub

/**
 * The defaults give every field a value of 0 or an empty string until it is filled.
 */
data class Ad(
    @JvmField var id: Int = 0,
    @JvmField var title: String = "",
    @JvmField var titleColor: String = "",

    @JvmField var msg: String = "",
    @JvmField var txtColor: String = "",

    @JvmField var actionTxt: String = "",
    @JvmField var actionBg: String = "",
    @JvmField var actionColor: String = "",

    @JvmField var img: String = "",
    @JvmField var bg: String = "",
    @JvmField var url: String = "",
) : java.io.Serializable
