/*
 * Gives typed access to a layout inflated from LayoutIds.constraintHolder. inflate builds the tree
 * and optionally attaches it, then bind checks for btnClose and casts the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * Binding for a ConstraintLayout root with one required child. bind throws rather than return a
 * binding whose btnClose is null.
 */
public final class ConstraintHolderBinding {

    private final ConstraintLayout root;

    public final View btnClose;

    private ConstraintHolderBinding(ConstraintLayout root, View btnClose) {
        this.root = root;
        this.btnClose = btnClose;
    }

    public static ConstraintHolderBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent,
                                                  boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.constraintHolder, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ConstraintHolderBinding bind(View view) {
        int id = IdResources.btnClose;
        View btnClose = ViewFinder.findChildViewById(view, id);
        if (btnClose != null) {
            // btnClose is stored as a plain View with no cast. The root is cast to
            // ConstraintLayout only after the child is found, so a wrong root type shows up as
            // ClassCastException rather than as the missing-view error.
            return new ConstraintHolderBinding((ConstraintLayout) view, btnClose);
        }
        // getResourceName throws Resources.NotFoundException instead if the id is unknown to these
        // resources.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
