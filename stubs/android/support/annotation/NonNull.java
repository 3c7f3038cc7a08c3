// Stand-in for the support library's @NonNull annotation: a marker with no effect.
package android.support.annotation;

public @interface NonNull {
}
