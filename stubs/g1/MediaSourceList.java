// Stand-in for ExoPlayer's MediaSourceList: only its MediaSourceHolder is used.
package g1;

public final class MediaSourceList {
    /** One playlist entry: its source with the timeline known so far (a) and its uid (b). */
    public static final class MediaSourceHolder {
        public final i2.MaskingMediaSource a;
        public final Object b = new Object();

        /**
         * useLazyPreparation is ignored; ExoPlayer passes it on to the MaskingMediaSource.
         */
        public MediaSourceHolder(i2.MediaSource source, boolean useLazyPreparation) {
            this.a = new i2.MaskingMediaSource(source);
        }
    }
}
