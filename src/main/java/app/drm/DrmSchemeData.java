package app.drm;

import app.crypto.DecryptionConfig;
import app.platform.DeviceInfo;

import java.util.UUID;

public final class DrmSchemeData implements DecryptionConfig {

  public final UUID uuid;

  public final byte[] data;

  public final boolean requiresSecureDecoder;

  /**
   * Evaluated once at class load. It is true only when the manufacturer and model both match these
   * exact, case-sensitive strings.
   */
  public static final boolean requiresFireTvWorkaround = "Amazon".equals(DeviceInfo.MANUFACTURER)
      && ("AFTM".equals(DeviceInfo.MODEL) || "AFTB".equals(DeviceInfo.MODEL));

  public DrmSchemeData(UUID uuid, byte[] data, boolean requiresSecureDecoder) {
    this.uuid = uuid;
    this.data = data;
    this.requiresSecureDecoder = requiresSecureDecoder;
  }
}
