/*
 * Lists the four playback states a player can be in.
 */
package com.mivorio.dev680484.app726616;

public final class PlaybackStates {

	enum PlayState {
		Stopped, Preparing, Playing, Paused
	};
	
}
