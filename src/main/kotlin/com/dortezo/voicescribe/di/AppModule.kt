/*
 * Hilt module in the singleton component that builds the app's shared infrastructure: one Room
 * database, a DAO taken from it, one OkHttp client, and a Retrofit service built on that client.
 * Dagger resolves the chain, so the DAO requires the database and the service requires the client.
 * The database, client and service each exist once for the whole app.
 */
package com.dortezo.voicescribe.di

import android.content.Context
import androidx.room.Room
import com.dortezo.voicescribe.data.local.RecordingDao
import com.dortezo.voicescribe.data.local.RecordingDatabase
import com.dortezo.voicescribe.data.remote.WhisperApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): RecordingDatabase {
        // No migrations or fallback are configured, so opening a database with a changed schema
        // version fails.
        return Room.databaseBuilder(context, RecordingDatabase::class.java, "voicescribe_db")
            .build()
    }

    @Provides
    fun provideRecordingDao(database: RecordingDatabase): RecordingDao {
        return database.recordingDao()
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        // Timeouts apply to each single read or write, not the whole call, so a long upload fails
        // only when one operation stalls for 120 s; connecting is limited to 30 s.
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().apply {
                // BASIC logs the request line and the response status, size and timing, but no
                // headers or bodies.
                level = HttpLoggingInterceptor.Level.BASIC
            })
            .build()
    }

    @Provides
    @Singleton
    fun provideWhisperApiService(client: OkHttpClient): WhisperApiService {
        // Retrofit rejects a base URL whose path does not end in "/", so any value given through
        // the property needs the trailing slash too.
        return Retrofit.Builder()
            // The JVM property transcription.base.url points runs and tests at a server on this machine.
            .baseUrl(System.getProperty("transcription.base.url") ?: "https://transcription.example/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WhisperApiService::class.java)
    }
}
