package io.gallero.sdk.persistence

import android.graphics.PointF
import android.os.Parcelable

import io.gallero.sdk.process.ImageFilterType

import java.io.Serializable
import java.util.UUID

import kotlinx.android.parcel.Parcelize

import net.syvodor.snap.lib.detector.DetectionResult

/** Data object that represents a page. */
@Parcelize
class Page(
        /** Unique ID of the page.  */
        val pageId: String = UUID.randomUUID().toString(),

        /** Detected polygon on the original image. */
        val polygon: List<PointF> = emptyList(),

        /** Status of the latest document detection. */
        val detectionStatus: DetectionResult = DetectionResult.OK,

        /** Image filter to apply to the page. */
        val filter: ImageFilterType = ImageFilterType.NONE
) : Parcelable, Serializable {

    /** Creates a page without an image filter. */
    constructor(
            pageId: String = UUID.randomUUID().toString(),
            polygon: List<PointF> = emptyList(),
            detectionStatus: DetectionResult = DetectionResult.OK
    ) : this(pageId, polygon, detectionStatus, ImageFilterType.NONE)

    /**
     * 0 means no field carries file descriptors. Pages built without an ID each get a new random
     * UUID, so such pages have different IDs.
     */
    override fun describeContents(): Int {
        return 0
    }

    /** PointF is not Serializable, so a serialized page carries its polygon as coordinates. */
    private fun writeReplace(): Any = SerializedPage(pageId, polygon.map { floatArrayOf(it.x, it.y) }, detectionStatus, filter)

    private class SerializedPage(val pageId: String, val polygon: List<FloatArray>, val detectionStatus: DetectionResult,
                                 val filter: ImageFilterType) : Serializable {
        private fun readResolve(): Any = Page(pageId, polygon.map { PointF(it[0], it[1]) }, detectionStatus, filter)
    }
}
