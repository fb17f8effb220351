/*
 * Assigns a CameraFragment's presenter and camera-permission use case straight to its fields; each
 * injector sets its own field, so they can run in either order.
 */
package io.gallero.sdk.ui.view.camera;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

/**
 * Sets CameraFragment's @Inject fields; only the static injectors are used.
 */
public final class CameraFragment_MembersInjector {
  private CameraFragment_MembersInjector() {}

  public static void injectCameraPresenter(CameraFragment instance, CameraPresenter cameraPresenter) {
    // Direct assignment needs the field to be non-private.
    instance.cameraPresenter = cameraPresenter;
  }

  public static void injectCheckCameraPermissionUseCase(
      CameraFragment instance, CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }
}
