package com.brilario.benchmark

import okhttp3.Interceptor

/**
 * Supplies the OkHttp interceptor that records each HTTP call as a NETWORK event.
 */
object MetricsInterceptorProvider {

    fun get(): Interceptor? = Interceptor { chain ->
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        MetricsTracker.network(
            "${request.method} ${request.url.encodedPath}",
            (System.nanoTime() - start) / 1_000_000,
            mapOf("code" to response.code.toString())
        )
        response
    }
}
