/*
 * Declares the hook through which a RecordingService instance receives its injected members.
 */
package com.dortezo.voicescribe.service;

public interface RecordingService_GeneratedInjector {
  void injectRecordingService(RecordingService recordingService);
}
