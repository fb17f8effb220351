/*
 * Declares one inject method that takes an EditPolygonFragment.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.edit.EditPolygonFragment

interface EditPolygonComponent {
    fun inject(editPolygonFragment: EditPolygonFragment)
}
