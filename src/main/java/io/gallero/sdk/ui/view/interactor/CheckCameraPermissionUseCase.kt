package io.gallero.sdk.ui.view.interactor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import io.reactivex.Flowable

/**
 * Emits, once per subscription, whether the app holds the camera permission.
 */
class CheckCameraPermissionUseCase(private val context: Context) {
    fun checkCameraPermission(): Flowable<Boolean> = Flowable.fromCallable {
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }
}
