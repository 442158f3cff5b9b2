// Stand-in for Volley's RequestQueue under the name the app calls.
package c.a.b;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class n {
    private final RequestQueue queue;

    public n(RequestQueue queue) {
        this.queue = queue;
    }

    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }
}
