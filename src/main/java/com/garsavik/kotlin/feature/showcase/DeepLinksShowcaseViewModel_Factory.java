/*
 * Builds DeepLinksShowcaseViewModel instances for Dagger: create stores a DeepLinkHandler
 * provider, and each get fetches a handler from it and passes it to newInstance, which only calls
 * the constructor.
 */
package com.garsavik.kotlin.feature.showcase;

import com.garsavik.kotlin.core.deeplink.DeepLinkHandler;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeepLinksShowcaseViewModel_Factory implements Factory<DeepLinksShowcaseViewModel> {
  private final Provider<DeepLinkHandler> deepLinkHandlerProvider;

  private DeepLinksShowcaseViewModel_Factory(
      Provider<DeepLinkHandler> deepLinkHandlerProvider) {
    this.deepLinkHandlerProvider = deepLinkHandlerProvider;
  }

  @Override
  public DeepLinksShowcaseViewModel get() {
    // The provider is asked on every call, so handler sharing follows the provider's scope, not
    // this factory.
    return newInstance(deepLinkHandlerProvider.get());
  }

  public static DeepLinksShowcaseViewModel_Factory create(
      Provider<DeepLinkHandler> deepLinkHandlerProvider) {
    return new DeepLinksShowcaseViewModel_Factory(deepLinkHandlerProvider);
  }

  public static DeepLinksShowcaseViewModel newInstance(DeepLinkHandler deepLinkHandler) {
    return new DeepLinksShowcaseViewModel(deepLinkHandler);
  }
}
