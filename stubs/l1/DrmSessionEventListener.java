// Stand-in for ExoPlayer's DRM session event listener: the error hook a consumer reports to.
package l1;

public interface DrmSessionEventListener {
    interface EventDispatcher {
        void e(Exception error);
    }
}
