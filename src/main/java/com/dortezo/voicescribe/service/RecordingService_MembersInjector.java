/*
 * Fills RecordingService's fileManager and repository fields after the service object already
 * exists, instead of through its constructor. injectMembers pulls one value from each provider and
 * writes it through the static setters, fileManager first. The static setters can also be called
 * directly with ready values. They assign the fields directly, so the fields cannot be private.
 */
package com.dortezo.voicescribe.service;

import com.dortezo.voicescribe.data.repository.FileManager;
import com.dortezo.voicescribe.data.repository.RecordingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordingService_MembersInjector implements MembersInjector<RecordingService> {
  private final Provider<FileManager> fileManagerProvider;

  private final Provider<RecordingRepository> repositoryProvider;

  public RecordingService_MembersInjector(Provider<FileManager> fileManagerProvider,
      Provider<RecordingRepository> repositoryProvider) {
    this.fileManagerProvider = fileManagerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<RecordingService> create(
      Provider<FileManager> fileManagerProvider, Provider<RecordingRepository> repositoryProvider) {
    return new RecordingService_MembersInjector(fileManagerProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(RecordingService instance) {
    injectFileManager(instance, fileManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectFileManager(RecordingService instance, FileManager fileManager) {
    instance.fileManager = fileManager;
  }

  public static void injectRepository(RecordingService instance, RecordingRepository repository) {
    instance.repository = repository;
  }
}
