/*
 * Declares the Retrofit GET calls that fetch one ad and report an impression or click for a given
 * ad id.
 */
package com.alvatro.wpideahub

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface Api {
    @GET("get_ad.php")
    fun getAd(): Call<Ad>

    @GET("add_impression.php")
    fun addImpression(@Query("adId") adId: Int): Call<Unit>

    @GET("add_click.php")
    fun addClick(@Query("adId") adId: Int): Call<Unit>
}
