package io.gallero.sdk.barcode

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import java.util.concurrent.CopyOnWriteArrayList
import net.syvodor.snap.camera.FrameHandler
import net.syvodor.snap.camera.GalleroCameraView

/**
 * Decodes the camera's preview frames with the SDK's barcode detector and hands each frame's
 * result, null when it held no barcode of the allowed formats, to its handlers on the UI thread.
 */
class BarcodeDetectorFrameHandler private constructor(private val detector: GalleroBarcodeDetector) : FrameHandler<BarcodeScanningResult?>() {

    private val resultHandlers = CopyOnWriteArrayList<ResultHandler>()

    interface ResultHandler {
        fun handleResult(result: BarcodeScanningResult?): Boolean
    }

    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        synchronized(detector) { detector.setBarcodeFormatsFilter(barcodeFormats) }
    }

    fun addResultHandler(resultHandler: ResultHandler) {
        resultHandlers.add(resultHandler)
    }

    override fun process(nv21: ByteArray, width: Int, height: Int): BarcodeScanningResult? =
            synchronized(detector) { detector.decode(nv21, width, height) }

    override fun deliver(result: BarcodeScanningResult?) {
        resultHandlers.forEach { it.handleResult(result) }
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
