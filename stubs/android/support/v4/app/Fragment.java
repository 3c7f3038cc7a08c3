// Stand-in for the support library's v4 Fragment: hands on to android.app.Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
