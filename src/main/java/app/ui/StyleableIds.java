/*
 * Attribute array holding the single summaryFont attribute id.
 */
package app.ui;

import video.gideo.charliemoore.R;

public final class StyleableIds {

    public static final int[] STYLEABLE_IDS = { R.attr.summaryFont };
}
