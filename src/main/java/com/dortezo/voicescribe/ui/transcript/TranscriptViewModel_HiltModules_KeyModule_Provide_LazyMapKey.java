/*
 * Carries the class name that serves as the lazy key for the KeyModule flag entry.
 */
package com.dortezo.voicescribe.ui.transcript;

public final class TranscriptViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static TranscriptViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dortezo.voicescribe.ui.transcript.TranscriptViewModel";
}
