package scrolltable;

/** 표의 칸 위치: x = 열, y = 행 */
public class Position {
	public int x;
	public int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
