// Stand-in for ExoPlayer's DRM session event listener: the error hook a consumer reports to.
package l1;

public interface i_2 {
    interface a_2 {
        void e(Exception error);
    }
}
