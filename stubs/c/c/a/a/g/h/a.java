// Stand-in for the Maps BitmapDescriptor: the drawable resource of a marker's icon.
package c.c.a.a.g.h;

public class a {
    public final int resourceId;

    public a(int resourceId) {
        this.resourceId = resourceId;
    }
}
