/*
 * Declares the public class EraserView, which has no fields or methods.
 */
package net.pelrolix.EditorItemView;

public class EraserView {
}
