// Stand-in for the support Fragment: the framework android.app.Fragment.
package b.g.a;

import android.os.Bundle;

public class e extends android.app.Fragment {
    public void f(Bundle arguments) {
        setArguments(arguments);
    }
}
