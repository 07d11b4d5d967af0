/*
 * Binds a RelativeLayout with two TextViews, looked up first then second. bind returns the binding
 * once both exist and otherwise throws naming the missing one.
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

public final class TwoTextBinding {

    private final RelativeLayout root;

    public final TextView firstText;

    public final TextView secondText;

    private TwoTextBinding(RelativeLayout root, TextView firstText, TextView secondText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    /**
     * No parent and no attaching; the caller places the returned root.
     */
    public static TwoTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TwoTextBinding inflate(LayoutInflater inflater,
                                         ViewGroup parent,
                                         boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.twoText, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static TwoTextBinding bind(View view) {
        int firstId = IdResources.firstText;
        TextView firstText = (TextView) ViewFinder.findChildViewById(view, firstId);
        // Unlike the single reassigned id in the other bindings, the failing id is tracked in
        // missingId. It starts as firstId and is replaced by secondId only after the first lookup
        // has succeeded.
        int missingId = firstId;
        if (firstText != null) {
            int secondId = IdResources.secondText;
            TextView secondText = (TextView) ViewFinder.findChildViewById(view, secondId);
            if (secondText != null) {
                // The root is cast to RelativeLayout only after both lookups pass.
                return new TwoTextBinding((RelativeLayout) view, firstText, secondText);
            }
            // Example: firstText is found and secondText is null, so missingId becomes secondId
            // and the message names IdResources.secondText.
            missingId = secondId;
        }
        String missingName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
