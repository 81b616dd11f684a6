/*
 * Supplies the WhisperApiService by passing an OkHttpClient from clientProvider to
 * AppModule.INSTANCE.provideWhisperApiService. Because get fetches a client on each call, the
 * service is built on whatever client that provider returns. A null service from the module method
 * fails in checkNotNullFromProvides.
 */
package com.dortezo.voicescribe.di;

import com.dortezo.voicescribe.data.remote.WhisperApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideWhisperApiServiceFactory implements Factory<WhisperApiService> {
  private final Provider<OkHttpClient> clientProvider;

  public AppModule_ProvideWhisperApiServiceFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public WhisperApiService get() {
    return provideWhisperApiService(clientProvider.get());
  }

  public static AppModule_ProvideWhisperApiServiceFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new AppModule_ProvideWhisperApiServiceFactory(clientProvider);
  }

  public static WhisperApiService provideWhisperApiService(OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideWhisperApiService(client));
  }
}
