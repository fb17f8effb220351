package io.gallero.sdk.ui.utils;

/**
 * Keeps the state of a screen across views: a view resumed after another one (after a rotation,
 * say) gets the state the previous one had. The state is null until the first updateState.
 */
public class CrossViewStatePresenter<S, V extends StatelessView<S>> {
    private S state;
    private V view;

    public void resume(V view) {
        this.view = view;
        if (state != null) {
            view.updateState(state);
        }
    }

    public void pause() {
        view = null;
    }

    public S getState() {
        return state;
    }

    public void updateState(S state) {
        this.state = state;
        if (view != null) {
            view.updateState(state);
        }
    }
}
