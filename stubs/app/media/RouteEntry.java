// Stand-in for the media router's route descriptor (a type only: no caller reads a route's data).
package app.media;

public final class RouteEntry {
}
