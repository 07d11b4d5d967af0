/*
 * Binds a RelativeLayout holding one TextView. inflate creates it from LayoutIds.relativeText and
 * optionally attaches it, and bind checks for the TextView before casting the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class RelativeTextBinding {

    private final RelativeLayout root;

    public final TextView textView;

    private RelativeTextBinding(RelativeLayout root, TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    /**
     * No-parent overload: it passes null and false, so addView is never called and the root is
     * returned detached.
     */
    public static RelativeTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RelativeTextBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent,
                                              boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.relativeText, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static RelativeTextBinding bind(View view) {
        int id = IdResources.relativeTextView;
        TextView textView = (TextView) ViewFinder.findChildViewById(view, id);
        if (textView != null) {
            return new RelativeTextBinding((RelativeLayout) view, textView);
        }
        // Only one id is ever looked up, so the message always names IdResources.relativeTextView;
        // getResourceName throws NotFoundException instead if that id is unknown.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
