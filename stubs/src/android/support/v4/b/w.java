/*
 * Stand-in for the support library's FragmentPagerAdapter, under the shrunk names the code calls
 * (w): b() is the page count, a(int) the page's fragment, b(int) the page's title.
 */
package android.support.v4.b;

public abstract class w {

    public final r fragmentManager;

    public w(r fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int b();

    public abstract m a(int position);

    public abstract CharSequence b(int position);
}
