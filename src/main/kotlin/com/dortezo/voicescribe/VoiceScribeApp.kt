/*
 * Application class that creates Hilt's app-wide dependency container for every injected
 * component.
 */
package com.dortezo.voicescribe

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class VoiceScribeApp : Hilt_VoiceScribeApp()
