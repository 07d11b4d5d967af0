/*
 * Mutable static integer ids for four attribute resources, written as literal values.
 */
package app.resources2;

public abstract class AttrResources {

  public static int attrIconSize = 2130772001;

  public static int attrIconTint = 2130772002;

  public static int attrShapeAppearance = 2130772018;

  public static int attrBackgroundColor = 2130772019;
}
