/*
 * Carries one DRM scheme's UUID, a byte array and a secure-decoder flag, and serves as a media3
 * CryptoConfig.
 */
package app.drm;

import android.os.Build;
import androidx.media3.decoder.CryptoConfig;

import java.util.UUID;

public final class DrmSchemeData implements CryptoConfig {

  public final UUID uuid;

  public final byte[] data;

  public final boolean requiresSecureDecoder;

  /**
   * Fixed once at class load from the device manufacturer and model strings; calling equals on the
   * literals means a null Build field does not throw.
   */
  public static final boolean requiresFireTvWorkaround = "Amazon".equals(Build.MANUFACTURER)
      && ("AFTM".equals(Build.MODEL) || "AFTB".equals(Build.MODEL));

  public DrmSchemeData(UUID uuid, byte[] data, boolean requiresSecureDecoder) {
    this.uuid = uuid;
    this.data = data;
    this.requiresSecureDecoder = requiresSecureDecoder;
  }
}
