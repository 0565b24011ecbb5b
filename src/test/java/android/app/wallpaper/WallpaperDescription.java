/*
 * Test-only stand-in for an Android 16 class. Robolectric 4.18.1's WallpaperManager shadow names it,
 * and the SDK 35 runtime lacks it, so WallpaperManager could not load under the tests without it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
