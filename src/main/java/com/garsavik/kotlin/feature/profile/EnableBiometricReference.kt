/*
 * Wraps AccountSecurityViewModel.enableBiometric as a () -> Unit object, so code expecting a plain
 * callback can trigger it.
 */
package com.garsavik.kotlin.feature.profile

/** Function reference to [AccountSecurityViewModel.enableBiometric]. */
private class EnableBiometricReference(
  private val viewModel: AccountSecurityViewModel,
) : () -> Unit {
  /**
   * Holds the view model it was built with, so every call reaches that instance.
   */
  public override operator fun invoke() {
    viewModel.enableBiometric()
  }
}
