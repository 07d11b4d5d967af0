package app.resources2;

import app.component.ActivityComponentTag;
import app.generated.GeneratedMarker;
import app.manager.ActivityAccess;
import app.modules.MainActivityInjector;
import app.viewmodel.ViewModelFactories;

/**
 * Has no members. Its behaviour comes from the combined interfaces, and ActivityCImpl supplies the
 * implementations.
 */
public abstract class ActivityComponentBase implements MainActivityInjector, ActivityComponentTag,
    ViewModelFactories.ActivityEntry, ActivityAccess.Entry,
    GeneratedMarker {
}
