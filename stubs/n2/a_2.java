// Stand-in for ExoPlayer's Cue: one piece of text or bitmap placed on screen.
package n2;

import android.graphics.Bitmap;
import android.text.Layout;

public final class a_2 {
    public final Bitmap bitmap;
    public final float line;
    public final float position;
    public final float size;
    public final float bitmapHeight;
    public final int windowColor;

    public a_2(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment, Bitmap bitmap,
            float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType, float textSize,
            float size, float bitmapHeight, boolean windowColorSet, int windowColor, int verticalType, float shear, Object extra) {
        this.bitmap = bitmap;
        this.line = line;
        this.position = position;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColor = windowColor;
    }
}
