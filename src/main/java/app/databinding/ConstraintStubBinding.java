package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

/**
 * Binding for a ConstraintLayout root whose only required child is btnClose. That field is a plain
 * View, so no cast is made and any view type under that id is accepted.
 */
public final class ConstraintStubBinding {

    private final ConstraintLayout root;

    public final View btnClose;

    private ConstraintStubBinding(ConstraintLayout root, View btnClose) {
        this.root = root;
        this.btnClose = btnClose;
    }

    public static ConstraintStubBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent,
                                                boolean attachToParent) {
        // Not attached by the inflater; addView below does that when asked.
        View view = inflater.inflate(LayoutIds.constraintStub, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ConstraintStubBinding bind(View view) {
        int id = IdResources.btnClose;
        View btnClose = ViewFinder.findChildViewById(view, id);
        if (btnClose != null) {
            return new ConstraintStubBinding((ConstraintLayout) view, btnClose);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
