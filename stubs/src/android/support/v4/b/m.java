/*
 * Stand-in for the support library's Fragment, under the shrunk name the code calls (m): the
 * framework's own Fragment.
 */
package android.support.v4.b;

public class m extends android.app.Fragment {
}
