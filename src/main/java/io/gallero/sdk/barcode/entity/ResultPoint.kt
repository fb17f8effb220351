package io.gallero.sdk.barcode.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/** End user class for info point. */
@Parcelize
class ResultPoint(val x: Float, val y: Float) : Parcelable {

    companion object {
        @JvmStatic
        fun orderBestPatterns(patterns: Array<ResultPoint>) {
            // Needs at least three points. Only indexes 0 to 2 are read, and they are reordered in
            // place in the caller's array.
            val zeroOneDistance = distance(patterns[0], patterns[1])
            val oneTwoDistance = distance(patterns[1], patterns[2])
            val zeroTwoDistance = distance(patterns[0], patterns[2])
            var pointA: ResultPoint
            val pointB: ResultPoint
            var pointC: ResultPoint
            // Assume one closest to other two is B; A and C will just be guesses at first
            when {
                // B is the point opposite the longest side. For (0,0), (4,0), (0,3) the 1-2 side
                // is 5, so B is (0,0). On ties the earlier branch wins.
                oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance -> {
                    pointB = patterns[0]
                    pointA = patterns[1]
                    pointC = patterns[2]
                }
                zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance -> {
                    pointB = patterns[1]
                    pointA = patterns[0]
                    pointC = patterns[2]
                }
                else -> {
                    pointB = patterns[2]
                    pointA = patterns[0]
                    pointC = patterns[1]
                }
            }

            // Use cross product to figure out whether A and C are correct or flipped.
            // This asks whether BC x BA has a positive z component, which is the arrangement
            // we want for A, B, C. If it's negative, then we've got it flipped around and
            // should swap A and C.
            if (crossProductZ(pointA, pointB, pointC) < 0f) {
                val temp = pointA
                pointA = pointC
                pointC = temp
            }

            patterns[0] = pointA
            patterns[1] = pointB
            patterns[2] = pointC
        }

        /** @return distance between two points
         */
        @JvmStatic
        fun distance(pattern1: ResultPoint, pattern2: ResultPoint): Float {
            return distance(pattern1.x, pattern1.y, pattern2.x, pattern2.y)
        }

        /** @return distance between the points (aX, aY) and (bX, bY) */
        @JvmStatic
        fun distance(aX: Float, aY: Float, bX: Float, bY: Float): Float {
            val xDiff = aX - bX
            val yDiff = aY - bY
            // The sum is computed in float, and only the square root is taken in double before
            // narrowing back to float.
            return Math.sqrt((xDiff * xDiff + yDiff * yDiff).toDouble()).toFloat()
        }

        /** Returns the z component of the cross product between vectors BC and BA.  */
        private fun crossProductZ(pointA: ResultPoint, pointB: ResultPoint,
                                  pointC: ResultPoint): Float {
            val bX = pointB.x
            val bY = pointB.y
            return (pointC.x - bX) * (pointA.y - bY) - (pointC.y - bY) * (pointA.x - bX)
        }
    }


    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0
}
