/*
 * Declares one method that receives a BottomPopup to inject into.
 */
package com.velravio.presentation.popup;

public interface BottomPopup_GeneratedInjector {
  void injectBottomPopup(BottomPopup bottomPopup);
}
