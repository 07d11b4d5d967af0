package app.resources2;

import app.component.ViewModelComponentTag;
import app.generated.GeneratedMarker;
import app.viewmodel.ViewModelRegistry;

/**
 * Has no members. ViewModelCImpl supplies getViewModelProviders for the registry entry.
 */
public abstract class ViewModelComponentBase implements ViewModelComponentTag, ViewModelRegistry.Entry,
    GeneratedMarker {
}
