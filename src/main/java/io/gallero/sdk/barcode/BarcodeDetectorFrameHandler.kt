package io.gallero.sdk.barcode

import android.hardware.Camera
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import net.syvodor.snap.camera.GalleroCameraView

/**
 * Decodes the camera's preview frames with the SDK's barcode detector, one frame at a time off the
 * UI thread (frames that come meanwhile are dropped), and hands each frame's result, null when it
 * held no barcode of the allowed formats, to its handlers on the UI thread.
 */
class BarcodeDetectorFrameHandler private constructor(private val detector: GalleroBarcodeDetector) : Camera.PreviewCallback {

    private val resultHandlers = CopyOnWriteArrayList<ResultHandler>()
    private val decoding = AtomicBoolean(false)

    interface ResultHandler {
        fun handleResult(result: BarcodeScanningResult?): Boolean
    }

    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        synchronized(detector) { detector.setBarcodeFormatsFilter(barcodeFormats) }
    }

    fun addResultHandler(resultHandler: ResultHandler) {
        resultHandlers.add(resultHandler)
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        if (!decoding.compareAndSet(false, true)) {
            return
        }
        val size = camera.parameters.previewSize
        Schedulers.computation().scheduleDirect {
            val result = synchronized(detector) { detector.decode(data, size.width, size.height) }
            AndroidSchedulers.mainThread().scheduleDirect {
                decoding.set(false)
                resultHandlers.forEach { it.handleResult(result) }
            }
        }
    }

    companion object {
        @JvmStatic
        fun attach(cameraView: GalleroCameraView, galleroSDK: GalleroSDK): BarcodeDetectorFrameHandler {
            val frameHandler = BarcodeDetectorFrameHandler(galleroSDK.barcodeDetector())
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}
