/*
 * Reads the remaining license and playback durations from a DRM session's key status map and
 * returns them as a Pair of Longs.
 */
package app.drm;

import android.util.Pair;

import androidx.media3.exoplayer.drm.DrmSession;

import java.util.Map;

public abstract class DrmSessionUtil {

  /**
   * "3600" gives 3600, while "12a" or "" gives the sentinel, so a caller cannot tell a missing key
   * from a bad value.
   */
  private static long parseLongValue(Map map, String attr) {
    // returned when the key is missing or not a number
    long result = -9223372036854775807L;

    try {
      if (null != map) {
        String value = (String) map.get(attr);
        if(value != null) {
          result = Long.parseLong(value);
        }
      }
    } catch (NumberFormatException ignored) {
    }

    return result;
  }

  /**
   * Returns null when the session reports no key status; otherwise the pair is (license,
   * playback), and either half may be the sentinel.
   */
  public static Pair getRemainingDurations(DrmSession drmSession) {
    Map map = drmSession.queryKeyStatus();
    if (map != null) {
      long licenseDuration = parseLongValue(map, "LicenseDurationRemaining");
      long playbackDuration = parseLongValue(map, "PlaybackDurationRemaining");
      return new Pair(Long.valueOf(licenseDuration), Long.valueOf(playbackDuration));
    } else {
      return null;
    }
  }
}
