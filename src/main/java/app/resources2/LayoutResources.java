/*
 * Mutable static copy of one array resource id from R.
 */
package app.resources2;

import com.velravio.R;

public abstract class LayoutResources {

  public static int array_profile_pic = R.array.array_profile_pic;
}
