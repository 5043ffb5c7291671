/*
 * Stand-in for the support library's AppCompatActivity, under the shrunk names the code calls (c):
 * e() is its fragment manager, f() its action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.b.r;

public class c extends Activity {

    public r e() {
        return new r(getFragmentManager());
    }

    public a f() {
        return new a(getActionBar());
    }
}
