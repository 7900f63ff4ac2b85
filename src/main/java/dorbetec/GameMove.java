/*
 * Plain holder for one move's source cell, target cell and score; the constructor without
 * arguments leaves all four coordinates at -1.
 */
package dorbetec;

public class GameMove {
	
	int fromCol = -1, fromRow = -1, toCol = -1, toRow = -1;
	double heuristic = 0;
	
	public GameMove() {
	}
	
	public GameMove(int fromX, int fromY, int toX, int toY) {
		fromCol = fromX;
		fromRow = fromY;
		toCol = toX;
		toRow = toY;
	}
	
	public GameMove(int fromX, int fromY, int toX, int toY, int h) {
		fromCol = fromX;
		fromRow = fromY;
		toCol = toX;
		toRow = toY;
		heuristic = h;
	}

}
