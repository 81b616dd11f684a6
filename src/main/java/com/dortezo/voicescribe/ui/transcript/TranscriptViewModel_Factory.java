/*
 * Builds TranscriptViewModel instances for Dagger by holding one Provider per constructor argument
 * and pulling a value from each whenever get is called. The static create method wraps the four
 * providers in a factory. The static newInstance method runs the constructor directly with values
 * that are already resolved, so callers holding the arguments can bypass the providers.
 */
package com.dortezo.voicescribe.ui.transcript;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.dortezo.voicescribe.data.repository.FileManager;
import com.dortezo.voicescribe.data.repository.RecordingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TranscriptViewModel_Factory implements Factory<TranscriptViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<RecordingRepository> repositoryProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<Context> contextProvider;

  public TranscriptViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<RecordingRepository> repositoryProvider, Provider<FileManager> fileManagerProvider,
      Provider<Context> contextProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TranscriptViewModel get() {
    // Each provider is queried on every call, in constructor argument order. Whether repeated
    // calls share objects therefore depends on how those providers were bound, not on this
    // factory.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), fileManagerProvider.get(), contextProvider.get());
  }

  public static TranscriptViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<RecordingRepository> repositoryProvider, Provider<FileManager> fileManagerProvider,
      Provider<Context> contextProvider) {
    return new TranscriptViewModel_Factory(savedStateHandleProvider, repositoryProvider, fileManagerProvider, contextProvider);
  }

  public static TranscriptViewModel newInstance(SavedStateHandle savedStateHandle,
      RecordingRepository repository, FileManager fileManager, Context context) {
    return new TranscriptViewModel(savedStateHandle, repository, fileManager, context);
  }
}
