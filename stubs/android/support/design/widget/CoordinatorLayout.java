// Stand-in for the design library's CoordinatorLayout: a FrameLayout whose children carry CoordinatorLayout
// LayoutParams; a child naming a Behavior class in app:layout_behavior gets it, and it is handed the nested scrolls.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CoordinatorLayout extends FrameLayout {
    private final List<View> nestedScrollChildren = new ArrayList<>();

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract static class Behavior<V extends View> {
        public Behavior(Context context, AttributeSet attrs) {
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                           View target, int nestedScrollAxes) {
            return false;
        }

        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                                      int[] consumed) {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("layout_behavior".equals(attrs.getAttributeName(i))) {
                    String name = attrs.getAttributeValue(i);
                    // A name with no dot is used as it stands here, whereas the design library
                    // puts the CoordinatorLayout package in front of it.
                    if (name.startsWith(".")) {
                        name = context.getPackageName() + name;
                    }
                    try {
                        behavior = (Behavior) Class.forName(name, true, context.getClassLoader())
                                .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
                    } catch (Exception e) {
                        throw new RuntimeException("Could not make the Behavior " + name, e);
                    }
                }
            }
        }

        LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams((FrameLayout.LayoutParams) super.generateLayoutParams(p));
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        nestedScrollChildren.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Behavior behavior = ((LayoutParams) view.getLayoutParams()).behavior;
            if (behavior != null && behavior.onStartNestedScroll(this, view, child, target, nestedScrollAxes)) {
                nestedScrollChildren.add(view);
            }
        }
        return !nestedScrollChildren.isEmpty();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Each Behavior writes straight into the caller's consumed array, so a later one can
        // overwrite an earlier one's values, whereas the design library keeps the largest amount
        // consumed.
        for (View view : nestedScrollChildren) {
            ((LayoutParams) view.getLayoutParams()).behavior.onNestedPreScroll(this, view, target, dx, dy, consumed);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        nestedScrollChildren.clear();
    }
}
