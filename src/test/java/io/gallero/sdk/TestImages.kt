package io.gallero.sdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import io.gallero.sdk.injection.SdkModule
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageSettings
import java.io.ByteArrayOutputStream
import java.io.File
import org.robolectric.RuntimeEnvironment

/** A light 400x300 picture with a dark document at DOCUMENT. */
val DOCUMENT = Rect(100, 60, 300, 240)

fun documentPicture(color: Int = Color.rgb(40, 40, 160)): Bitmap {
    val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.rgb(235, 235, 235))
    canvas.drawRect(DOCUMENT, Paint().apply { this.color = color })
    return bitmap
}

fun Bitmap.jpeg(): ByteArray = ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()

fun File.bitmap(): Bitmap = BitmapFactory.decodeFile(path) ?: throw AssertionError("no image in $this")

/** A copy read back from a parcel, as Android hands it to another process. */
fun <T : Parcelable> T.parcelled(): T = Parcel.obtain().run {
    writeParcelable(this@parcelled, 0)
    setDataPosition(0)
    readParcelable<T>(this@parcelled.javaClass.classLoader)!!
}

/** The SDK keeps its component per process: this makes the next GalleroSDK build it anew. */
fun newSdkProcess() = GalleroSDK::class.java.getDeclaredField("sdkComponent").apply { isAccessible = true }.set(null, null)

/** The page file storage as SdkModule builds it. */
fun pageFileStorage(settings: PageStorageSettings = PageStorageSettings.Builder().build()): PageFileStorage {
    SdkModule.setPageStorageSettings(settings)
    val module = SdkModule(RuntimeEnvironment.getApplication())
    val storage = module.providePageStorage()
    return module.providePageFileStorage(module.providePageStorageProcessor(storage, module.providePageStorageSettings()), storage)
}

const val WIDTH = 320
const val HEIGHT = 240

/** A WIDTH x HEIGHT NV21 frame (luminance plane, then neutral chroma) showing the barcode. */
fun nv21Frame(contents: String, format: BarcodeFormat): ByteArray {
    val matrix = MultiFormatWriter().encode(contents, format, 240, 160)
    val frame = ByteArray(WIDTH * HEIGHT * 3 / 2) { if (it < WIDTH * HEIGHT) -1 else -128 }
    for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
        if (matrix[x, y]) frame[(y + 40) * WIDTH + x + 40] = 0
    }
    return frame
}
