package net.syvodor.snap.camera;

import android.hardware.Camera;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Works on the camera's preview frames one at a time off the UI thread (frames that come while
 * one is worked on are dropped) and hands each frame's result on on the UI thread.
 */
public abstract class FrameHandler<R> implements Camera.PreviewCallback {
    private final AtomicBoolean working = new AtomicBoolean(false);

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!working.compareAndSet(false, true)) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        Schedulers.computation().scheduleDirect(() -> {
            final R result = process(data, size.width, size.height);
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                working.set(false);
                deliver(result);
            });
        });
    }

    /** Works on an NV21 frame of the preview's size, off the UI thread. */
    protected abstract R process(byte[] nv21, int width, int height);

    /** Hands a frame's result on, on the UI thread. */
    protected abstract void deliver(R result);
}
