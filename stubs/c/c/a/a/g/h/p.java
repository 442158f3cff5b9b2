// Stand-in for the Maps tile provider binder: wraps the provider.
package c.c.a.a.g.h;

public class p {
    public final h provider;

    public p(h provider) {
        this.provider = provider;
    }
}
