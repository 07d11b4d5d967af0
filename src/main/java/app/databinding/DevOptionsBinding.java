/*
 * Binds a LinearLayout-rooted options screen made of seven radio buttons, a checkbox, two buttons,
 * a text field, a description TextView and a TableRadioGroup. inflate creates the tree from
 * LayoutIds.devOptions and passes it to bind. bind looks up all thirteen children one after
 * another and builds the binding only when each is present. The first missing child stops the
 * chain and its resource name goes into a NullPointerException, so no partly filled binding is
 * returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velravio.presentation.dev.TableRadioGroup;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class DevOptionsBinding {

    private final LinearLayout root;

    public final RadioButton radioDefault;

    public final CheckBox checkBox;

    public final RadioButton radioMp1;

    public final RadioButton radioMp2;

    public final RadioButton radioMp3;

    public final RadioButton radioPub;

    public final RadioButton radioStg;

    public final RadioButton radioStg6;

    public final Button saveButton;

    public final Button closeButton;

    public final EditText urlField;

    public final TextView descriptionText;

    /**
     * Typed as TableRadioGroup; if the view under IdResources.radioGroup is any other class, the
     * cast in bind throws ClassCastException rather than the missing-view error.
     */
    public final TableRadioGroup radioGroup;

    /**
     * checkBox sits between radioDefault and radioMp1 here, matching the lookup order in bind.
     * Keep the parameter list and bind in step when adding a view.
     */
    private DevOptionsBinding(LinearLayout root,
                              RadioButton radioDefault,
                              CheckBox checkBox,
                              RadioButton radioMp1,
                              RadioButton radioMp2,
                              RadioButton radioMp3,
                              RadioButton radioPub,
                              RadioButton radioStg,
                              RadioButton radioStg6,
                              Button saveButton,
                              Button closeButton,
                              EditText urlField,
                              TextView descriptionText,
                              TableRadioGroup radioGroup) {
        this.root = root;
        this.radioDefault = radioDefault;
        this.checkBox = checkBox;
        this.radioMp1 = radioMp1;
        this.radioMp2 = radioMp2;
        this.radioMp3 = radioMp3;
        this.radioPub = radioPub;
        this.radioStg = radioStg;
        this.radioStg6 = radioStg6;
        this.saveButton = saveButton;
        this.closeButton = closeButton;
        this.urlField = urlField;
        this.descriptionText = descriptionText;
        this.radioGroup = radioGroup;
    }

    public static DevOptionsBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent,
                                            boolean attachToParent) {
        // The inflated root is detached at this point. It joins parent only through the addView
        // call when attachToParent is true, and parent must then be non-null.
        View view = inflater.inflate(LayoutIds.devOptions, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Each step stores in id the constant for the view it is about to fetch, which lets the shared
     * error path at the end report the right name without knowing which branch failed. Casting a
     * null lookup result is legal in Java, so a missing view reaches its null check instead of
     * failing at the cast.
     */
    public static DevOptionsBinding bind(View view) {
        int id = IdResources.radioDefault;
        RadioButton radioDefault = (RadioButton) ViewFinder.findChildViewById(view, id);
        if (radioDefault != null) {
            id = IdResources.devCheckBox;
            CheckBox checkBox = (CheckBox) ViewFinder.findChildViewById(view, id);
            if (checkBox != null) {
                id = IdResources.radioMp1;
                RadioButton radioMp1 = (RadioButton) ViewFinder.findChildViewById(view, id);
                if (radioMp1 != null) {
                    id = IdResources.radioMp2;
                    RadioButton radioMp2 = (RadioButton) ViewFinder.findChildViewById(view, id);
                    if (radioMp2 != null) {
                        id = IdResources.radioMp3;
                        RadioButton radioMp3 = (RadioButton) ViewFinder.findChildViewById(view, id);
                        if (radioMp3 != null) {
                            id = IdResources.radioPub;
                            RadioButton radioPub = (RadioButton) ViewFinder.findChildViewById(view, id);
                            if (radioPub != null) {
                                id = IdResources.radioStg;
                                RadioButton radioStg = (RadioButton) ViewFinder.findChildViewById(view, id);
                                if (radioStg != null) {
                                    id = IdResources.radioStg6;
                                    RadioButton radioStg6 = (RadioButton) ViewFinder.findChildViewById(view, id);
                                    if (radioStg6 != null) {
                                        // The two buttons are looked up by the constants
                                        // buttonSave and buttonClose, not by their field names, so
                                        // search IdResources by these names when renaming.
                                        id = IdResources.buttonSave;
                                        Button saveButton = (Button) ViewFinder.findChildViewById(view, id);
                                        if (saveButton != null) {
                                            id = IdResources.buttonClose;
                                            Button closeButton = (Button) ViewFinder.findChildViewById(view, id);
                                            if (closeButton != null) {
                                                id = IdResources.urlField;
                                                EditText urlField = (EditText) ViewFinder.findChildViewById(view, id);
                                                if (urlField != null) {
                                                    id = IdResources.descriptionText;
                                                    TextView descriptionText = (TextView) ViewFinder.findChildViewById(view, id);
                                                    if (descriptionText != null) {
                                                        // Every lookup starts from the same root view, not
                                                        // from the previous result, so the order of checks
                                                        // only decides which missing id is reported.
                                                        id = IdResources.radioGroup;
                                                        TableRadioGroup radioGroup = (TableRadioGroup) ViewFinder.findChildViewById(view, id);
                                                        if (radioGroup != null) {
                                                            // The root is cast to LinearLayout only here, once
                                                            // all thirteen children are found, so a root of
                                                            // another type fails with ClassCastException after
                                                            // every lookup has passed.
                                                            return new DevOptionsBinding((LinearLayout) view, radioDefault, checkBox, radioMp1, radioMp2, radioMp3,
                                                                    radioPub, radioStg, radioStg6, saveButton, closeButton, urlField, descriptionText, radioGroup);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Worked case: if radioDefault through radioStg are found but radioStg6 is not, id holds
        // IdResources.radioStg6 and the message ends with that entry's full resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the same view object bind received, typed as LinearLayout.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
