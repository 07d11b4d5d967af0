/*
 * Declares one method that receives a BottomPasswordPopup to inject into.
 */
package com.velravio.presentation.popup;

public interface BottomPasswordPopup_GeneratedInjector {
  void injectBottomPasswordPopup(BottomPasswordPopup bottomPasswordPopup);
}
