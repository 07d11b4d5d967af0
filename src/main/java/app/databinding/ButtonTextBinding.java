/*
 * Wraps a layout whose root is a LinearLayout holding one Button and two TextViews, and exposes
 * those children as final fields. inflate builds the tree from LayoutIds.buttonText, optionally
 * adds it to the parent, and passes the root to bind. bind looks up the button, then the title,
 * then the subtitle, and either returns a binding or throws naming the first child it could not
 * find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class ButtonTextBinding {

    private final LinearLayout root;

    public final Button actionButton;

    public final TextView titleText;

    public final TextView subtitleText;

    private ButtonTextBinding(LinearLayout root,
                              Button actionButton,
                              TextView titleText,
                              TextView subtitleText) {
        this.root = root;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public static ButtonTextBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent,
                                            boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params here. Attaching is done by
        // the addView below, which needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(LayoutIds.buttonText, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ButtonTextBinding bind(View view) {
        int id = IdResources.actionButton;
        Button actionButton = (Button) ViewFinder.findChildViewById(view, id);
        if (actionButton != null) {
            id = IdResources.buttonTitleText;
            TextView titleText = (TextView) ViewFinder.findChildViewById(view, id);
            if (titleText != null) {
                id = IdResources.buttonSubtitleText;
                TextView subtitleText = (TextView) ViewFinder.findChildViewById(view, id);
                if (subtitleText != null) {
                    return new ButtonTextBinding((LinearLayout) view, actionButton, titleText, subtitleText);
                }
            }
        }
        // id holds the latest lookup, so if the button is found but titleText is not, the message
        // names IdResources.buttonTitleText.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
