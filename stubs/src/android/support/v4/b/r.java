/*
 * Stand-in for the support library's FragmentManager, under the shrunk name the code calls (r):
 * it hands on the activity's framework FragmentManager.
 */
package android.support.v4.b;

import android.app.FragmentManager;

public class r {

    public final FragmentManager manager;

    public r(FragmentManager manager) {
        this.manager = manager;
    }
}
