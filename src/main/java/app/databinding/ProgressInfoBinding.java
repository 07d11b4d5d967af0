/*
 * Binds a RelativeLayout-rooted panel with a title, a ConstraintLayout container, a ProgressBar
 * and six more TextViews. inflate builds it from LayoutIds.progressInfo, optionally adds it to the
 * parent and calls bind. bind resolves the nine children in order and fails on the first missing
 * one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class ProgressInfoBinding {

    private final RelativeLayout root;

    public final TextView titleText;

    /**
     * Both this container and the RelativeLayout root are cast in bind, and a mismatch in either
     * throws ClassCastException, not the missing-view error.
     */
    public final ConstraintLayout progressContainer;

    public final ProgressBar progressBar;

    public final TextView dateText;

    public final TextView timeText;

    public final TextView statusText;

    public final TextView priceText;

    public final TextView nameText;

    public final TextView detailText;

    private ProgressInfoBinding(RelativeLayout root,
                                TextView titleText,
                                ConstraintLayout progressContainer,
                                ProgressBar progressBar,
                                TextView dateText,
                                TextView timeText,
                                TextView statusText,
                                TextView priceText,
                                TextView nameText,
                                TextView detailText) {
        this.root = root;
        this.titleText = titleText;
        this.progressContainer = progressContainer;
        this.progressBar = progressBar;
        this.dateText = dateText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.priceText = priceText;
        this.nameText = nameText;
        this.detailText = detailText;
    }

    /**
     * Uses no parent and never attaches, so the root's layout_ attributes have nothing to build
     * layout params against.
     */
    public static ProgressInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProgressInfoBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent,
                                              boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.progressInfo, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null. The view is added before bind
            // runs, so it stays in parent even if bind then throws.
            parent.addView(view);
        }
        return bind(view);
    }

    public static ProgressInfoBinding bind(View view) {
        // Several id constants carry a progress prefix (progressTitleText, progressInfoBar) that
        // the fields lack, so search IdResources by those names when the layout changes.
        int id = IdResources.progressTitleText;
        TextView titleText = (TextView) ViewFinder.findChildViewById(view, id);
        if (titleText != null) {
            id = IdResources.progressContainer;
            // ConstraintLayout comes from AndroidX, and this cast needs the view under
            // progressContainer to be that class or a subclass.
            ConstraintLayout progressContainer = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (progressContainer != null) {
                id = IdResources.progressInfoBar;
                ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, id);
                if (progressBar != null) {
                    id = IdResources.dateText;
                    TextView dateText = (TextView) ViewFinder.findChildViewById(view, id);
                    if (dateText != null) {
                        id = IdResources.timeText;
                        TextView timeText = (TextView) ViewFinder.findChildViewById(view, id);
                        if (timeText != null) {
                            id = IdResources.statusText;
                            TextView statusText = (TextView) ViewFinder.findChildViewById(view, id);
                            if (statusText != null) {
                                id = IdResources.priceText;
                                TextView priceText = (TextView) ViewFinder.findChildViewById(view, id);
                                if (priceText != null) {
                                    id = IdResources.nameText;
                                    TextView nameText = (TextView) ViewFinder.findChildViewById(view, id);
                                    if (nameText != null) {
                                        id = IdResources.detailText;
                                        TextView detailText = (TextView) ViewFinder.findChildViewById(view, id);
                                        if (detailText != null) {
                                            // Reached only with all nine children present; the
                                            // root is cast to RelativeLayout here, last.
                                            return new ProgressInfoBinding((RelativeLayout) view, titleText, progressContainer, progressBar, dateText, timeText, statusText, priceText, nameText, detailText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if titleText, progressContainer and progressBar are found but dateText is
        // missing, id holds IdResources.dateText and its resource name ends the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the root exactly as bind received it, typed as RelativeLayout.
     */
    public RelativeLayout getRoot() {
        return root;
    }
}
