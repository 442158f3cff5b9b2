// Stand-in for VolleyError: wraps the error Volley delivered.
package c.a.b;

public class s extends Exception {
    public s(Throwable cause) {
        super(cause);
    }
}
