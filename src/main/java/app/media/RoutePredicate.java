/*
 * Filters route values by mode. USER_ROUTE keeps MediaRoute2Info routes that are not system
 * routes, while the other two modes only drop null: mode 1 for RouteEntry values and any other
 * mode for MediaRoute2Info values.
 */
package app.media;

import android.media.MediaRoute2Info;

import java.util.function.Predicate;

public final class RoutePredicate implements Predicate {

    public static final RoutePredicate USER_ROUTE = new RoutePredicate(0);
    public static final RoutePredicate NON_NULL_ROUTE = new RoutePredicate(1);
    public static final RoutePredicate NOT_NULL_ROUTE = new RoutePredicate(2);
    public final int mode;

    @Override
    public final boolean test(Object routeInfoObj) {
        switch (this.mode) {
            case 0: {
                MediaRoute2Info media2Route = (MediaRoute2Info)routeInfoObj;
                // A null input throws NullPointerException here, since this mode has no null
                // check.
                return !media2Route.isSystemRoute();
            }
            case 1: {
                RouteEntry route = (RouteEntry)routeInfoObj;
                if (route == null) {
                    return false;
                }
                return true;
            }
            default: {
                MediaRoute2Info media2Route = (MediaRoute2Info)routeInfoObj;
                if (media2Route == null) {
                    return false;
                }
                return true;
            }
        }
    }

    public RoutePredicate(int mode){
        this.mode=mode;
    }
}
