/*
 * Exercises the data layer with the objects AppModule builds: Room ordering and deletion,
 * FileManager's handling of name collisions, and the repository's upload to a MockWebServer,
 * including the query flag and error handling.
 */
package com.dortezo.voicescribe.data

import com.dortezo.voicescribe.app
import com.dortezo.voicescribe.data.local.RecordingEntity
import com.dortezo.voicescribe.data.repository.FileManager
import com.dortezo.voicescribe.data.repository.RecordingRepository
import com.dortezo.voicescribe.di.AppModule
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The database, client and repository as AppModule provides them. */
@RunWith(RobolectricTestRunner::class)
class DataTest {
    /**
     * As a rule, the server starts before each test and shuts down after it.
     */
    @get:Rule val server = MockWebServer()
    /**
     * Both are lazy, so they are first built inside a test body, after pointAtServer has run.
     */
    private val database by lazy { AppModule.provideDatabase(app) }
    private val repository by lazy {
        RecordingRepository(
            AppModule.provideRecordingDao(database),
            AppModule.provideWhisperApiService(AppModule.provideOkHttpClient()),
            FileManager(app)
        )
    }

    @Before fun pointAtServer() {
        // Pointing at the server's root means request paths begin with /transcribe.
        System.setProperty("transcription.base.url", server.url("/").toString())
    }

    private fun recording(name: String, createdAt: Long) =
        RecordingEntity(fileName = name, audioFilePath = "/a/$name.m4a", transcriptFilePath = "/t/$name.txt",
            createdAt = createdAt, durationMs = 1000)

    @Test
    fun daoListsNewestFirstAndDeletesByRow() = runBlocking {
        val dao = database.recordingDao()
        // insert returns the generated key, which is compared after the delete.
        val oldId = dao.insert(recording("old", 1_000))
        val newId = dao.insert(recording("new", 2_000))
        // Under DESC, createdAt 2000 comes before 1000.
        assertEquals(listOf("new", "old"), dao.getAllRecordings().first().map { it.fileName })

        // The entity comes from the database, so its primary key matches the stored row.
        dao.delete(dao.getRecordingById(newId)!!)

        // Only the older row remains.
        assertEquals(listOf(oldId), dao.getAllRecordings().first().map { it.id })
    }

    @Test
    fun newAudioFileNeverReplacesAnExistingOne() {
        val fileManager = FileManager(app)
        // Writing content puts the first file on disk, so the second call has to avoid its name.
        val first = fileManager.createAudioFile().apply { writeText("taken") }

        val second = fileManager.createAudioFile()

        // Both calls produce the same base name here, so the second gets a _1 suffix instead of
        // replacing the first file.
        assertEquals("${first.nameWithoutExtension}_1.m4a", second.name)
        // The transcript name follows the audio name, suffix included, with .txt.
        assertEquals("${first.nameWithoutExtension}_1.txt", fileManager.createTranscriptFile(second.name).name)
    }

    @Test
    fun transcribeSendsFileAndDiarizeAndReturnsText() = runBlocking {
        // The reply carries only the text field the repository reads.
        server.enqueue(MockResponse().setBody("""{"text": "hello world"}"""))
        // The 64-byte file gives the multipart body some real content.
        val audio = File(app.filesDir, "memo.m4a").apply { writeBytes(ByteArray(64) { 7 }) }

        val result = repository.transcribeAudio(audio, diarize = false)

        assertEquals("hello world", result.getOrThrow().text)
        val request = server.takeRequest()
        // diarize=false appears as a query parameter on the path.
        assertEquals("/transcribe?diarize=false", request.path)
        // The audio goes in a part named file that keeps the original file name.
        assertTrue(request.body.readUtf8().contains("name=\"file\"; filename=\"memo.m4a\""))
    }

    @Test
    fun serverErrorIsFailure() = runBlocking {
        // A 500 status with no body.
        server.enqueue(MockResponse().setResponseCode(500))
        val audio = File(app.filesDir, "memo.m4a").apply { writeText("x") }

        // transcribeAudio returns a Result, so a server error is a failure value, not an
        // exception.
        assertTrue(repository.transcribeAudio(audio).isFailure)
        // Leaving out diarize sends true, so the parameter defaults to true.
        assertEquals("/transcribe?diarize=true", server.takeRequest().path)
    }
}
