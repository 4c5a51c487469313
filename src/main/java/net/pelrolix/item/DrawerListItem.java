/*
 * Plain holder for a title, an integer and a boolean flag. All three are given in the constructor,
 * each can be changed through its setter, and nothing checks the values.
 */
package net.pelrolix.item;

public class DrawerListItem {
	
	String Title;
	int num;
	boolean list_type;
	

	
	public boolean isList_type() {
		return list_type;
	}

	public void setList_type(boolean list_type) {
		this.list_type = list_type;
	}

	public DrawerListItem(String Title, int num, boolean list_type){
		super();
		
		this.Title = Title;
		this.num = num;
		this.list_type = list_type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
