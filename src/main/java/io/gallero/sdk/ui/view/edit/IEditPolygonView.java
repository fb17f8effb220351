package io.gallero.sdk.ui.view.edit;

import android.graphics.Bitmap;
import android.graphics.PointF;

import io.gallero.sdk.ui.utils.StatelessView;
import io.gallero.sdk.ui.utils.events.Signal;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.List;

import net.syvodor.snap.entity.RotationType;
import net.syvodor.snap.lib.detector.Line;

/**
 * The cropping screen's stateless view: the page image with its editable polygon and the
 * detected edge lines, and the rotate, cancel and done buttons.
 */
public interface IEditPolygonView extends StatelessView<IEditPolygonView.State> {
    void setListener(Listener listener);

    /** The polygon as the user has edited it, in 0..1 image coordinates. */
    List<PointF> getPolygon();

    interface Listener {
        /** Does nothing: a view holds it until a presenter listens. */
        Listener NULL = new Listener() {
            @Override
            public void save() {
            }

            @Override
            public void rotate() {
            }

            @Override
            public void cancel() {
            }
        };

        void save();

        void rotate();

        void cancel();
    }

    /**
     * The Behavior processors replay their latest value to a view that subscribes later; rotate
     * and the loading events reach only current subscribers.
     */
    class State {
        /** Shared until resetDefault() puts a new one in its place. */
        public static State DEFAULT = new State();

        public final BehaviorProcessor<List<PointF>> polygon = BehaviorProcessor.create();
        public final BehaviorProcessor<Bitmap> image = BehaviorProcessor.create();
        public final BehaviorProcessor<List<Line>> horizontal = BehaviorProcessor.create();
        public final BehaviorProcessor<List<Line>> vertical = BehaviorProcessor.create();
        public final PublishProcessor<Signal> rotate = PublishProcessor.create();
        public final BehaviorProcessor<Signal> polygonSet = BehaviorProcessor.create();
        public final PublishProcessor<Signal> loadingStarted = PublishProcessor.create();
        public final PublishProcessor<Signal> loadingFinished = PublishProcessor.create();
        /** The quarter turns the user has given the page so far. */
        public RotationType rotation = RotationType.ROTATION_0;

        public static void resetDefault() {
            DEFAULT = new State();
        }
    }
}
