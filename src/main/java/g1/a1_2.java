package g1;

import java.util.List;

public final class a1_2 {
    /**
     * Both hooks have empty bodies, so calls through them change nothing.
     */
    public static void b(y0_2.Listener listener, z1.a_2 item) {}

    public static void a(y0_2.Listener listener, List list) {}
}
