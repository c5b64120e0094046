package com.valvavan.khaosapp.util.net

import com.valvavan.kaaosibase.constant.ApiService
import com.valvavan.khaosapp.constant.Constant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's server through Retrofit over OkHttp. Built on first use, from Constant.API_HOST as it
 * is then.
 */
object RetrofitHelper {
    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(Constant.API_HOST)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
