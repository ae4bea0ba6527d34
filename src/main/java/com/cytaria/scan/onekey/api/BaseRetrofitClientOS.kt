/*
 * Builds Retrofit services over a fresh OkHttp client each time getService is called. The client
 * runs HttpCommonInterceptorOS with common device and app parameters, then basic HTTP logging,
 * then an interceptor that buffers the response body. Connect and read timeouts are five seconds
 * each. Subclasses finish the builder in handleBuilder before it is built.
 */
package com.cytaria.scan.onekey.api

import android.annotation.SuppressLint
import com.cytaria.scan.onekey.util.AppUtils
import com.cytaria.scan.onekey.util.DeviceUtils
import com.cytaria.scan.onekey.util.MmkvUtilOS
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit

abstract class BaseRetrofitClientOS {

    @SuppressLint("BinaryOperationInTimber")
    val mLoggingInterceptor = run {
        // Reads the whole body into a string, which consumes the stream, then rebuilds the
        // response around a new body with the same content type.
        Interceptor { chain ->
            val t1 = System.nanoTime() //请求发起的时间
            val originalResponse = chain.proceed(chain.request())
            val t2 = System.nanoTime() //收到响应的时间
            //string() 会读完并关闭 body 的流，所以读出后通过 newBuilder() 用新的 body 重新创建 Response
            val responseBody = originalResponse.body
            val contentType: MediaType? = responseBody?.contentType()

            val bodyString = originalResponse.body?.string()

            return@Interceptor originalResponse.newBuilder()
                    .body(bodyString?.let { it.toResponseBody(contentType) })
                    .build()
        }
    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()

        logging.level = HttpLoggingInterceptor.Level.BASIC

        builder.addInterceptor(HttpCommonInterceptorOS(getCommonHeadParams()))
        builder.addInterceptor(logging)
        builder.addInterceptor(mLoggingInterceptor)
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // Runs last, so the subclass gets a builder whose interceptors and timeouts are already
        // set.
        handleBuilder(builder)
        return builder.build()
    }

    open fun getCommonHeadParams(): Map<String, Any>? {
        val commonParams: MutableMap<String, Any> = HashMap()
        val deviceBrand = DeviceUtils.getManufacturer().toLowerCase()
        val time = System.currentTimeMillis()
        val version: String = AppUtils.getAppVersionName()

        // Strips the dots and parses the rest, so version 1.2.3 becomes 123; any other non-digit
        // character makes toInt throw NumberFormatException.
        val versionCode = version.replace(".", "").toInt()
        commonParams["brand"] = deviceBrand
        commonParams["reqtime"] = time
        commonParams["reqAppSource"] = "yjsmds"
        commonParams["appver"] = versionCode
        commonParams["reqimei"] = ""

        val channel = MmkvUtilOS.getString("dst_chl")
        // A missing channel value is sent as an empty string.
        commonParams["channel"] = channel ?: ""

        return commonParams
    }

    abstract fun handleBuilder(builder: OkHttpClient.Builder)


    /**
     * getHost throws unless hostType is NEW_URL.
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.client(getClient())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        retrofitBuilder.baseUrl(getHost(hostType))
        return retrofitBuilder.build().create(serviceClass)
    }

    companion object {
        const val TIME_OUT = 5
    }
}
