/*
 * Declares a one-method interface that takes a SoarApp and returns nothing.
 */
package com.garsavik.kotlin;

public interface SoarApp_GeneratedInjector {
  void injectSoarApp(SoarApp app);
}
