/*
 * Stand-in for the ad network's settings, which are not rebuilt here: the placements the app names.
 */
package com.mivorio.dev680484.app726616;

public final class AdSettings {
	private AdSettings() {
	}

	public enum AdPlacement {
		CONTENT
	}
}
