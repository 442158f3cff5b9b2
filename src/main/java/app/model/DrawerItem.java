/*
 * Plain data for one navigation drawer row: the title, the drawable resource id that the drawer
 * adapter shows as the row icon, and flags that choose whether the row's toggle and postcode field
 * are visible.
 */
package app.model;

public class DrawerItem {
    public String title;
    public int icon;
    /**
     * Both flags start false, and only the five-argument constructor sets showPostcode, so rows
     * built any other way keep the postcode field hidden.
     */
    public boolean hasCounter = false;
    public boolean showPostcode = false;

    public DrawerItem() {
    }

    public DrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public DrawerItem(String title, int icon, boolean counter, boolean pcz) {
        this.title = title;
        this.icon = icon;
        this.hasCounter = counter;
    }

    public DrawerItem(String title, int icon, boolean counter, boolean pcz, boolean showPostcode) {
        this.title = title;
        this.icon = icon;
        this.hasCounter = counter;
        this.showPostcode = showPostcode;
    }

}
