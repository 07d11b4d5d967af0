package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velravio.presentation.setting.AlarmSettingView;
import com.velravio.presentation.setting.SettingView;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import views.ViewFinder;

/**
 * Binds five required children under a LinearLayout root. bind casts the root to LinearLayout, so
 * any other root type fails.
 */
public final class SettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlarmSettingView alarmSetting;

  @NonNull
  public final TextView alarmLabel;

  @NonNull
  public final SettingView generalSetting;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final ImageButton backButton;

  private SettingBinding(@NonNull LinearLayout rootView, @NonNull AlarmSettingView alarmSetting,
      @NonNull TextView alarmLabel, @NonNull SettingView generalSetting,
      @NonNull TextView versionText, @NonNull ImageButton backButton) {
    this.rootView = rootView;
    this.alarmSetting = alarmSetting;
    this.alarmLabel = alarmLabel;
    this.generalSetting = generalSetting;
    this.versionText = versionText;
    this.backButton = backButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached so parent only supplies layout params. The root is added manually when
   * attachToParent is true, and parent must be non-null then.
   */
  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view. AlarmSettingView and SettingView must match the
   * declared classes exactly or as subclasses, or their casts throw ClassCastException.
   */
  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so it names the missing view after a break.
    int id;
    missingId: {
      id = IdResources.alarmSetting;
      AlarmSettingView alarmSetting = (AlarmSettingView) ViewFinder.findChildView(rootView, id);
      if (alarmSetting == null) {
        break missingId;
      }

      id = IdResources.alarmLabel;
      TextView alarmLabel = (TextView) ViewFinder.findChildView(rootView, id);
      if (alarmLabel == null) {
        break missingId;
      }

      id = IdResources.generalSetting;
      SettingView generalSetting = (SettingView) ViewFinder.findChildView(rootView, id);
      if (generalSetting == null) {
        break missingId;
      }

      id = IdResources.versionText;
      TextView versionText = (TextView) ViewFinder.findChildView(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = IdResources.backButton;
      ImageButton backButton = (ImageButton) ViewFinder.findChildView(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      return new SettingBinding((LinearLayout) rootView, alarmSetting, alarmLabel, generalSetting,
          versionText, backButton);
    }
    // Converts the failing ID to its resource name for the message. An unknown ID makes
    // getResourceName throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
