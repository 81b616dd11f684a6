/*
 * Carries the class name that serves as the lazy key for the ViewModel binding entry.
 */
package com.dortezo.voicescribe.ui.transcript;

public final class TranscriptViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TranscriptViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dortezo.voicescribe.ui.transcript.TranscriptViewModel";
}
