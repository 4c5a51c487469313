/*
 * Lists four categories, each paired with a fixed integer code from one to four.
 */
package net.pelrolix.item;

public enum Category {
  SMART_ADVENTURE(1), SCHOOL(2), CREATION(3), MYTHEME(4);
  private int value;
  
  Category(final int value) {
    this.value = value;
  }
}
