package com.brilario.rmoz

import com.brilario.benchmark.MetricsInterceptorProvider
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Builds the OkHttpClient used by RmozManager.
 * 
 * Configuration:
 * - Connection timeout: 30 seconds
 * - Read timeout: 30 seconds
 * - Write timeout: 30 seconds
 * - Metrics interceptor, when the provider supplies one
 */
internal object RmozHttpClientFactory : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
        
        // Add metrics interceptor if the provider returns one
        val interceptor = MetricsInterceptorProvider.get()
        if (interceptor != null) {
            builder.addInterceptor(interceptor)
        }
        
        return builder.build()
    }
}
