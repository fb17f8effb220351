/*
 * Assigns BarcodeCameraFragment's fields directly, so those fields must be visible within this
 * package.
 */
package io.gallero.sdk.ui.view.barcode;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

/**
 * Sets BarcodeCameraFragment's @Inject fields; only the static injectors are used.
 */
public final class BarcodeCameraFragment_MembersInjector {
  private BarcodeCameraFragment_MembersInjector() {}

  public static void injectBarcodeCameraPresenter(
      BarcodeCameraFragment instance, BarcodeCameraPresenter barcodeCameraPresenter) {
    // This is a plain field assignment: any earlier presenter is replaced, and no null check is
    // made here.
    instance.barcodeCameraPresenter = barcodeCameraPresenter;
  }

  public static void injectCheckCameraPermissionUseCase(
      BarcodeCameraFragment instance, CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }
}
