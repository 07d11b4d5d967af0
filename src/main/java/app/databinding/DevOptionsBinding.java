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

/**
 * Binding for a LinearLayout root with seven radio buttons, a check box, save and reset buttons,
 * an input field, a result text and a TableRadioGroup. Every field is non-null, because the
 * private constructor is reached only after all thirteen lookups succeed.
 */
public final class DevOptionsBinding {

    private final LinearLayout root;

    public final RadioButton radioButton1;

    public final CheckBox checkBox;

    public final RadioButton radioButton2;

    public final RadioButton radioButton3;

    public final RadioButton radioButton4;

    public final RadioButton radioButton5;

    public final RadioButton radioButton6;

    public final RadioButton radioButton7;

    public final Button saveButton;

    public final Button resetButton;

    public final EditText inputEdit;

    public final TextView resultText;

    public final TableRadioGroup tableRadioGroup;

    /**
     * checkBox sits between radioButton1 and radioButton2 here, matching the lookup order in bind.
     * Keep the parameter list and bind in step when adding a view.
     */
    private DevOptionsBinding(LinearLayout root,
                              RadioButton radioButton1,
                              CheckBox checkBox,
                              RadioButton radioButton2,
                              RadioButton radioButton3,
                              RadioButton radioButton4,
                              RadioButton radioButton5,
                              RadioButton radioButton6,
                              RadioButton radioButton7,
                              Button saveButton,
                              Button resetButton,
                              EditText inputEdit,
                              TextView resultText,
                              TableRadioGroup tableRadioGroup) {
        this.root = root;
        this.radioButton1 = radioButton1;
        this.checkBox = checkBox;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.radioButton4 = radioButton4;
        this.radioButton5 = radioButton5;
        this.radioButton6 = radioButton6;
        this.radioButton7 = radioButton7;
        this.saveButton = saveButton;
        this.resetButton = resetButton;
        this.inputEdit = inputEdit;
        this.resultText = resultText;
        this.tableRadioGroup = tableRadioGroup;
    }

    public static DevOptionsBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent,
                                            boolean attachToParent) {
        // Inflated without attaching. addView attaches only when attachToParent is true, and a
        // null parent then throws.
        View view = inflater.inflate(LayoutIds.devOptions, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Thirteen lookups run in a fixed order and stop at the first absent view. id is reassigned
     * just before each lookup, so the message below names that view. The check box uses the
     * constant devCheckBox, not checkBox. Each cast assumes the layout declares a matching type;
     * the group must be a TableRadioGroup or a subclass of it.
     */
    public static DevOptionsBinding bind(View view) {
        int id = IdResources.radioButton1;
        RadioButton radioButton1 = (RadioButton) ViewFinder.findChildViewById(view, id);
        if (radioButton1 != null) {
            id = IdResources.devCheckBox;
            CheckBox checkBox = (CheckBox) ViewFinder.findChildViewById(view, id);
            if (checkBox != null) {
                id = IdResources.radioButton2;
                RadioButton radioButton2 = (RadioButton) ViewFinder.findChildViewById(view, id);
                if (radioButton2 != null) {
                    id = IdResources.radioButton3;
                    RadioButton radioButton3 = (RadioButton) ViewFinder.findChildViewById(view, id);
                    if (radioButton3 != null) {
                        id = IdResources.radioButton4;
                        RadioButton radioButton4 = (RadioButton) ViewFinder.findChildViewById(view, id);
                        if (radioButton4 != null) {
                            id = IdResources.radioButton5;
                            RadioButton radioButton5 = (RadioButton) ViewFinder.findChildViewById(view, id);
                            if (radioButton5 != null) {
                                id = IdResources.radioButton6;
                                RadioButton radioButton6 = (RadioButton) ViewFinder.findChildViewById(view, id);
                                if (radioButton6 != null) {
                                    id = IdResources.radioButton7;
                                    RadioButton radioButton7 = (RadioButton) ViewFinder.findChildViewById(view, id);
                                    if (radioButton7 != null) {
                                        id = IdResources.saveButton;
                                        Button saveButton = (Button) ViewFinder.findChildViewById(view, id);
                                        if (saveButton != null) {
                                            id = IdResources.resetButton;
                                            Button resetButton = (Button) ViewFinder.findChildViewById(view, id);
                                            if (resetButton != null) {
                                                id = IdResources.inputEdit;
                                                EditText inputEdit = (EditText) ViewFinder.findChildViewById(view, id);
                                                if (inputEdit != null) {
                                                    id = IdResources.resultText;
                                                    TextView resultText = (TextView) ViewFinder.findChildViewById(view, id);
                                                    if (resultText != null) {
                                                        id = IdResources.tableRadioGroup;
                                                        TableRadioGroup tableRadioGroup = (TableRadioGroup) ViewFinder.findChildViewById(view, id);
                                                        if (tableRadioGroup != null) {
                                                            // The root is cast to LinearLayout only after every
                                                            // child is found.
                                                            return new DevOptionsBinding((LinearLayout) view, radioButton1, checkBox, radioButton2, radioButton3, radioButton4,
                                                                    radioButton5, radioButton6, radioButton7, saveButton, resetButton, inputEdit, resultText, tableRadioGroup);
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
        // Reached only after a null lookup. The message carries the resource name, not the raw
        // integer id.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
