package net.pelrolix.adapter;

import android.widget.ArrayAdapter;

import net.pelrolix.activity.CustomFragment;

/** 왼쪽 메뉴(drawer) 목록: 한 줄에 메뉴 이름 하나 (layoutRes 안의 @android:id/text1) */
public class DrawerAdapter extends ArrayAdapter<String> {
	public DrawerAdapter(CustomFragment context, int layoutRes, String[] items) {
		super(context, layoutRes, android.R.id.text1, items);
	}
}
