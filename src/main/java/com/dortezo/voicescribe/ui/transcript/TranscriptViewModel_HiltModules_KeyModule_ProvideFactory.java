/*
 * Supplies the KeyModule flag through a single shared factory instance, which the holder class
 * creates lazily.
 */
package com.dortezo.voicescribe.ui.transcript;

import dagger.internal.Factory;

public final class TranscriptViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TranscriptViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TranscriptViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM initializes INSTANCE once, on the first call to create, and class
   * initialization makes this thread-safe.
   */
  private static final class InstanceHolder {
    private static final TranscriptViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TranscriptViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
