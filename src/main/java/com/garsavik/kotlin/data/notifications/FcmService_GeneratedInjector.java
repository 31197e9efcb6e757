/*
 * Declares the hook through which an FcmService instance receives its fields.
 */
package com.garsavik.kotlin.data.notifications;

public interface FcmService_GeneratedInjector {
  void injectFcmService(FcmService fcmService);
}
