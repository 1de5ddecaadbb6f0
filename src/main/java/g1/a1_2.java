/*
 * Two static listener hooks whose bodies are empty, so calls have no effect.
 */
package g1;

import java.util.List;

public final class a1_2 {
    public static void b(Player.Listener listener, z1.Metadata item) {}

    public static void a(Player.Listener listener, List list) {}
}
