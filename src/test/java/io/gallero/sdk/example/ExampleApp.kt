package io.gallero.sdk.example

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.R
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.addBackCamera
import io.gallero.sdk.ui.camera
import io.gallero.sdk.ui.view.camera.DocumentScannerActivity
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.edit.CroppingActivity
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.waitFor
import java.io.File
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.ui.EditPolygonImageView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start: plays the app that uses the SDK, with Robolectric as Android. The app sets the SDK up
 * with the licence key given (-Dexample.license), stores the picture given (-Dexample.image) as a
 * page, detects its document, then starts the cropping screen for that page and the document
 * scanner screen for a result, and prints what each returns. Run it with
 * mvn -B test -Dtest=ExampleApp -Dexample.image=picture.jpg [-Dexample.license=KEY]
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp.App::class)
class ExampleApp {
    class App : Application() {
        override fun onCreate() {
            super.onCreate()
            GalleroSDKInitializer().license(this, System.getProperty("example.license", "")).initialize(this)
        }
    }

    /** The app's screen that starts the SDK's screens and gets their results. */
    class Host : Activity() {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val extras = data?.extras?.let { bundle -> bundle.keySet().associateWith { bundle.get(it).describe() } }
            println("screen $requestCode returned ${if (resultCode == RESULT_OK) "RESULT_OK" else "RESULT_CANCELED"} $extras")
        }
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val sdk = GalleroSDK(app)
        println("licence active: ${sdk.isLicenseActive}")
        val picture = File(System.getProperty("example.image") ?: error("give the picture: -Dexample.image=<file>"))
        val page = sdk.pageProcessor().detectDocument(Page(sdk.pageFileStorage.add(picture.readBytes())))
        println("page ${page.describe()}, detection ${page.detectionStatus}")

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.startActivityForResult(CroppingActivity.newIntent(host, CroppingConfiguration().apply { setPage(page) }), 1)
        runStarted(host) { cropping ->
            waitFor { cropping.findViewById<EditPolygonImageView>(R.id.image).polygon.isNotEmpty() }
            cropping.findViewById<View>(R.id.done).performClick()
        }

        // The user lets the camera be used, and the device's camera takes the same picture.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        addBackCamera()
        host.startActivityForResult(DocumentScannerActivity.newIntent(host, DocumentScannerConfiguration()), 2)
        runStarted(host) { scanner ->
            val cameraView = scanner.findViewById<GalleroCameraView>(R.id.galleroCameraView)
            waitFor { runCatching { cameraView.camera() }.isSuccess }
            cameraView.onPictureTaken(picture.readBytes(), cameraView.camera())
        }
    }

    /** Starts the activity the host asked for, as Android would, lets the user act, and hands its result back. */
    private fun runStarted(host: Activity, act: (Activity) -> Unit) {
        val started = shadowOf(host).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        act(screen)
        waitFor { screen.isFinishing }
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }
}

private fun Any?.describe(): String = when (this) {
    is Page -> "$pageId polygon ${polygon.map { "(%.2f, %.2f)".format(it.x, it.y) }}"
    is Array<*> -> map { it.describe() }.toString()
    else -> toString()
}
