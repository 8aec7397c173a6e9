/*
 * Builds the Retrofit implementation of ApiGateway for a given base URL. It uses an OkHttp client
 * with short timeouts, Gson for body conversion and an RxJava2 call adapter so gateway methods can
 * return Rx types. Each buildGateway call creates a new client and Retrofit instance.
 */
package am.iunetworks.resourcecore.rest

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object GatewayBuilder {
    /**
     * Milliseconds, so 1000 gives a one-second limit for both connecting and reading.
     */
    const val TIMEOUT: Long = 1000
    fun buildGateway(host: String): ApiGateway {
        return buildApi(host)
    }

    private fun buildApi(baseUrl: String): ApiGateway {
        val converter: Converter.Factory  = getConverter()
        val okHttpClient = getOkHttpClient()

        // baseUrl throws IllegalArgumentException if the URL cannot be parsed or its path does not
        // end in a slash.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(converter)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()

        return retrofit.create(ApiGateway::class.java)
    }

    private fun getOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder().apply {
            readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
        }

        return builder.build()
    }

    private fun getConverter() : Converter.Factory {
        return GsonConverterFactory.create()
    }

    private fun getScalarsConverter() : Converter.Factory {
        return ScalarsConverterFactory.create()
    }
}
