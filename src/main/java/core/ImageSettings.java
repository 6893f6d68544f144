/*
 * Holds the user's settings as one object that SettingsStore serializes whole; a new install
 * starts from these field defaults.
 */
package core;

import java.io.Serializable;

import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.LatencyOption;
import net.dortevo.xctool.ResolutionLevel;
import net.dortevo.xctool.XCXID;

/** The user's settings, saved by SettingsStore. */
public final class ImageSettings implements Serializable {
    /**
     * Saved files carry this number; changing it makes old files fail to read, and
     * SettingsStore.load then falls back to defaults.
     */
    private static final long serialVersionUID = 1L;

    public XCXID userName = new XCXID();
    public XCXID audioSource = new XCXID();
    public LatencyOption latency = new LatencyOption();
    public ResolutionLevel resolution = new ResolutionLevel();
    public BitrateMode bitrateMode = new BitrateMode();
    public int anchorPosition = 0;
    public int decoderIndex = 0;
    public Integer brightness = 50;
    public Integer contrast = 50;
    public Integer saturation = 50;
    public Integer hue = 0;
    public String licenseKey = "";
    public byte[] avatarData = new byte[0];
}
