/*
 * Declares the public class GalleryView, which has no fields or methods.
 */
package net.pelrolix.EditorItemView;

public class GalleryView {
}
