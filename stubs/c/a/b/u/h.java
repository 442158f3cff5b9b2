// Stand-in for Volley's StringRequest: a real Volley request whose POST params come from d().
package c.a.b.u;

import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import c.a.b.o;
import c.a.b.s;

public class h extends StringRequest {
    public h(int method, String url, o.b_2 listener, o.a_2 errorListener) {
        super(method, url, listener::a, error -> errorListener.a(new s(error)));
    }

    public Map<String, String> d() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        return d();
    }
}
