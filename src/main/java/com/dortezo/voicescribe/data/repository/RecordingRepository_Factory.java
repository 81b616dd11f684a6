/*
 * Builds a RecordingRepository for Dagger from three providers: a RecordingDao, a
 * WhisperApiService and a FileManager. On every call, get asks each provider for a value and
 * passes the three to newInstance, which calls the constructor directly. Whether the result is
 * shared or fresh depends on those providers and the enclosing scope, not on this class.
 */
package com.dortezo.voicescribe.data.repository;

import com.dortezo.voicescribe.data.local.RecordingDao;
import com.dortezo.voicescribe.data.remote.WhisperApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordingRepository_Factory implements Factory<RecordingRepository> {
  private final Provider<RecordingDao> recordingDaoProvider;

  private final Provider<WhisperApiService> whisperApiProvider;

  private final Provider<FileManager> fileManagerProvider;

  public RecordingRepository_Factory(Provider<RecordingDao> recordingDaoProvider,
      Provider<WhisperApiService> whisperApiProvider, Provider<FileManager> fileManagerProvider) {
    this.recordingDaoProvider = recordingDaoProvider;
    this.whisperApiProvider = whisperApiProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public RecordingRepository get() {
    // Values are fetched in constructor-argument order: the dao, then the API service, then the
    // file manager.
    return newInstance(recordingDaoProvider.get(), whisperApiProvider.get(), fileManagerProvider.get());
  }

  public static RecordingRepository_Factory create(Provider<RecordingDao> recordingDaoProvider,
      Provider<WhisperApiService> whisperApiProvider, Provider<FileManager> fileManagerProvider) {
    return new RecordingRepository_Factory(recordingDaoProvider, whisperApiProvider, fileManagerProvider);
  }

  public static RecordingRepository newInstance(RecordingDao recordingDao,
      WhisperApiService whisperApi, FileManager fileManager) {
    return new RecordingRepository(recordingDao, whisperApi, fileManager);
  }
}
