/*
 * Contract for obtaining a DrmSession for a given media Format.
 */
package app.drm;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.drm.DrmSession;

public interface DrmSessionFactory {
    DrmSession acquireSession(Format format);
}
