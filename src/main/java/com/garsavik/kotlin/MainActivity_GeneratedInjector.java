/*
 * Entry point that Hilt_MainActivity.inject reaches by casting the activity component.
 */
package com.garsavik.kotlin;

public interface MainActivity_GeneratedInjector {
  /**
   * Implemented by the activity component, which fills MainActivity's injected fields.
   */
  void injectMainActivity(MainActivity mainActivity);
}
