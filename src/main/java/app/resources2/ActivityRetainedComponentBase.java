package app.resources2;

import app.component.RetainedComponentTag;
import app.generated.GeneratedMarker;
import app.manager.ComponentAccess;
import app.manager.RetainedAccess;

/**
 * Has no members. It only combines the interfaces that ActivityRetainedComponentImpl must
 * implement.
 */
public abstract class ActivityRetainedComponentBase implements RetainedComponentTag, RetainedAccess.Entry,
    ComponentAccess.RetainedEntry,
    GeneratedMarker {
}
