/*
 * Wraps a bitrate mode string; the no-argument constructor gives the adaptive mode, and getAll
 * lists adaptive then constant.
 */
package net.dortevo.xctool;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bitrate mode values.
 */
public final class BitrateMode implements Serializable
{
	public final String mode;

	public BitrateMode() {
		this.mode = BITRATE_ADAPTIVE;
	}
	/**
	 * The value is not checked against the two constants.
	 */
	public BitrateMode(String value) {
		this.mode = value;
	}
	public BitrateMode(BitrateMode copy) {
		this.mode = copy.mode;
	}
	/**
	 * Builds a new raw list on each call, so callers can change it freely.
	 */
	public static ArrayList getAll()
	{
		ArrayList modes = new ArrayList();
		modes.add(new BitrateMode(BITRATE_ADAPTIVE));
		modes.add(new BitrateMode(BITRATE_CONSTANT));
		return modes;
	}
	public static final String BITRATE_CONSTANT = "constant";
	public static final String BITRATE_ADAPTIVE = "adaptive";
}
