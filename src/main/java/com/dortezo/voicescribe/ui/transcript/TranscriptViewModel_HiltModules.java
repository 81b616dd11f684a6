/*
 * Declares Dagger modules that put TranscriptViewModel into maps whose keys are its class, named
 * lazily.
 */
package com.dortezo.voicescribe.ui.transcript;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TranscriptViewModel_HiltModules {
  private TranscriptViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TranscriptViewModel.class)
    public abstract ViewModel binds(TranscriptViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TranscriptViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
