package app.common

/** Temp image file kinds (external cache image/ and camera/). */
enum class ImageType { IMAGE, CAMERA }
