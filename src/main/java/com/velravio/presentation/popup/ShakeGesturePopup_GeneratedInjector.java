/*
 * Hilt_ShakeGesturePopup.inject casts its generated component to this type and calls it once.
 */
package com.velravio.presentation.popup;

public interface ShakeGesturePopup_GeneratedInjector {
  void injectShakeGesturePopup(ShakeGesturePopup shakeGesturePopup);
}
