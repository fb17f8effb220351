package io.gallero.sdk.ui.utils.navigator;

import android.app.Activity;

import fj.data.List;

/**
 * Runs, for each event, the first node that takes it, on the activity it is bound to. Events that
 * arrive while no activity is bound are dropped.
 */
public class NodeNavigator implements Navigator {
    private final List<NavigationNode> nodes;
    private Activity activity;

    public NodeNavigator(List<NavigationNode> nodes) {
        this.nodes = nodes;
    }

    public void bind(Activity activity) {
        this.activity = activity;
    }

    public void unbind() {
        activity = null;
    }

    @Override
    public void navigate(final Object event) {
        final Activity bound = activity;
        if (bound == null) {
            return;
        }
        for (final NavigationNode node : nodes) {
            if (node.accepts(event)) {
                // Actions touch the activity, so they run on its UI thread.
                bound.runOnUiThread(() -> node.navigate(bound, event));
                return;
            }
        }
    }

    public interface NavigationNode {
        boolean accepts(Object event);

        void navigate(Activity activity, Object event);
    }
}
