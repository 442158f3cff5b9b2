// Stand-in for the support FragmentTransaction.
package b.g.a;

public abstract class r {
    public abstract r a(e fragment);

    public abstract r a(String backStackName);

    public abstract r a(e fragment, String tag);

    public abstract int a();
}
