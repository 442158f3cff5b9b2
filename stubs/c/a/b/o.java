// Stand-in for Volley's Response with its two listener interfaces.
package c.a.b;

public class o {
    public interface b_2 {
        void a(Object response);
    }

    public interface a_2 {
        void a(s error);
    }
}
