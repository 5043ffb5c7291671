/*
 * Stand-in for the support library's ActionBar, under the shrunk names the code calls (a): b()
 * hides the activity's action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;

public class a {

    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void b() {
        actionBar.hide();
    }
}
