/*
 * Assigns an MRZCameraFragment's camera-permission use case and presenter straight to its fields;
 * each injector sets one field, so they work in any order.
 */
package io.gallero.sdk.ui.view.mrz;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

/**
 * Sets MRZCameraFragment's @Inject fields; only the static injectors are used.
 */
public final class MRZCameraFragment_MembersInjector {
  private MRZCameraFragment_MembersInjector() {}

  public static void injectCheckCameraPermissionUseCase(
      MRZCameraFragment instance, CheckCameraPermissionUseCase checkCameraPermissionUseCase) {
    // Direct assignment needs the field to be non-private.
    instance.checkCameraPermissionUseCase = checkCameraPermissionUseCase;
  }

  public static void injectMrzCameraPresenter(
      MRZCameraFragment instance, MRZCameraPresenter mrzCameraPresenter) {
    instance.mrzCameraPresenter = mrzCameraPresenter;
  }
}
