package com.garsavik.kotlin.feature.profile

/** Function reference to [AccountSecurityViewModel.showBiometricError]. */
private class AccountSecurityScreenKtAccountSecurityRoute16_1_2(
  private val `receiver`: AccountSecurityViewModel,
) : (String) -> Unit {
  /**
   * Forwards the error string unchanged to the captured view model.
   */
  public override operator fun invoke(p0: String) {
    receiver.showBiometricError(p0)
  }
}
