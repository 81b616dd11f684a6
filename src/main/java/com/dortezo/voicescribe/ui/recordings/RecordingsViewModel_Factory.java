/*
 * Builds a RecordingsViewModel from a RecordingRepository, a FileManager and an Android Context,
 * each taken from its own provider. On every call, get queries all three providers and passes
 * their values to newInstance, which invokes the constructor directly. Callers that already hold
 * the three values can call newInstance and bypass the providers.
 */
package com.dortezo.voicescribe.ui.recordings;

import android.content.Context;

import com.dortezo.voicescribe.data.repository.FileManager;
import com.dortezo.voicescribe.data.repository.RecordingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordingsViewModel_Factory implements Factory<RecordingsViewModel> {
  private final Provider<RecordingRepository> repositoryProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<Context> contextProvider;

  public RecordingsViewModel_Factory(Provider<RecordingRepository> repositoryProvider,
      Provider<FileManager> fileManagerProvider, Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RecordingsViewModel get() {
    // The arguments follow the constructor order: repository, then file manager, then context.
    return newInstance(repositoryProvider.get(), fileManagerProvider.get(), contextProvider.get());
  }

  public static RecordingsViewModel_Factory create(Provider<RecordingRepository> repositoryProvider,
      Provider<FileManager> fileManagerProvider, Provider<Context> contextProvider) {
    return new RecordingsViewModel_Factory(repositoryProvider, fileManagerProvider, contextProvider);
  }

  public static RecordingsViewModel newInstance(RecordingRepository repository,
      FileManager fileManager, Context context) {
    return new RecordingsViewModel(repository, fileManager, context);
  }
}
