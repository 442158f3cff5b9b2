// Stand-in for the Maps lifecycle delegate.
package c.c.a.a.g.g;

public interface e {
}
