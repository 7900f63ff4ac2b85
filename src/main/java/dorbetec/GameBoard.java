/*
 * Holds the board as a 9 by 17 int grid and picks moves for the side stored in player by scoring
 * each candidate one move ahead. The constructor parses a BoardState message into the grid.
 * getFirstMove and getSecondMove set player, collect moves from own pieces in six directions,
 * score the board each would produce, apply the best to the grid and return it in the server's row
 * numbering. Opponent moves take the reverse path through convertToMyProtocol and applyActualMove.
 */
package dorbetec;

import java.awt.Point;
import java.util.ArrayList;

public class GameBoard {

	/**
	 * Indexed [col][row] as in GameMove, with doubled rows so hex neighbours lie (±1,±1) and
	 * (0,±2) away. A value of -1 is empty or outside the hexagon and -2 is the centre. For any
	 * other value v, v/10 gives its kind (0 to 2 white, 3 to 5 black) and v%10 the height added by
	 * stacking.
	 */
	private int[][] gameBoard = new int[9][17];

	public GameBoard() {
	}

	public GameBoard(String board) {
		initGameBoard();

		// Scanning starts at 11, the length of "BoardState{", so the first '{' found belongs to
		// the first piece.
		int pieceCount = 0, currentPosition = 11;
		String color = "";
		String type = "";

		// Sixty pieces are read, for cells 1 to 30 and 32 to 61. When the count reaches 31 the
		// centre gets -2 and the count skips ahead, so the loop ends after cell 61.
		while (pieceCount < 61) {
			pieceCount++;
			currentPosition = board.indexOf('{', currentPosition) + 1;
			color = board.substring(currentPosition, currentPosition + 5);
			currentPosition = board.indexOf(',', currentPosition) + 1;
			type = board.substring(currentPosition, board.indexOf('}',
					currentPosition));
			// The center cell is not part of the board
			if(pieceCount == 31) {
				addToGameBoard(-2, 31);
				pieceCount++;
			}
			addToGameBoard(getPieceNumber(color, type), pieceCount);
		}

	}
	
	
	
	/**
	 * Any type other than Tott or Tzarra takes the third code of its colour, and any colour other
	 * than WHITE counts as black.
	 */
	private int getPieceNumber(String color, String type) {
		int num = 0;
		if (color.equals("WHITE")) {
			if (type.equals("Tott")) {
				num = 0;
			} else if (type.equals("Tzarra")) {
				num = 10;
			} else {
				num = 20;
			}
		} else {
			if (type.equals("Tott")) {
				num = 30;
			} else if (type.equals("Tzarra")) {
				num = 40;
			} else {
				num = 50;
			}
		}
		return num;
	}

	/**
	 * Counts fill the hexagon column by column with 5, 6, 7, 8, 9, 8, 7, 6 and 5 cells, each
	 * column centred on row 8 with cells two rows apart. Count 1 maps to [0][4], and count 31 to
	 * [4][8], the centre. Counts above 61 are ignored.
	 */
	private void addToGameBoard(int pieceNum, int pieceCount) {
		// If the count is still less than 6, it is on the first row
		if (pieceCount < 6) {
			gameBoard[0][4 + ((pieceCount - 1) * 2)] = pieceNum;
		} else if (pieceCount <12)  {
			gameBoard[1][3 + ((pieceCount - 6) * 2)] = pieceNum;
		} else if (pieceCount < 19) {
			gameBoard[2][2 + ((pieceCount - 12) * 2)] = pieceNum;
		} else if (pieceCount < 27) {
			gameBoard[3][1 + ((pieceCount - 19) * 2)] = pieceNum;
		} else if (pieceCount < 36) {
			gameBoard[4][((pieceCount - 27) * 2)] = pieceNum;
		} else if (pieceCount < 44) {
			gameBoard[5][1 + ((pieceCount - 36) * 2)] = pieceNum;
		} else if (pieceCount < 51) {
			gameBoard[6][2 + ((pieceCount - 44) * 2)] = pieceNum;
		} else if (pieceCount < 57) {
			gameBoard[7][3 + ((pieceCount - 51) * 2)] = pieceNum;
		} else if (pieceCount < 62) {
			gameBoard[8][4 + ((pieceCount - 57) * 2)] = pieceNum;
		} 
	}

