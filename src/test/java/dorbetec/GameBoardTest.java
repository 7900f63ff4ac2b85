package dorbetec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GameBoardTest {

	/**
	 * Nine columns split by '/', each listed from server row 0 up, in the order BoardState
	 * gives its cells: t, a, z are white Tott, Tzarra, Tzaar and T, A, Z black ones.
	 */
	static String boardState(String columns) {
		StringBuilder state = new StringBuilder("BoardState{");
		for (char c : columns.replace("/", "").toCharArray()) {
			String type = "tT.".indexOf(c) >= 0 ? "Tott" : "aA".indexOf(c) >= 0 ? "Tzarra" : "Tzaar";
			state.append("{").append(Character.isLowerCase(c) ? "WHITE" : "BLACK").append(",").append(type).append("},");
		}
		state.setCharAt(state.length() - 1, '}');
		return state.toString();
	}

	/** As boardState, and '.' is an empty cell. */
	static GameBoard board(String columns) {
		GameBoard board = new GameBoard(boardState(columns));
		String[] column = columns.split("/");
		for (int col = 0; col < 9; col++) {
			for (int row = 0; row < column[col].length(); row++) {
				if (column[col].charAt(row) == '.') {
					// '.' was read as a black piece; a move from the empty off-board cell [0][0]
					// onto a black piece leaves its cell empty.
					GameMove clear = board.convertToMyProtocol(new GameMove(0, 0, col, row));
					clear.fromRow = 0;
					board.applyActualMove(clear);
				}
			}
		}
		return board;
	}

	/** Applies a move given in server coordinates, as AI does with the opponent's moves. */
	static void move(GameBoard board, int fromCol, int fromRow, int toCol, int toRow) {
		board.applyActualMove(board.convertToMyProtocol(new GameMove(fromCol, fromRow, toCol, toRow)));
	}

	static void assertMove(String expected, GameMove move) {
		assertEquals(expected, move.fromCol + "," + move.fromRow + "," + move.toCol + "," + move.toRow);
	}

	@Test
	void captureTakesOnlyAReachableStackNoHigherThanTheMover() {
		// White's one Tott at 4,1 can take black's Tott at 1,1 over two empty cells. Each
		// Tzaar would be a better capture: 5,1 is two high once 5,3 stacks onto it, 6,1 lies
		// behind it and 4,4 lies behind the center.
		GameBoard board = board("....A/.T..../......./......../.t..Z.../.Z.Z..../.Z...../...T../T.T..");
		move(board, 5, 3, 5, 1);
		assertMove("4,1,1,1", board.getFirstMove(1));
	}

	private static final String STACK = "..T../....../.tt.ZZ./......../......../......../......./....../T...A";

	@Test
	void secondMoveStacksUnlessACaptureTakesTheLastOfAType() {
		// Black's Tzaars stack two high, out of reach of white's single Totts: the second move
		// stacks 2,1 onto 2,2, and the stack, now two high, then takes them.
		GameBoard board = board(STACK);
		move(board, 2, 5, 2, 4);
		assertMove("2,1,2,2", board.getSecondMove(1));
		assertMove("2,2,2,4", board.getFirstMove(1));

		// Black's last Tzaar alone at 2,4: the second move takes it instead of stacking.
		board = board(STACK.replace("ZZ.", "Z.."));
		assertMove("2,2,2,4", board.getSecondMove(1));
	}

	@Test
	void columnFourPastTheCenterConvertsBothWays() {
		GameBoard board = board("...../....../......./......../....Z..t/......../......./....../.....");
		move(board, 4, 4, 4, 5);
		assertMove("4,7,4,5", board.getFirstMove(1));
	}
}
