package net.pelrolix.EditorItemView;

/**
 * Declares no members and extends no view class, so it cannot be added to a layout.
 */
public class PencilView {

}
