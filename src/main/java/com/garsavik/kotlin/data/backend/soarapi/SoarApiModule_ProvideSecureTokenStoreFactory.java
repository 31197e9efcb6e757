/*
 * Supplies the SecureTokenStore binding by taking an AndroidKeystoreTokenStore from its provider
 * and passing it to the module's provideSecureTokenStore method. Each get() call resolves the
 * keystore store again and runs the module method once.
 */
package com.garsavik.kotlin.data.backend.soarapi;

import com.garsavik.kotlin.data.backend.soarapi.http.AndroidKeystoreTokenStore;
import com.garsavik.kotlin.data.backend.soarapi.http.SecureTokenStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SoarApiModule_ProvideSecureTokenStoreFactory implements Factory<SecureTokenStore> {
  private final Provider<AndroidKeystoreTokenStore> storeProvider;

  private SoarApiModule_ProvideSecureTokenStoreFactory(
      Provider<AndroidKeystoreTokenStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public SecureTokenStore get() {
    return provideSecureTokenStore(storeProvider.get());
  }

  public static SoarApiModule_ProvideSecureTokenStoreFactory create(
      Provider<AndroidKeystoreTokenStore> storeProvider) {
    return new SoarApiModule_ProvideSecureTokenStoreFactory(storeProvider);
  }

  public static SecureTokenStore provideSecureTokenStore(AndroidKeystoreTokenStore store) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // consumers of SecureTokenStore never receive null from this binding.
    return Preconditions.checkNotNullFromProvides(SoarApiModule.INSTANCE.provideSecureTokenStore(store));
  }
}
