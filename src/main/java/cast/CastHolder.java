/*
 * A single static field with no methods, so every reader sees the last value written.
 */
package cast;

import app.ui.PlayerListener;

/** Holds the cast controller shared by every player activity; null until the first one sets it. */
public final class CastHolder {
    public static PlayerListener controller;
}
