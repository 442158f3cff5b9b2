// Stand-in for the Maps map-ready callback wrapper: hands the map to the app's callback.
package c.c.a.a.g;

public class j {
    private final d_2 callback;

    public j(d_2 callback) {
        this.callback = callback;
    }

    public void a(b_2 map) {
        callback.a(map);
    }
}
