/*
 * Binds a settings screen rooted in a LinearLayout to an AlarmSettingView, a SettingView, a title
 * text, a TextView held as testBtn and an ImageButton back button. inflate creates the layout
 * detached, optionally attaches it, and then delegates to bind. Bind finds all five children by ID
 * and throws naming the first one missing.
 */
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
import app.util.ViewFinder;

public final class SettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlarmSettingView alarmSettingView;

  @NonNull
  public final TextView topTitle;

  @NonNull
  public final SettingView settingView;

  @NonNull
  public final TextView testBtn;

  @NonNull
  public final ImageButton backButton;

  private SettingBinding(@NonNull LinearLayout rootView, @NonNull AlarmSettingView alarmSettingView,
      @NonNull TextView topTitle, @NonNull SettingView settingView,
      @NonNull TextView testBtn, @NonNull ImageButton backButton) {
    this.rootView = rootView;
    this.alarmSettingView = alarmSettingView;
    this.topTitle = topTitle;
    this.settingView = settingView;
    this.testBtn = testBtn;
    this.backButton = backButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation; with attachToParent true it
    // must be non-null, or parent.addView throws.
    View root = inflater.inflate(LayoutIds.setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    int id;
    // id names the lookup in progress, so if the alarm view and title resolve but
    // IdResources.settingView does not, the message names settingView and the two button lookups
    // never run.
    missingId: {
      id = IdResources.alarmSettingView;
      AlarmSettingView alarmSettingView = (AlarmSettingView) ViewFinder.findChildView(rootView, id);
      if (alarmSettingView == null) {
        break missingId;
      }

      id = IdResources.topTitle;
      TextView topTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      id = IdResources.settingView;
      SettingView settingView = (SettingView) ViewFinder.findChildView(rootView, id);
      if (settingView == null) {
        break missingId;
      }

      // testBtn and backButton bind IdResources.btn_dev_root_url and IdResources.btn_setting_back,
      // so renaming a field does not change which ID it reads.
      id = IdResources.btn_dev_root_url;
      TextView testBtn = (TextView) ViewFinder.findChildView(rootView, id);
      if (testBtn == null) {
        break missingId;
      }

      id = IdResources.btn_setting_back;
      ImageButton backButton = (ImageButton) ViewFinder.findChildView(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all children
      // were found.
      return new SettingBinding((LinearLayout) rootView, alarmSettingView, topTitle, settingView,
          testBtn, backButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
