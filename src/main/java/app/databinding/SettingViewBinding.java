/*
 * Gives typed access to the eleven views of the settings page. inflate builds the tree detached
 * and passes its root to bind. bind resolves the children by id in declaration order and stops at
 * the first absent one; otherwise it hands all eleven, with the LinearLayout root, to the private
 * constructor. A new holder is built on every bind, and its fields are fixed once set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * The settings page of SettingView: login, alarm status, biometric and shake switches, version and cache rows.
 */
public final class SettingViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loginTitleText;

  @NonNull
  public final TextView loginDescriptionText;

  @NonNull
  public final TextView loginType;

  @NonNull
  public final TextView alarmStatus;

  @NonNull
  public final LinearLayout bioLoginLayout;

  /**
   * Typed as CompoundButton, so any checkable widget, such as a Switch or a CheckBox, can sit
   * under this id.
   */
  @NonNull
  public final CompoundButton bioLoginSwitch;

  @NonNull
  public final CompoundButton shakeGestureSwitch;

  @NonNull
  public final TextView settingVersion;

  @NonNull
  public final TextView settingVersionDescript;

  /**
   * Kept as a plain View, so any widget type is accepted for this id.
   */
  @NonNull
  public final View settingUpdate;

  @NonNull
  public final LinearLayout layoutCache;

  private SettingViewBinding(@NonNull LinearLayout rootView, @NonNull TextView loginTitleText, @NonNull TextView loginDescriptionText, @NonNull TextView loginType, @NonNull TextView alarmStatus, @NonNull LinearLayout bioLoginLayout, @NonNull CompoundButton bioLoginSwitch, @NonNull CompoundButton shakeGestureSwitch, @NonNull TextView settingVersion, @NonNull TextView settingVersionDescript, @NonNull View settingUpdate, @NonNull LinearLayout layoutCache) {
    this.rootView = rootView;
    this.loginTitleText = loginTitleText;
    this.loginDescriptionText = loginDescriptionText;
    this.loginType = loginType;
    this.alarmStatus = alarmStatus;
    this.bioLoginLayout = bioLoginLayout;
    this.bioLoginSwitch = bioLoginSwitch;
    this.shakeGestureSwitch = shakeGestureSwitch;
    this.settingVersion = settingVersion;
    this.settingVersionDescript = settingVersionDescript;
    this.settingUpdate = settingUpdate;
    this.layoutCache = layoutCache;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached; the root is added to parent only when attachToParent is true.
   */
  @NonNull
  public static SettingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns this layout's root and uses parent, if given, only
    // for layout params.
    View root = inflater.inflate(LayoutIds.settingView, parent, false);
    // A caller passing true must pass a parent too, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view; the exception names it.
   */
  @NonNull
  public static SettingViewBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it holds the id that came back null.
    int id;
    missingId: {
      id = IdResources.loginTitleText;
      TextView loginTitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (loginTitleText == null) {
        break missingId;
      }

      id = IdResources.loginDescriptionText;
      TextView loginDescriptionText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (loginDescriptionText == null) {
        break missingId;
      }

      id = IdResources.loginType;
      TextView loginType = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (loginType == null) {
        break missingId;
      }

      id = IdResources.alarmStatus;
      TextView alarmStatus = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (alarmStatus == null) {
        break missingId;
      }

      // bioLoginLayout is looked up before its switch, so a layout missing both reports
      // bioLoginLayout.
      id = IdResources.bioLoginLayout;
      LinearLayout bioLoginLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (bioLoginLayout == null) {
        break missingId;
      }

      id = IdResources.bioLoginSwitch;
      CompoundButton bioLoginSwitch = (CompoundButton) ViewFinder.findChildViewById(rootView, id);
      if (bioLoginSwitch == null) {
        break missingId;
      }

      id = IdResources.shakeGestureSwitch;
      CompoundButton shakeGestureSwitch = (CompoundButton) ViewFinder.findChildViewById(rootView, id);
      if (shakeGestureSwitch == null) {
        break missingId;
      }

      id = IdResources.settingVersion;
      TextView settingVersion = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (settingVersion == null) {
        break missingId;
      }

      id = IdResources.settingVersionDescript;
      TextView settingVersionDescript = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (settingVersionDescript == null) {
        break missingId;
      }

      id = IdResources.settingUpdate;
      // There is no cast here, so this lookup can only fail by returning null.
      View settingUpdate = ViewFinder.findChildViewById(rootView, id);
      if (settingUpdate == null) {
        break missingId;
      }

      // Last lookup: the error names layoutCache only when the ten views above it were all found.
      id = IdResources.layoutCache;
      LinearLayout layoutCache = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutCache == null) {
        break missingId;
      }

      // With all eleven views found, the remaining risk is the root, which must be a LinearLayout
      // or this cast throws ClassCastException.
      return new SettingViewBinding((LinearLayout) rootView, loginTitleText, loginDescriptionText, loginType, alarmStatus, bioLoginLayout, bioLoginSwitch, shakeGestureSwitch, settingVersion, settingVersionDescript, settingUpdate, layoutCache);
    }
    // Builds the message from the failing id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
