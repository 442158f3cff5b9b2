// Stand-in for the Maps marker-click listener wrapper.
package c.c.a.a.g;

public class k {
    public final b_2.a_2 listener;

    public k(b_2.a_2 listener) {
        this.listener = listener;
    }
}
