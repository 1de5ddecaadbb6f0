/*
 * Abstract callback handed a mutable Settings holder; a new holder starts with offset 0, limit 3
 * and step 1.
 */
package app.media;

public abstract class SettingsCallback{
    public abstract void onSettingsChanged(Settings settings);

    public static final class Settings {
        public int level;
        public int mode;
        public String label;
        public int offset = 0;
        public int limit = 3;
        public int step = 1;
    }
}
