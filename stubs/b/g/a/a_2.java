// Stand-in for the support back-stack record: a transaction handed on to the framework's.
package b.g.a;

import android.app.FragmentTransaction;

public class a_2 extends r {
    private final FragmentTransaction transaction;

    public a_2(k manager) {
        transaction = manager.manager.beginTransaction();
    }

    @Override
    public r a(e fragment) {
        transaction.remove(fragment);
        return this;
    }

    @Override
    public r a(String backStackName) {
        transaction.addToBackStack(backStackName);
        return this;
    }

    @Override
    public r a(e fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    @Override
    public int a() {
        return transaction.commit();
    }
}
