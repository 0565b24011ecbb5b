package com.mivorio.dev680484.app726616;

public final class AppResources {
	private AppResources() {
	}

	public static final class StyleableResources {
		private StyleableResources() {
		}

		public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
	}
}
