/*
 * Checks the generated callback wrapper classes. Once the wrappers are built, Runtime.registered
 * holds each wrapper's method table under its managed type name, and TypeManager.activated holds
 * the built instances. An anonymous subclass is not listed under its base's name. The test also
 * reads the private refList field to follow monodroidAddReference and monodroidClearReferences.
 */
package mono

import mono.android.Runtime
import mono.android.TypeManager
import mono.net.doo.snap.lib.detector.CameraDetectorListenerImplementor
import mono.net.doo.snap.ui.EditPolygonImageView_EditPolygonAnimationEndListenerImplementor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class XamarinCallbackWrappersTest {
    /**
     * Keys are assembly-qualified type names, "Type, Assembly". The second key uses '+' to mark a
     * nested type.
     */
    private val detectorListener = "Net.Doo.Snap.Lib.Detector.ICameraDetectorListenerImplementor, GalleroSDK.Android.Core"
    private val animationListener = "Net.Doo.Snap.UI.EditPolygonImageView+IEditPolygonAnimationEndListenerImplementor, GalleroSDK.Android.Base"

    /**
     * Reads the private refList field by reflection. The result is nullable because the field may
     * hold no list.
     */
    private fun references(peer: Any) = peer.javaClass.getDeclaredField("refList").apply { isAccessible = true }.get(peer) as List<*>?

    @Test
    fun wrappersRegisterTheirMethodsActivateAndHoldReferences() {
        val listener = CameraDetectorListenerImplementor()
        val animation = EditPolygonImageView_EditPolygonAnimationEndListenerImplementor()
        val subclass = object : CameraDetectorListenerImplementor() {}

        // Each registered callback is one line starting with "n_on", so four such lines means four
        // callbacks.
        assertEquals(4, Runtime.registered[detectorListener]!!.lines().count { it.startsWith("n_on") })
        // Each line starts with name:JNI-signature:, and "()V" is a method with no arguments that
        // returns void.
        assertTrue(Runtime.registered[animationListener]!!.startsWith("n_onAnimationEnded:()V:"))
        assertTrue(TypeManager.activated[detectorListener]!!.any { it === listener })
        assertTrue(TypeManager.activated[animationListener]!!.any { it === animation })
        // The check is by identity: an instance of an anonymous subclass must not appear among the
        // base type's activations.
        assertFalse(TypeManager.activated[detectorListener]!!.any { it === subclass })

        animation.monodroidClearReferences()
        animation.monodroidAddReference("peer")
        assertEquals(listOf("peer"), references(animation))
        // After clearing, the field must hold an empty list rather than null, as the next
        // assertion requires.
        animation.monodroidClearReferences()
        assertEquals(emptyList<Any>(), references(animation))
    }
}
