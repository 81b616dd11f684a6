/*
 * Holds the fully qualified RecordingsViewModel name that serves as the lazy key of the
 * BindsModule binding.
 */
package com.dortezo.voicescribe.ui.recordings;

public final class RecordingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RecordingsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dortezo.voicescribe.ui.recordings.RecordingsViewModel";
}
