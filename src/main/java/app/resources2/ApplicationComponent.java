package app.resources2;

import app.application.ApplicationAccess;
import app.generated.GeneratedMarker;
import app.manager.ComponentAccess;

/**
 * Has no members. AppComponentImpl must implement everything these interfaces declare.
 */
public abstract class ApplicationComponent implements ApplicationInjector, ApplicationAccess.Entry,
    ComponentAccess.ApplicationEntry,
    GeneratedMarker {
}
