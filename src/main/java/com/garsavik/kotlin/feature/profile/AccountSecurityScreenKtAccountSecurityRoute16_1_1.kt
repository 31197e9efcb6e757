package com.garsavik.kotlin.feature.profile

/** Function reference to [AccountSecurityViewModel.enableBiometric]. */
private class AccountSecurityScreenKtAccountSecurityRoute16_1_1(
  private val `receiver`: AccountSecurityViewModel,
) : () -> Unit {
  /**
   * Holds the view model it was built with, so every call reaches that instance.
   */
  public override operator fun invoke() {
    receiver.enableBiometric()
  }
}
