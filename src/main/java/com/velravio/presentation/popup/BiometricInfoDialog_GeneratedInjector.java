/*
 * Hilt_BiometricInfoDialog.inject casts its generated component to this type and calls it once.
 */
package com.velravio.presentation.popup;

public interface BiometricInfoDialog_GeneratedInjector {
  void injectBiometricInfoDialog(BiometricInfoDialog biometricInfoDialog);
}
