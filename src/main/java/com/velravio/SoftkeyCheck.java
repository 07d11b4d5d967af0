/*
 * Holds one static boolean, so getTemp and setTemp on any instance share the same value.
 */
package com.velravio;

import android.app.Activity;

public class SoftkeyCheck extends Activity
{
    public static boolean tempvalue = false;

  public boolean getTemp()
  {
    return tempvalue;
  }
  
  public void setTemp(boolean tempvalue)
  {
	  SoftkeyCheck.tempvalue = tempvalue;
  }
}
