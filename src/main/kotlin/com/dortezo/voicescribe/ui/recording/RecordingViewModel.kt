/*
 * Binds to RecordingService through the application context and exposes its recording state to the
 * UI. The service reference lives in one nullable flow that the connection callbacks set and
 * clear. The recording, elapsed-time and amplitude flows follow whichever service is current and
 * fall back to idle values while none is connected. A start requested before the connection exists
 * is remembered and carried out once the service connects.
 */
package com.dortezo.voicescribe.ui.recording

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortezo.voicescribe.service.RecordingService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class RecordingViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _service = MutableStateFlow<RecordingService?>(null)
    private val _useDiarization = MutableStateFlow(true)
    val useDiarization: StateFlow<Boolean> = _useDiarization
    private var bound = false
    // Set when a start is requested before the service is connected; the recording starts on connect.
    private var pendingStart = false

    /**
     * flatMapLatest switches to the new service's flow each time _service changes.
     * WhileSubscribed(5000) keeps collecting for five seconds after the last subscriber leaves, so
     * a brief resubscription does not restart it.
     */
    val isRecording: StateFlow<Boolean> = _service
        .flatMapLatest { it?.isRecording ?: MutableStateFlow(false) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    val elapsedTimeMs: StateFlow<Long> = _service
        .flatMapLatest { it?.elapsedTimeMs ?: MutableStateFlow(0L) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0L)

    val amplitude: StateFlow<Int> = _service
        .flatMapLatest { it?.amplitude ?: MutableStateFlow(0) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val s = (binder as RecordingService.RecordingBinder).service
            _service.value = s
            // This is where a start requested while no service was connected finally runs, and it
            // runs only once.
            if (pendingStart) {
                pendingStart = false
                s.startRecording()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The binding stays registered; the system reconnects when the service restarts.
            _service.value = null
        }
    }

    fun setUseDiarization(enabled: Boolean) { _useDiarization.value = enabled }

    fun bindService() {
        // The flag stops repeated calls from registering the same connection twice, and
        // unbindService clears it so each binding is released only once.
        if (bound) return
        val intent = Intent(context, RecordingService::class.java)
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        bound = true
    }

    fun unbindService() {
        if (bound) {
            context.unbindService(connection)
            bound = false
        }
    }

    fun startRecording() {
        val s = _service.value
        if (s != null) {
            // Starting the service as well as binding it lets it keep running on its own after
            // this view model unbinds.
            context.startForegroundService(Intent(context, RecordingService::class.java))
            s.startRecording()
        } else {
            // The actual start is deferred to onServiceConnected. If already bound but
            // disconnected, the system's reconnect delivers it.
            pendingStart = true
            val intent = Intent(context, RecordingService::class.java)
            context.startForegroundService(intent)
            if (!bound) bindService()
        }
    }

    fun stopRecording() {
        // With no connected service this does nothing. The current diarization choice is read at
        // stop time.
        _service.value?.stopRecording(_useDiarization.value)
    }

    override fun onCleared() {
        super.onCleared()
        unbindService()
    }
}
