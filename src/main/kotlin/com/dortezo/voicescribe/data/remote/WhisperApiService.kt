/*
 * Retrofit interface for the transcription endpoint: a multipart POST to transcribe with the audio
 * as a part and diarize sent as a query flag.
 */
package com.dortezo.voicescribe.data.remote

import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface WhisperApiService {
    @Multipart
    @POST("transcribe")
    suspend fun transcribe(
        @Part file: MultipartBody.Part,
        @Query("diarize") diarize: Boolean
    ): TranscriptionResponse
}
