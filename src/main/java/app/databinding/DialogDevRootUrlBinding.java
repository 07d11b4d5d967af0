/*
 * Gives typed access to the dev server dialog's views. Both inflate overloads end in bind, which
 * resolves six children by id in declaration order and builds one holder whose fields are fixed
 * from then on. Callers reach the whole tree through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.velravio.presentation.dev.TableRadioGroup;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * The dev server dialog: server radio table, custom URL and its switch, cancel and save.
 */
public final class DialogDevRootUrlBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TableRadioGroup environmentRadioGroup;

  @NonNull
  public final CheckBox customUrlCheckBox;

  @NonNull
  public final EditText customUrlEditText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button saveButton;

  private DialogDevRootUrlBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionTextView, @NonNull TableRadioGroup environmentRadioGroup, @NonNull CheckBox customUrlCheckBox, @NonNull EditText customUrlEditText, @NonNull Button cancelButton, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.environmentRadioGroup = environmentRadioGroup;
    this.customUrlCheckBox = customUrlCheckBox;
    this.customUrlEditText = customUrlEditText;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDevRootUrlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    // Short form that never attaches; parent, which may be null, only feeds the inflater's layout
    // params.
    return inflate(inflater, parent, false);
  }

  /**
   * Inflates detached; the root is added to parent only when attachToParent is true.
   */
  @NonNull
  public static DialogDevRootUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here, so the inflater returns the layout's own root rather than the
    // parent, and that root is what bind expects to receive.
    View root = inflater.inflate(LayoutIds.dialogDevRootUrl, parent, false);
    // When true, parent must be non-null, since the attach goes straight through parent.addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view; the exception names it.
   */
  @NonNull
  public static DialogDevRootUrlBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it is the id the exception reports.
    int id;
    missingId: {
      id = IdResources.descriptionTextView;
      TextView descriptionTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = IdResources.environmentRadioGroup;
      // The found view must be a TableRadioGroup or a subclass; any other class throws
      // ClassCastException here rather than the missing-view exception.
      TableRadioGroup environmentRadioGroup = (TableRadioGroup) ViewFinder.findChildViewById(rootView, id);
      if (environmentRadioGroup == null) {
        break missingId;
      }

      id = IdResources.customUrlCheckBox;
      CheckBox customUrlCheckBox = (CheckBox) ViewFinder.findChildViewById(rootView, id);
      if (customUrlCheckBox == null) {
        break missingId;
      }

      id = IdResources.customUrlEditText;
      EditText customUrlEditText = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (customUrlEditText == null) {
        break missingId;
      }

      id = IdResources.cancelButton;
      Button cancelButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = IdResources.saveButton;
      Button saveButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Only reached once all six views are found; rootView itself must be a LinearLayout.
      return new DialogDevRootUrlBinding((LinearLayout) rootView, descriptionTextView, environmentRadioGroup, customUrlCheckBox, customUrlEditText, cancelButton, saveButton);
    }
    // Resolves the failed id to its package:type/entry name. For example, if only saveButton is
    // absent, id still holds IdResources.saveButton and that entry is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
