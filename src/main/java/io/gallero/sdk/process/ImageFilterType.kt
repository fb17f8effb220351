package io.gallero.sdk.process

import android.util.SparseArray

/**
 * code is the value handed to the contour detector as the filter; the codes are not contiguous
 * (0–4, then 11, 13 and 14).
 */
enum class ImageFilterType constructor(val code: Int, val filterName: String) {
    /**
     * No color adjustments
     */
    NONE(0, "none"),
    /**
     * Color enhancing filter
     */
    COLOR_ENHANCED(1, "color_enhanced"),
    /**
     * Simple grayscale conversion
     */
    GRAYSCALE(2, "grayscale"),
    /**
     * Binarized image
     */
    BINARIZED(3, "binarized"),
    /**
     * Color enhancing filter for documents
     */
    COLOR_DOCUMENT(4, "color_document"),
    /**
     * Pure binarized image
     */
    PURE_BINARIZED(11, "pure_binarized"),
    /**
     * Background cleaning filter
     */
    BACKGROUND_CLEAN(13, "background_clean"),
    /**
     * Black and white filter
     */
    BLACK_AND_WHITE(14, "black_and_white");

    companion object {

        /**
         * SparseArray is keyed by code because the codes have gaps and cannot serve as array
         * indexes.
         */
        private val code2Type = SparseArray<ImageFilterType>()

        init {
            val types = values()
            for (t in types) {
                code2Type.put(t.code, t)
            }
        }

        /**
         * An unknown code such as 5 throws IllegalStateException instead of returning null.
         */
        fun getByCode(code: Int): ImageFilterType {
            return code2Type.get(code) ?: throw IllegalStateException("No Optimization type for code: $code")
        }
    }
}
