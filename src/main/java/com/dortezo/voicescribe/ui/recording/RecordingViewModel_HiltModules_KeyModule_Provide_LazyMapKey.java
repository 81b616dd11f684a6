/*
 * Holds the fully qualified RecordingViewModel name that serves as the lazy key of the KeyModule
 * binding.
 */
package com.dortezo.voicescribe.ui.recording;

public final class RecordingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RecordingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dortezo.voicescribe.ui.recording.RecordingViewModel";
}
