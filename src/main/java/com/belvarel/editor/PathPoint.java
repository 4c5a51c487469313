/*
 * Holds one point of a pen stroke: its position, the view scale when it was drawn, and a flag
 * marking where a stroke starts.
 */
package com.belvarel.editor;

/**
 * 펜으로 그린 선의 한 점 (위치와 그릴 때의 화면 배율)
 */
public class PathPoint {
	private float PosX;
	private float PosY;
	private float ScaleX = 1f;
	private float ScaleY = 1f;
	private boolean Start;

	public float getPosX() {
		return PosX;
	}
	public void setPosX(float posX) {
		PosX = posX;
	}
	public float getPosY() {
		return PosY;
	}
	public void setPosY(float posY) {
		PosY = posY;
	}
	public float getScaleX() {
		return ScaleX;
	}
	public void setScaleX(float scaleX) {
		ScaleX = scaleX;
	}
	public float getScaleY() {
		return ScaleY;
	}
	public void setScaleY(float scaleY) {
		ScaleY = scaleY;
	}
	public void setStart(boolean start) {
		Start = start;
	}
}
