/*
 * Receives the position of the photo a user selected.
 */
package com.mivorio.dev680484.app726616;

public interface OnPhotoClickListener {
	void onPhotoSelected(int position);
}
