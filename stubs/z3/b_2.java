// Stand-in for Play services' flag provider stub: binder calls decoded by f4.a_2 reach a_2's methods.
package z3;

public abstract class b_2 extends f4.a_2 implements a_2 {
    public b_2() {
        super(DESCRIPTOR);
    }
}
