/*
 * Builds and rotates polygons in normalized coordinates, where the image spans the unit square and
 * its centre is (0.5, 0.5).
 */
package io.gallero.sdk.persistence

import android.graphics.PointF
import kotlin.math.cos
import kotlin.math.sin

class PolygonHelper {

    companion object {

        @JvmStatic
        val fulPolygon: ArrayList<PointF>
            get() {
                // Returns a new list on each read, so a caller that changes it does not affect
                // others. The corners are listed in the order (0,0), (0,1), (1,1), (1,0).
                val polygon = ArrayList<PointF>()
                polygon.add(PointF(0f, 0f))
                polygon.add(PointF(0f, 1f))
                polygon.add(PointF(1f, 1f))
                polygon.add(PointF(1f, 0f))
                return polygon
            }

        @JvmStatic
        fun rotatePolygon(polygon: List<PointF>, degrees: Float): List<PointF> {
            val result = ArrayList<PointF>()
            // Converts degrees to radians for cos and sin.
            val alpha = (degrees * Math.PI / 180.0f).toFloat()
            for (p in polygon) {
                // Rotates each point about the centre (0.5, 0.5). For example, at 90 degrees the
                // point (0,0) gives newX = 0.5 + 0 + 0.5 = 1 and newY = 0.5 + 0 - 0.5 = 0, so it
                // maps to (1,0).
                val newX = 0.5f + (p.x - 0.5f) * cos(alpha.toDouble()).toFloat() + (0.5f - p.y) * sin(alpha.toDouble()).toFloat()
                val newY = 0.5f + (p.y - 0.5f) * cos(alpha.toDouble()).toFloat() + (p.x - 0.5f) * sin(alpha.toDouble()).toFloat()
                result.add(PointF(newX, newY))
            }
            return result
        }

    }

}
