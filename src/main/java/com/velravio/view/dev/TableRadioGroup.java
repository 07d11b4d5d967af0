/*
 * Keeps one RadioButton checked across the rows of a table, which RadioGroup cannot do because its
 * buttons must be its direct children. Each row added to the layout has its RadioButton cells
 * wired to this group's onClick. That handler unchecks the tracked button, notifies the listener
 * on a real change and records the new button. setRadio does the same by id from code.
 */
package com.velravio.view.dev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.IdRes;

public class TableRadioGroup extends TableLayout implements View.OnClickListener {

    /**
     * The single button treated as selected, null until the first click or setRadio match; buttons
     * are compared by id rather than by reference.
     */
    private RadioButton checkedButton;
    private OnCheckedChangeListener checkedListener;

    public TableRadioGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Only RadioButtons that are direct cells of the row at the moment it is added get the
     * listener; buttons added to the row later, or nested deeper, are never tracked.
     */
    private void setChildrenOnClickListener(TableRow tableRow) {
        final int childCount = tableRow.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = tableRow.getChildAt(i);
            if (view instanceof RadioButton) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every direct child is expected to be a TableRow; anything else fails this cast with
        // ClassCastException.
        setChildrenOnClickListener((TableRow) child);
    }

    public int getCheckedRadioButtonId() {
        if (this.checkedButton != null) {
            return this.checkedButton.getId();
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        RadioButton button = (RadioButton) view;
        // Example: A is tracked and B is clicked, so A is unchecked, the listener gets B's id and
        // B becomes tracked; clicking A again while A is tracked skips both steps and only
        // re-checks it.
        if (this.checkedButton != null && button.getId() != this.checkedButton.getId()) {
            this.checkedButton.setChecked(false);
        }
        if (this.checkedButton == null || button.getId() != this.checkedButton.getId()) {
            if (this.checkedListener != null) {
                this.checkedListener.onCheckedChanged(this, view.getId());
            }
        }
        button.setChecked(true);
        this.checkedButton = button;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedListener = checkedChangeListener;
    }

    public void setRadio(@IdRes int radioId) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof TableRow) {
                TableRow tableRow = (TableRow) view;
                final int childRow = tableRow.getChildCount();
                for (int j = 0; j < childRow; j++) {
                    View v = tableRow.getChildAt(j);
                    // The scan covers every row and does not stop at the first match; an id found
                    // nowhere changes nothing, and a match that is already checked sends no event.
                    if (v instanceof RadioButton && v.getId() == radioId) {
                        if (this.checkedButton != null && v.getId() != this.checkedButton.getId()) {
                            this.checkedButton.setChecked(false);
                        }
                        RadioButton b = (RadioButton) v;
                        if (!b.isChecked()) {
                            b.setChecked(true);
                            this.checkedButton = b;
                            if (this.checkedListener != null) {
                                this.checkedListener.onCheckedChanged(this, v.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(TableRadioGroup group, @IdRes int id);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setChildrenOnClickListener((TableRow) child);
    }
}
