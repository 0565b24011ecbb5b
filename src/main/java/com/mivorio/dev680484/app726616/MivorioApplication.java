package com.mivorio.dev680484.app726616;

import android.app.Application;

/**
 * The application; keeps its instance so code without a context can reach resources and
 * services.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
