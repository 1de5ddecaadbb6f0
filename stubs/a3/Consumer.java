// Stand-in for ExoPlayer's one-argument consumer.
package a3;

public interface Consumer {
    void e(Object value);
}
