package io.gallero.sdk.barcode.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/** Result of barcode scanning. */
@Parcelize
class BarcodeScanningResult(
        /** Text extracted from barcode. */
        val text: String,
        /** Raw data extracted from barcode. */
        val rawBytes: ByteArray?,
        /** Bit number extracted from barcode. */
        @Suppress("unused")
        val numBits: Int,
        /** Array of info points extracted from barcode. Depends on barcode type. */
        var resultPoints: Array<ResultPoint?>? = null,
        /** Type of recognized barcode. */
        val barcodeFormat: BarcodeFormat,
        /** Time of a barcode creation in `milliseconds` */
        val timestamp: Long
) : Parcelable {

    /**
     * Creates a new barcode scanning result, by default with a timestamp of now.
     * The bit number is derived from the size of [rawBytes].
     * @param text Text extracted from barcode.
     * @param rawBytes Raw data extracted from barcode.
     * @param resultPoints Array of info points extracted from barcode. Depends on barcode type.
     * @param format Type of recognized barcode.
     */
    @JvmOverloads
    constructor(
        text: String,
        rawBytes: ByteArray?,
        resultPoints: Array<ResultPoint?>?,
        format: BarcodeFormat,
        timestamp: Long = System.currentTimeMillis()
    ) : this(text, rawBytes, rawBytes?.size?.times(8) ?: 0, resultPoints, format, timestamp)


    /**
     * Add more result points
     *
     * @param newPoints [ResultPoint] to add to current list of result points
     */
    fun addResultPoints(newPoints: Array<ResultPoint?>?) {
        // The current array is read once, so the merge below uses a single, consistent value.
        val oldPoints = resultPoints
        resultPoints =
                if (oldPoints == null) {
                    // With no points yet, the caller's array is stored as it is, even if null, so
                    // later changes to that array show up here.
                    newPoints
                } else {
                    if (newPoints != null && !newPoints.isEmpty()) {
                        // A new, longer array is built. Old points come first, then new ones: 3
                        // old plus 2 new gives 5, with the new ones at indexes 3 and 4.
                        val allPoints = arrayOfNulls<ResultPoint>(oldPoints.size + newPoints.size)
                        System.arraycopy(oldPoints, 0, allPoints, 0, oldPoints.size)
                        System.arraycopy(
                            newPoints,
                            0,
                            allPoints,
                            oldPoints.size,
                            newPoints.size
                        )
                        allPoints
                    } else {
                        // Null or empty new points leave the existing array unchanged.
                        oldPoints
                    }
                }
    }

    /**
     * 0 means no field carries file descriptors.
     */
    override fun describeContents(): Int = 0
}
