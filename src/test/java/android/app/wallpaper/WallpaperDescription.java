package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class, which Android 15 (SDK 35) does not have;
 * without it WallpaperManager cannot load in the tests. The app does not use it.
 */
public final class WallpaperDescription {
}
