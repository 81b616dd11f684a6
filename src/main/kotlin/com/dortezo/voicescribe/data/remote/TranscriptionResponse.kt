/*
 * JSON body of the transcription reply; only its text field is read.
 */
package com.dortezo.voicescribe.data.remote

data class TranscriptionResponse(val text: String)
