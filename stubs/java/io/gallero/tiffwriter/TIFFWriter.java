// Stand-in for the maker's native TIFF writer (io.gallero.tiffwriter), which is not part of this
// SDK; nothing calls a member of it.
package io.gallero.tiffwriter;

public class TIFFWriter {
}
