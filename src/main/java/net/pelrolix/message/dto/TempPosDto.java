/*
 * Holds a list position and an item position, both starting at 0.
 */
package net.pelrolix.message.dto;

public class TempPosDto {
	private int Listpos = 0;
	private int Itempos = 0;
	
	public int getListpos() {
		return Listpos;
	}
	public void setListpos(int listpos) {
		this.Listpos = listpos;
	}
	public int getItempos() {
		return Itempos;
	}
	public void setItempos(int itempos) {
		this.Itempos = itempos;
	}
	
}
