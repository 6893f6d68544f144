/*
 * Wraps a latency in milliseconds kept as text. It supplies the fixed set of choices, finds an
 * option's position among them and builds its display label.
 */
package net.dortevo.xctool;

import java.io.Serializable;
import java.util.ArrayList;

public final class LatencyOption implements Serializable {
	public final String value;

	public LatencyOption()
	{
		this.value = "0";
	}
	public LatencyOption(String value) {
		this.value = value;
	}
	public LatencyOption(LatencyOption copy) {
		this.value = copy.value;
	}
	/**
	 * Eight options from 0 to 3000 ms, in a new list on each call.
	 */
	public static ArrayList getAllOptions()
	{
		ArrayList options = new ArrayList();
		options.add(new LatencyOption("0"));
		options.add(new LatencyOption("250"));
		options.add(new LatencyOption("500"));
		options.add(new LatencyOption("1000"));
		options.add(new LatencyOption("1500"));
		options.add(new LatencyOption("2000"));
		options.add(new LatencyOption("2500"));
		options.add(new LatencyOption("3000"));
		return options;
	}
	/**
	 * Values compare as exact strings, so "0250" does not match "250". An unknown value returns
	 * the last index, 7, the same as "3000".
	 */
	public static int indexOf(LatencyOption option)
	{
		ArrayList options = getAllOptions();
		for (int i = 0; i < options.size(); i++)
		{
			LatencyOption currentOption = (LatencyOption)options.get(i);
			if (currentOption.value.compareTo(option.value) == 0) {
				return i;
			}
		}
		return options.size() - 1;
	}
	/**
	 * Only exactly "0" gets the no-buffer label; "500" gives "Smooth playback (buffer 500
	 * millisecond(s))".
	 */
	public final String toString()
	{
		String value = this.value;
		if (value.compareTo("0") == 0) {
			return "Minimum latency (no buffer)";
		}
		return "Smooth playback (buffer " + value + " millisecond(s))";
	}
}
