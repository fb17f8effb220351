package io.gallero.sdk.persistence

/** The format page images are stored in. */
enum class CameraImageFormat {
    JPG,
    PNG
}
