/*
 * Holds the image quality, image format and preview size used when page images are written.
 * Instances come only from Builder.build, whose defaults are JPG, quality 80 and a preview longest
 * side of 600.
 */
package io.gallero.sdk.persistence

import kotlin.math.max
import kotlin.math.min

class PageStorageSettings private constructor(var imageQuality: Int, var imageFormat: CameraImageFormat, val previewTargetMax: Int) {

    /**
     * Copies the Builder's current values, so later Builder calls do not change a built instance.
     */
    private constructor(builder: Builder) : this(builder.imageQuality, builder.imageFormat, builder.previewTargetMax)

    class Builder {

        internal var imageQuality = 80
            private set
        internal var imageFormat = CameraImageFormat.JPG
            private set
        internal var previewTargetMax = 600
            private set

        fun imageQuality(imageQuality: Int): Builder {
            // Clamps the value into 0..100; for example, 150 becomes 100 and -5 becomes 0.
            this.imageQuality = min(max(0, imageQuality), 100)
            return this
        }

        fun imageFormat(imageFormat: CameraImageFormat): Builder {
            this.imageFormat = imageFormat
            return this
        }

        fun previewTargetMax(previewTargetMax: Int): Builder {
            // Unlike quality, this value is stored without any range check.
            this.previewTargetMax = previewTargetMax
            return this
        }

        fun build(): PageStorageSettings {
            return PageStorageSettings(this)
        }

    }

}
