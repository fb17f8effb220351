package io.gallero.sdk.ui.utils.navigator;

import android.app.Activity;

import fj.F;
import fj.data.List;

public final class Nodes {
    private Nodes() {
    }

    /**
     * A node that takes the events the condition holds for and runs the action with them.
     */
    public static <A extends Activity> NodeNavigator.NavigationNode actionNode(
            final F<Object, Boolean> condition, final Action2<A, Object> action) {
        return new NodeNavigator.NavigationNode() {
            @Override
            public boolean accepts(Object event) {
                return condition.f(event);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void navigate(Activity activity, Object event) {
                action.call((A) activity, event);
            }
        };
    }

    /**
     * Holds for an event equal to one of the given ones.
     */
    public static <T> F<Object, Boolean> anyOf(final List<T> events) {
        return event -> events.exists(candidate -> candidate.equals(event));
    }

    public interface Action2<A, D> {
        void call(A activity, D data);
    }
}
