/*
 * Declares one method that receives a PmAlertDialog to inject into.
 */
package com.velravio.presentation.popup;

public interface PmAlertDialog_GeneratedInjector {
  void injectPmAlertDialog(PmAlertDialog pmAlertDialog);
}
