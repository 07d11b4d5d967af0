/*
 * Binds a LinearLayout-rooted settings block with four SwitchButton toggles, a title, a
 * description and an icon. inflate creates the tree from LayoutIds.switchSettings, optionally adds
 * it to the parent and calls bind. bind looks up the seven children in sequence and throws a
 * NullPointerException naming the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import app.resources2.IdResources;
import app.resources2.LayoutIds;
import app.util.ViewFinder;

public final class SwitchSettingsBinding {

    private final LinearLayout root;

    /**
     * SwitchButton is a third-party toggle view, not the platform Switch, so the layout must use
     * that class for the casts in bind to pass.
     */
    public final SwitchButton switchBuyInfo;

    public final SwitchButton switchPushSound;

    public final SwitchButton switchPushEtiquette;

    public final TextView titleText;

    public final TextView descriptionText;

    public final ImageView iconView;

    public final SwitchButton switchEventInfo;

    private SwitchSettingsBinding(LinearLayout root,
                                  SwitchButton switchBuyInfo,
                                  SwitchButton switchPushSound,
                                  SwitchButton switchPushEtiquette,
                                  TextView titleText,
                                  TextView descriptionText,
                                  ImageView iconView,
                                  SwitchButton switchEventInfo) {
        this.root = root;
        this.switchBuyInfo = switchBuyInfo;
        this.switchPushSound = switchPushSound;
        this.switchPushEtiquette = switchPushEtiquette;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.iconView = iconView;
        this.switchEventInfo = switchEventInfo;
    }

    public static SwitchSettingsBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent,
                                                boolean attachToParent) {
        // The tree is built detached. It is added to parent only when attachToParent is true, and
        // that step needs a non-null parent.
        View view = inflater.inflate(LayoutIds.switchSettings, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The order checked is switchBuyInfo, switchPushSound, switchPushEtiquette, then the title,
     * description and icon, with switchEventInfo last. The shared id variable follows that order,
     * so the error names the right view.
     */
    public static SwitchSettingsBinding bind(View view) {
        int id = IdResources.switchBuyInfo;
        SwitchButton switchBuyInfo = (SwitchButton) ViewFinder.findChildViewById(view, id);
        if (switchBuyInfo != null) {
            id = IdResources.switchPushSound;
            SwitchButton switchPushSound = (SwitchButton) ViewFinder.findChildViewById(view, id);
            if (switchPushSound != null) {
                id = IdResources.switchPushEtiquette;
                SwitchButton switchPushEtiquette = (SwitchButton) ViewFinder.findChildViewById(view, id);
                if (switchPushEtiquette != null) {
                    // The text and icon ids carry a switch prefix (switchTitleText,
                    // switchDescriptionText, switchIconView) that the field names drop.
                    id = IdResources.switchTitleText;
                    TextView titleText = (TextView) ViewFinder.findChildViewById(view, id);
                    if (titleText != null) {
                        id = IdResources.switchDescriptionText;
                        TextView descriptionText = (TextView) ViewFinder.findChildViewById(view, id);
                        if (descriptionText != null) {
                            id = IdResources.switchIconView;
                            ImageView iconView = (ImageView) ViewFinder.findChildViewById(view, id);
                            if (iconView != null) {
                                id = IdResources.switchEventInfo;
                                SwitchButton switchEventInfo = (SwitchButton) ViewFinder.findChildViewById(view, id);
                                if (switchEventInfo != null) {
                                    // The root is cast to LinearLayout only after all seven views
                                    // are found.
                                    return new SwitchSettingsBinding((LinearLayout) view, switchBuyInfo, switchPushSound, switchPushEtiquette, titleText, descriptionText, iconView, switchEventInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with switchBuyInfo, switchPushSound, switchPushEtiquette and titleText found
        // but descriptionText absent, id is IdResources.switchDescriptionText when this line runs.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
