/*
 * Records the string key for the KeyModule entry, plus a field typed UploadViewModel.
 */
package com.garsavik.kotlin.feature.upload;

public final class UploadViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.upload.UploadViewModel";

  static UploadViewModel keepFieldType;
}
