/*
 * Wraps AccountSecurityViewModel.showBiometricError as a (String) -> Unit object for code that
 * expects a plain error callback.
 */
package com.garsavik.kotlin.feature.profile

/** Function reference to [AccountSecurityViewModel.showBiometricError]. */
private class ShowBiometricErrorReference(
  private val viewModel: AccountSecurityViewModel,
) : (String) -> Unit {
  /**
   * Forwards the error string unchanged to the captured view model.
   */
  public override operator fun invoke(message: String) {
    viewModel.showBiometricError(message)
  }
}
