// Stand-in for the support library's @RequiresApi annotation: a marker with no effect.
package android.support.annotation;

public @interface RequiresApi {
    /**
     * Unlike the library's annotation, api has no default and there is no value().
     */
    int api();
}