	private void initGameBoard() {
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 17; j++) {
				gameBoard[i][j] = -1;
			}
		}
	}

	public void printGameBoard() {
		for(int i = 16; i >=0; i--) {
			for(int j = 0; j < 9; j++) {
				if(gameBoard[j][i] == -1) {
					System.out.print("-, ");
				} else {
					System.out.print(gameBoard[j][i] + ", ");
				}
			}
			System.out.println("");
		}
		System.out.println("");
	}
	
	private int gameMoveNumber = 0;
	/**
	 * Set by getFirstMove and getSecondMove, and read by the move collectors and
	 * calculateHeuristic. A value of 1 means own pieces are below 30; any other value means they
	 * are above 29.
	 */
	private int player = 0;

	public GameMove getWhiteFirstMove() {
		return getFirstMove(1);
	}
	
	/**
	 * Player 1 targets black pieces and player 2 white ones. The move is applied before
	 * conversion, because conversion rewrites its rows in place.
	 */
	public GameMove getFirstMove(int player) {
		this.player = player;
		GameMove captureMove;
		if(player == 1) {
			captureMove = getBestCaptureBlackMove();
			applyActualMove(captureMove);
			return convertToDaedalusProtocol(captureMove);
		}
		
		captureMove = getBestCaptureWhiteMove();
		applyActualMove(captureMove);
		return convertToDaedalusProtocol(captureMove);
	}

	/**
	 * Only one candidate is played. Normally it is a move onto an own piece, but a capture scoring
	 * at least 999999, which the 9999999 bonus in calculateHeuristic reaches, is played instead.
	 */
	public GameMove getSecondMove(int player) {
		this.player = player;
		GameMove firstMove, secondMove;
		if(player == 1) {
			firstMove = getBestCaptureBlackMove();
			if(firstMove.heuristic < 999999) {
				secondMove = getBestCaptureWhiteMove();
			} else {
				secondMove = null;
			}
		} else {
			firstMove = getBestCaptureWhiteMove();
			if(firstMove.heuristic < 999999) {
				secondMove = getBestCaptureBlackMove();
			} else {
				secondMove = null;
			}
		}
		if(secondMove != null) {
			applyActualMove(secondMove);
			return convertToDaedalusProtocol(secondMove);
		} else {
			System.out.println("DOUBLE CAPTURE!!!!!!");
			applyActualMove(firstMove);
			return convertToDaedalusProtocol(firstMove);
		}
	}
	
	public GameMove getBestCaptureWhiteMove() {		
		return getBestMoveFromList(getAllCaptureWhiteMoves());
	}
	
	public GameMove getBestCaptureBlackMove() {
		return getBestMoveFromList(getAllCaptureBlackMoves());
	}
	
	/**
	 * Returns the first move with the highest score, storing each recomputed score in its move. An
	 * empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	public GameMove getBestMoveFromList(ArrayList moveList) {
		double bestHeuristic = -9999999;
		int arrayLocation = 0;
		
		for(int i = 0; i < moveList.size(); i++) {
			GameMove m = (GameMove)moveList.get(i);
			m.heuristic = calculateHeuristic(applyMove(m, gameBoard));
			if(m.heuristic > bestHeuristic) {
				bestHeuristic = m.heuristic;
				arrayLocation = i;
			}
		}
		
		return (GameMove)moveList.get(arrayLocation);
	}
	
	/**
	 * Collects moves onto white pieces from the player's own pieces. For player 1 these are stacks
	 * on own pieces; for any other player they are captures.
	 */
	public ArrayList getAllCaptureWhiteMoves() {
		ArrayList moveList = new ArrayList();
		
		if(player == 1) {
			for(int i = 0; i < 9; i++) {
				for(int j = 0; j < 17; j++) {
					if(gameBoard[i][j] < 30 && gameBoard[i][j] > -1) {
						moveList.addAll(getCaptureWhiteMoves(i, j));
					}
				}
			}
		} else {
			for(int i = 0; i < 9; i++) {
				for(int j = 0; j < 17; j++) {
					if(gameBoard[i][j] > 29) {
						moveList.addAll(getCaptureWhiteMoves(i, j));
					}
				}
			}
		}
		
		return moveList;
	}
	
	/**
	 * Same as getAllCaptureWhiteMoves but with black targets, which are captures for player 1 and
	 * stacks for any other player.
	 */
	public ArrayList getAllCaptureBlackMoves() {
		ArrayList moveList = new ArrayList();
		
		if(player == 1) {
			for(int i = 0; i < 9; i++) {
				for(int j = 0; j < 17; j++) {
					if(gameBoard[i][j] < 30 && gameBoard[i][j] > -1) {
						moveList.addAll(getCaptureBlackMoves(i, j));
					}
				}
			}
		} else {
			for(int i = 0; i < 9; i++) {
				for(int j = 0; j < 17; j++) {
					if(gameBoard[i][j] > 29) {
						moveList.addAll(getCaptureBlackMoves(i, j));
					}
				}
			}
		}
		
		return moveList;
	}

	private ArrayList getCaptureWhiteMoves(int i, int j) {		
		//Look for capture moves
		return getCaptureMoves(i, j, -1, 30);
	}
	
	private ArrayList getCaptureBlackMoves(int i, int j) {		
		//Look for capture moves
		return getCaptureMoves(i, j, 29, 60);
	}
	
	/**
	 * Each of the six hex directions yields at most one destination, the first occupied cell along
	 * that line.
	 */
	private ArrayList getCaptureMoves(int i, int j, int lowerBound, int upperBound) {
		Point p;
		ArrayList moveList = new ArrayList();
		p = findMoveDestination(i, j, 1, 1, lowerBound, upperBound);
		if(p != null) {
			moveList.add(createMoveAndHeuristic(i, j, p.x, p.y));
		}
		
		p = findMoveDestination(i, j, 1, -1, lowerBound, upperBound);
		if(p != null) {
			moveList.add(createMoveAndHeuristic(i, j, p.x, p.y));
		}
		
		p = findMoveDestination(i, j, -1, -1, lowerBound, upperBound);
		if(p != null) {
			moveList.add(createMoveAndHeuristic(i, j, p.x, p.y));
		}
		
		p = findMoveDestination(i, j, -1, 1, lowerBound, upperBound);
		if(p != null) {
			moveList.add(createMoveAndHeuristic(i, j, p.x, p.y));
		}
		
		p = findMoveDestination(i, j, 0, 2, lowerBound, upperBound);
		if(p != null) {
			moveList.add(createMoveAndHeuristic(i, j, p.x, p.y));
		}
		
		p = findMoveDestination(i, j, 0, -2, lowerBound, upperBound);
		if(p != null) {
			moveList.add(createMoveAndHeuristic(i, j, p.x, p.y));
		}
		
		return moveList;
	}
	
	private GameMove createMoveAndHeuristic(int fromX, int fromY, int toX, int toY) {
		GameMove m = new GameMove(fromX, fromY, toX, toY);
		m.heuristic = calculateHeuristic(applyMove(m, gameBoard));
		return m;
	}
	
	/**
	 * Walks past empty cells until the first non-empty one decides. That cell is returned only if
	 * its value lies strictly between the bounds and its height v%10 does not exceed the mover's.
	 * For example, mover 21 meeting 40 with bounds 29 and 60 succeeds, since 1 >= 0. Any other
	 * piece, or the centre's -2, blocks the line.
	 */
	private Point findMoveDestination(int x, int y, int deltaX, int deltaY, int lowerBound, int upperBound) {
		int originalX = x, originalY = y;
		x += deltaX;
		y += deltaY;
		while(x > -1 && x < 9 && y > -1 && y < 17) {
			//a valid capture move possibility has been found
			if(gameBoard[x][y] > lowerBound && gameBoard[x][y] < upperBound) {
				if(gameBoard[originalX][originalY]%10 >= gameBoard[x][y]%10) {
					return new Point(x, y);
				} else {
					return null;
				}
			}
			//point was not accesible because it was on board but not empty
			else if(gameBoard[x][y] != -1) {
				return null;
			}
			
			
			x += deltaX;
			y += deltaY;
		}
		//point was off board
		return null;
	}
	
	private GameMove convertToDaedalusProtocol(GameMove move) {
		// Undoes the doubled rows, changing the move in place. In column 0, internal rows 4 to 12
		// become 0 to 4. In column 4 the row is halved and lowered by one past 3 to close the
		// centre's gap, so 10 becomes 4.
		if(move.fromCol == 0 || move.fromCol == 8) {
			move.fromRow = (move.fromRow - 4)/2;
		} else if (move.fromCol == 1 || move.fromCol == 7) {
			move.fromRow = (move.fromRow - 3)/2;
		} else if (move.fromCol == 2 || move.fromCol == 6) {
			move.fromRow = (move.fromRow - 2)/2;
		} else if (move.fromCol == 3 || move.fromCol == 5) {
			move.fromRow = (move.fromRow - 1)/2;
		} else if (move.fromCol == 4) {
			move.fromRow /= 2;
			if(move.fromRow > 3) {
				move.fromRow--;
			}
		}
		
		if(move.toCol == 0 || move.toCol == 8) {
			move.toRow = (move.toRow - 4)/2;
		} else if (move.toCol == 1 || move.toCol == 7) {
			move.toRow = (move.toRow - 3)/2;
		} else if (move.toCol == 2 || move.toCol == 6) {
			move.toRow = (move.toRow - 2)/2;
		} else if (move.toCol == 3 || move.toCol == 5) {
			move.toRow = (move.toRow - 1)/2;
		} else if (move.toCol == 4) {
			move.toRow /= 2;
			if(move.toRow > 3) {
				move.toRow--;
			}
		}
		return move;
	}
	
	public GameMove convertToMyProtocol(GameMove move) {
		// Inverse of convertToDaedalusProtocol, also in place. Column 0 row 2 becomes 8, and
		// column 4 row 4 is raised to 5 and then doubled to 10.
		if(move.fromCol == 0 || move.fromCol == 8) {
			move.fromRow = move.fromRow*2 + 4;
		} else if (move.fromCol == 1 || move.fromCol == 7) {
			move.fromRow = move.fromRow*2 + 3;
		} else if (move.fromCol == 2 || move.fromCol == 6) {
			move.fromRow = move.fromRow*2 + 2;
		} else if (move.fromCol == 3 || move.fromCol == 5) {
			move.fromRow = move.fromRow*2 + 1;
		} else if (move.fromCol == 4) {
			if(move.fromRow > 3) {
				move.fromRow++;
			}
			move.fromRow *= 2;
		}
		
		if(move.toCol == 0 || move.toCol == 8) {
			move.toRow = move.toRow*2 + 4;
		} else if (move.toCol == 1 || move.toCol == 7) {
			move.toRow = move.toRow*2 + 3;
		} else if (move.toCol == 2 || move.toCol == 6) {
			move.toRow = move.toRow*2 + 2;
		} else if (move.toCol == 3 || move.toCol == 5) {
			move.toRow = move.toRow*2 + 1;
		} else if (move.toCol == 4) {
			if(move.toRow > 3) {
				move.toRow++;
			}
			move.toRow *= 2;
		}
		return move;
	}
	
	public void applyActualMove(GameMove move) {
		gameBoard = applyMove(move, gameBoard);
	}
	
	/**
	 * Works on a copy, so scoring candidates leaves the stored grid untouched. A mover onto an
	 * opposing piece replaces it. Onto a piece of its own colour it adds the target's height plus
	 * one, so 10 onto 20 gives 10 + 0 + 1 = 11.
	 */
	private int[][] applyMove(GameMove m, int[][] b) {
		//make copy of board
		int[][] board = copyArray(b);

		if(board[m.fromCol][m.fromRow] < 30) {
			if (board[m.toCol][m.toRow] > 29) {
				board[m.toCol][m.toRow] = board[m.fromCol][m.fromRow];
			} else {
				board[m.toCol][m.toRow] = board[m.fromCol][m.fromRow] + (board[m.toCol][m.toRow]%10) + 1;
			}
		} else {
			if (board[m.toCol][m.toRow] < 30) {
				board[m.toCol][m.toRow] = board[m.fromCol][m.fromRow];
			} else {
				board[m.toCol][m.toRow] = board[m.fromCol][m.fromRow] + (board[m.toCol][m.toRow]%10) + 1; 
			}
		}
		board[m.fromCol][m.fromRow] = -1;
		return board;
	}

	private int[][] copyArray(int[][] oldArray) {
		int cols = 9, rows = 17;
		int[][] newArray = new int[cols][rows];
		for(int i = 0; i < cols; i++) {
			for(int j = 0; j < rows; j++) {
				newArray[i][j] = oldArray[i][j];
			}
		}
		return newArray;
	}
	
	public void setGameMoveNumber(int moveNum) {
		gameMoveNumber = moveNum;
	}
	
	private void printMoves(ArrayList moves) {
		int length = moves.size();
		for(int i = 0; i < length; i++) {
			printMove((GameMove)moves.get(i));
		}
	}
	
	private void printMove(GameMove m) {
		System.out.println("(" + m.fromCol + ", " + m.fromRow + ", " + m.toCol + ", " + m.toRow + ")  : " + m.heuristic);
	}
	
	/**
	 * Each piece adds 100*log10(v%10 + 2) to its kind's bucket: about 30.1 for v%10 = 0 and 47.7
	 * for v%10 = 1. Buckets are divided by 15, 9 and 6 per kind, and the result is the player's
	 * three-bucket product minus the opponent's. A zero opponent product adds 9999999.
	 */
	public double calculateHeuristic(int[][] board) {
		double[] heuristic = new double[6];
		double[] finalHeuristic = new double[2];
		
		for(int i = 0; i < 9; i++) {
			for(int j = 0; j < 17; j++) {
				if(board[i][j] > -1) {
					heuristic[board[i][j]/10] += (Math.log10((board[i][j]%10)+2))*100.0;
				}
			}
		}
		
		heuristic[0] /= 15;
		heuristic[1] /= 9;
		heuristic[2] /= 6;
		heuristic[3] /= 15;
		heuristic[4] /= 9;
		heuristic[5] /= 6;
		
		if(player == 1) {
			finalHeuristic[1] = (heuristic[0] * heuristic[1] * heuristic[2]);
			finalHeuristic[0] = (heuristic[3] * heuristic[4] * heuristic[5]);
		} else {
			finalHeuristic[0] = (heuristic[0] * heuristic[1] * heuristic[2]);
			finalHeuristic[1] = (heuristic[3] * heuristic[4] * heuristic[5]);
		}
		
		// Opponent has lost a whole piece type
		if(finalHeuristic[0] == 0) {
			finalHeuristic[1] += 9999999;
		}
		
		return finalHeuristic[1] - finalHeuristic[0];
	}

}
