// Stand-in for the media router's route provider: only the result-handler type MultiTask implements.
package app.media;

public abstract class RouteProvider {
    public interface ResultHandler {
    }
}
