package io.gallero.sdk.ui.view.edit;

/**
 * Sets EditPolygonFragment's @Inject field; only the static injector is used.
 */
public final class EditPolygonFragment_MembersInjector {
  private EditPolygonFragment_MembersInjector() {}

  public static void injectEditPolygonPresenter(
      EditPolygonFragment instance, EditPolygonPresenter editPolygonPresenter) {
    instance.editPolygonPresenter = editPolygonPresenter;
  }
}
