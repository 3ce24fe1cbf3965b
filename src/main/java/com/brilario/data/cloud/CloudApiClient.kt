package com.brilario.data.cloud

import com.brilario.benchmark.MetricsInterceptorProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import timber.log.Timber

/**
 * Retrofit client for the cloud palm server
 */
class CloudApiClient(serverUrl: String) {

    interface CloudPalmApi {
        @POST("api/v1/palm/register")
        suspend fun registerUser(@Body request: RegisterRequest): Response<RegisterResponse>

        @POST("api/v1/palm/authenticate")
        suspend fun authenticateUser(@Body request: AuthenticateRequest): Response<AuthenticateResponse>

        @GET("api/v1/users")
        suspend fun getAllUsers(): Response<GetAllUsersResponse>

        @GET("api/v1/users/{userId}")
        suspend fun getUser(@Path("userId") userId: String): Response<UserInfo>

        @DELETE("api/v1/users/{userId}")
        suspend fun deleteUser(@Path("userId") userId: String): Response<DeleteUserResponse>

        @GET("api/v1/health")
        suspend fun health(): Response<HealthResponse>
    }

    val api: CloudPalmApi = Retrofit.Builder()
        .baseUrl(serverUrl.trimEnd('/') + "/")
        .client(
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .apply { MetricsInterceptorProvider.get()?.let { addInterceptor(it) } }
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(CloudPalmApi::class.java)

    /**
     * Check that the server answers its health endpoint
     */
    suspend fun testConnection(): Boolean {
        return try {
            val response = api.health()
            response.isSuccessful && response.body()?.status == "ok"
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e, "Cloud connection test failed")
            false
        }
    }
}
