/*
 * Declares one method that receives an AlarmSetDescDialog to inject into.
 */
package com.velravio.presentation.popup;

public interface AlarmSetDescDialog_GeneratedInjector {
  void injectAlarmSetDescDialog(AlarmSetDescDialog alarmSetDescDialog);
}
