package app.drm;

import androidx.media3.common.k_2;
import androidx.media3.exoplayer.drm.i_2;

/**
 * Single abstract method, so a lambda or method reference can implement it.
 */
public interface DrmSessionFactory {
    i_2 acquireSession(k_2 format);
}
