/*
 * Wraps the back camera's preview in a SurfaceView. onResume opens the first back-facing camera,
 * sets its display orientation and preview callback, attaches it to the surface and starts the
 * preview. onPause stops and releases it. Each preview frame fans out to the frame handlers, and
 * each picture goes to the picture callbacks. imageOrientation is shared by the display
 * orientation, onLayout, getPreviewMatrix and the pictures, and it depends on cameraId and
 * lockedRotation. Any call that needs the camera does nothing while it is closed.
 */
package net.syvodor.snap.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syvodor.snap.util.log.LoggerProvider;

/**
 * The camera preview: a frame around the back camera's preview surface. It opens the camera on
 * onResume() and releases it on onPause(), hands every preview frame (NV21) to the frame handlers
 * attached to it, and every picture it takes to its picture callbacks with the rotation that makes
 * the picture upright.
 */
public class GalleroCameraView extends FrameLayout implements Camera.PreviewCallback, Camera.PictureCallback, SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    /**
     * Copy-on-write, so handlers can be added while frames are being passed on.
     */
    private final List<Camera.PreviewCallback> frameHandlers = new CopyOnWriteArrayList<>();
    private final List<PictureCallback> pictureCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Null while the camera is closed; every method that uses it checks for null first.
     */
    private Camera camera;
    /**
     * Set only in onResume. Before that it stays 0, so imageOrientation reads the info of camera
     * 0.
     */
    private int cameraId;
    private CameraOpenCallback cameraOpenCallback;
    private CameraPreviewMode previewMode = CameraPreviewMode.FILL_IN;
    private boolean shutterSound = true;
    // The display rotation the view is locked to, in degrees, or -1 to follow the display.
    private int lockedRotation = -1;

    public GalleroCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    /**
     * Opens the back camera, if there is one and it is not open yet, and starts its preview.
     */
    public void onResume() {
        if (camera != null) {
            return;
        }
        final Camera.CameraInfo info = new Camera.CameraInfo();
        // The camera == null test ends the loop at the first back-facing camera.
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = id;
                camera = Camera.open(id);
            }
        }
        // With no back camera, nothing is set up and the open callback is not called.
        if (camera == null) {
            return;
        }
        camera.enableShutterSound(shutterSound);
        camera.setDisplayOrientation(imageOrientation());
        camera.setPreviewCallback(this);
        // surfaceCreated returns early while the camera is null, so a surface created before the
        // camera opened never started the preview. Calling it here starts the preview in that
        // case. If the surface comes later, the real callback does the same work.
        surfaceCreated(surfaceView.getHolder());
        // The new preview size changes how onLayout places the surface.
        requestLayout();
        if (cameraOpenCallback != null) {
            cameraOpenCallback.onCameraOpened();
        }
    }

    public void onPause() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so the handlers get no more
            // frames from this camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Clearing the field lets a later onResume open the camera again.
            camera = null;
        }
    }

    public void setCameraOpenCallback(CameraOpenCallback cameraOpenCallback) {
        this.cameraOpenCallback = cameraOpenCallback;
    }

    public void addPictureCallback(PictureCallback pictureCallback) {
        pictureCallbacks.add(pictureCallback);
    }

    /**
     * The handler gets every preview frame, NV21 in the camera's preview size, on the UI thread.
     */
    public void addFrameHandler(Camera.PreviewCallback frameHandler) {
        frameHandlers.add(frameHandler);
    }

    public void setPreviewMode(CameraPreviewMode previewMode) {
        this.previewMode = previewMode;
        requestLayout();
    }

    public void lockToPortrait(boolean lock) {
        lockOrientation(lock, 0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void lockToLandscape(boolean lock) {
        lockOrientation(lock, 90, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void lockOrientation(boolean lock, int rotation, int screenOrientation) {
        // 0 and 90 are display rotations in degrees, the same values imageOrientation subtracts.
        // -1 means follow the display again.
        lockedRotation = lock ? rotation : -1;
        // Only an Activity can request a screen orientation. With any other context, only the
        // camera's orientation changes.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(lock ? screenOrientation : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // If the camera is closed, onResume applies the new orientation when it opens.
        if (camera != null) {
            camera.setDisplayOrientation(imageOrientation());
        }
    }

    public void setShutterSound(boolean shutterSound) {
        // Stored so that onResume applies the setting to a camera opened later.
        this.shutterSound = shutterSound;
        if (camera != null) {
            camera.enableShutterSound(shutterSound);
        }
    }

    public void continuousFocus() {
        setParameter(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, true);
    }

    public void useFlash(boolean flash) {
        setParameter(flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF, false);
    }

    // Sets a focus or flash mode where the camera supports it.
    private void setParameter(String mode, boolean focus) {
        // With the camera closed, the mode is not stored or applied later.
        if (camera == null) {
            return;
        }
        final Camera.Parameters parameters = camera.getParameters();
        final List<String> supported = focus ? parameters.getSupportedFocusModes() : parameters.getSupportedFlashModes();
        // An unsupported mode, or a null list of supported modes, is silently ignored.
        if (supported != null && supported.contains(mode)) {
            if (focus) {
                parameters.setFocusMode(mode);
            } else {
                parameters.setFlashMode(mode);
            }
            // getParameters returns a copy, so the changes take effect only when written back
            // here.
            camera.setParameters(parameters);
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * Takes a picture, after focusing if asked to; the picture callbacks get it.
     */
    public void takePicture(boolean acquireFocus) {
        if (camera == null) {
            return;
        }
        if (acquireFocus) {
            // The picture is taken in the focus callback whether focusing succeeded or not;
            // success is ignored.
            camera.autoFocus((success, focused) -> focused.takePicture(null, null, this));
        } else {
            camera.takePicture(null, null, this);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The rotation is read when the picture arrives, not when takePicture was called.
        final int orientation = imageOrientation();
        for (PictureCallback callback : pictureCallbacks) {
            callback.onPictureTaken(data, orientation);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame handler is called in turn on this same thread, so a slow handler delays the
        // ones after it.
        for (Camera.PreviewCallback handler : frameHandlers) {
            handler.onPreviewFrame(data, camera);
        }
    }

    /**
     * Maps 0..1 preview frame coordinates to this view's: turned as the preview is shown, then
     * onto the rectangle the preview surface is laid out in.
     */
    public Matrix getPreviewMatrix() {
        final Matrix matrix = new Matrix();
        // Rotating about the centre keeps the unit square in place. At 90 degrees, the top-left
        // corner (0,0) goes to (1,0), the top-right corner.
        matrix.setRotate(imageOrientation(), 0.5f, 0.5f);
        matrix.postScale(surfaceView.getWidth(), surfaceView.getHeight());
        // The offset is the surface's position inside this view, which is negative in FILL_IN. For
        // example, (1,0) on a 1080x1920 surface at left -60 lands at (1020,0).
        matrix.postTranslate(surfaceView.getLeft(), surfaceView.getTop());
        return matrix;
    }

    // The clockwise rotation that turns the back camera's image upright on the display.
    private int imageOrientation() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = lockedRotation;
        if (rotation < 0) {
            // getRotation returns 0..3 for the Surface rotation constants, which this table turns
            // into degrees.
            final int[] degrees = {0, 90, 180, 270};
            rotation = degrees[((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()];
        }
        // Adding 360 keeps the result non-negative. With sensor orientation 90: display 0 gives
        // 90, display 90 gives 0, and display 270 gives (90-270+360)%360 = 180.
        return (info.orientation - rotation + 360) % 360;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left;
        final int height = bottom - top;
        // With no camera, and so no preview size, the surface just fills the view.
        if (camera == null) {
            surfaceView.layout(0, 0, width, height);
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // At 90 or 270 degrees the preview is shown turned, so its width and height swap.
        final boolean turned = imageOrientation() % 180 != 0;
        final float previewWidth = turned ? size.height : size.width;
        final float previewHeight = turned ? size.width : size.height;
        // For example, a 1280x720 preview turned to 720x1280 in a 1080x1800 view gives ratios 1.5
        // and 1.40625. FILL_IN takes 1.5, giving 1080x1920. FIT_IN takes 1.40625, giving
        // Math.round(1012.5)=1013 by 1800.
        final float scale = previewMode == CameraPreviewMode.FILL_IN
                ? Math.max(width / previewWidth, height / previewHeight)
                : Math.min(width / previewWidth, height / previewHeight);
        final int w = Math.round(previewWidth * scale);
        final int h = Math.round(previewHeight * scale);
        // Centres the surface. In the FILL_IN example the bounds are top -60 and bottom 1860, so
        // 60 pixels spill over each edge; FIT_IN gives left 33 and right 1046.
        surfaceView.layout((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // If this throws, the exception is logged and the preview stays stopped.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LoggerProvider.getLogger().logException(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Left empty; the camera is stopped and released only in onPause.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
