// Stand-in for the media router's provider host (a type only: MultiTask kind 0 stores it).
package app.media;

public abstract class RouteProviderHost {
}
