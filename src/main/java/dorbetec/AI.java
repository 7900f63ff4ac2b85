/*
 * Connects to a game server over TCP, reads lines in a loop, and picks a handler by the text
 * before the first '{' until GameOver or a read failure. A BoardState message builds the GameBoard
 * that later Move and YourTurn messages use, so it must arrive before either. YourPlayerNumber
 * must arrive before the first YourTurn, because getMove passes the stored number to the board.
 */
package dorbetec;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

public class AI {

	private StringTokenizer tokens;
	private InetAddress ipAddress;
	private static final int PORT = 2525;
	private Socket socket;
	private BufferedReader br;
	private PrintWriter out;
	private boolean connected = false;
	private GameBoard gameBoard;
	private int playerNumber = 0;
	private int playerMoveNumber = 0;
	private int gameMoveNumber = 0;
	
	/**
	 * Any failure to resolve the host, connect or open the streams ends the process with status 1,
	 * so connected is only set to true once the socket, reader and writer are all open.
	 */
	public AI(String ipString) {

		// Initialize member variables

		tokens = new StringTokenizer(ipString, ".", false);
		ipAddress = null;
		socket = null;
		br = null;

		try {
			ipAddress = InetAddress.getByName(ipString);
			socket = new Socket(ipAddress, PORT);
			br = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			// Autoflush is on, so each println in getMove reaches the server without an explicit
			// flush.
			out = new PrintWriter(socket.getOutputStream(), true);
		} catch (Exception e) {
			System.out
					.println("Exception caught while trying to open the connections: "
							+ e.getMessage());
			System.exit(1);
		}

		connected = true;

	}
	
	private boolean isConnected() {
		return connected;
	}
	
	private void disconnectClient() {
		
		try {
			out.close();
			br.close();
		} catch (Exception e) {
			System.out.println("Exception caught while trying to close the connection:	" + e.getMessage());
			System.exit(1);
		}
		
	}
	
	private void playGame() {

		String message = "";

		while (true) {
			// Read a message from the server
			try {

				// Blank lines are skipped. At end of stream readLine gives null, equals then
				// throws, and the catch below ends the loop.
				do {
					message = br.readLine();
				} while (message.equals(""));

			} catch (Exception e) {
				System.out
						.println("Exception caught while trying to readLine(): "
								+ e.getMessage());
				e.printStackTrace();
				break;
			}

			// Parse the string
			int index = message.indexOf("{");
			// For "Move{2,3,4,5}" the index is 4 and the type is "Move".
			String messageType = message.substring(0, index);

			if (messageType.equals("Version"))
				checkVersion(message);
			else if (messageType.equals("Chat"))
				displayChatMessage(message);
			else if (messageType.equals("BoardState"))
				setupBoard(message);
			else if (messageType.equals("Move"))
				opponentMove(message);
			else if (messageType.equals("YourTurn"))
				getMove();
			else if (messageType.equals("GameOver")) {
				System.out.println(message);
				return;
			}else if (messageType.equals("YourPlayerNumber")) {
				setPlayerNumber(message);
			}else {
				System.out.println("Received unknown message : " + messageType);
			}

		}

		return;

	}
	
	private void setPlayerNumber(String playerNumber) {
		// Index 17 is the first character after the '{' of "YourPlayerNumber{". An 'O' there means
		// player 1 and anything else means player 2.
		this.playerNumber = (playerNumber.charAt(17) == 'O')?1:2;
	}
	
	private void checkVersion(String message) {
	}

	private void displayChatMessage(String message) {
		System.out.println("displayChatMessage: " + message);
	}

	/**
	 * Each BoardState replaces the whole board, discarding every move applied to the previous one.
	 */
	private void setupBoard(String board) {
		gameBoard = new GameBoard(board);
	}

	private void opponentMove(String moveStr) {
		GameMove move = new GameMove();
		System.out.println("opponentMove: " + moveStr);
		
		// Parses "Move{fromCol,fromRow,toCol,toRow}", so "Move{2,3,4,5}" fills the four fields
		// with 2, 3, 4 and 5.
		int currentPosition = 0, nextPosition = 0;
		currentPosition = moveStr.indexOf('{') + 1;
		nextPosition = moveStr.indexOf(',', currentPosition + 1);
		move.fromCol = Integer.parseInt(moveStr.substring(currentPosition,nextPosition));
		currentPosition = nextPosition + 1;
		nextPosition = moveStr.indexOf(',', currentPosition);
		move.fromRow = Integer.parseInt(moveStr.substring(currentPosition,nextPosition));
		currentPosition = nextPosition + 1;
		nextPosition = moveStr.indexOf(',', currentPosition);
		move.toCol = Integer.parseInt(moveStr.substring(currentPosition,nextPosition));
		currentPosition = nextPosition + 1;
		nextPosition = moveStr.indexOf('}', currentPosition);
		move.toRow = Integer.parseInt(moveStr.substring(currentPosition,nextPosition));
		// Needs a board from an earlier BoardState. The server's row numbers are turned into the
		// board's doubled rows before the move is applied.
		gameBoard.applyActualMove(gameBoard.convertToMyProtocol(move));
	}
	
	private void getMove() {
		
		GameMove move;
		
		// A playerMoveNumber of 0 marks the first turn, where player 1 makes a single move. After
		// that, turns alternate between getFirstMove and getSecondMove, with 1 and 2 naming which
		// comes next.
		if(playerMoveNumber == 1) {
			move = gameBoard.getFirstMove(playerNumber);
			playerMoveNumber = 2;
		} else if (playerMoveNumber == 2) {
			move = gameBoard.getSecondMove(playerNumber);
			playerMoveNumber = 1;
		} else if (playerNumber == 1) {
			move = gameBoard.getWhiteFirstMove();
			playerMoveNumber = 1;//set to 1 because we already got first move
		} //should never be black getting first move but just in case
		else {
			move = gameBoard.getFirstMove(playerNumber);
			playerMoveNumber = 2;
		}
		
		gameBoard.setGameMoveNumber(gameMoveNumber);
		gameMoveNumber++;
		// The move is already in the server's row numbering, because GameBoard converts it before
		// returning.
		String currentMove = "Move{" + move.fromCol + "," + move.fromRow + "," + move.toCol + "," + move.toRow + "}";
		System.out.println(currentMove);
		System.out.println(" : " + move.heuristic);
		out.println(currentMove);
	}

	public static void main(String[] args) {
		AI client;
		
		if (args.length != 1) // Assume the client is being used on the host comp
			client = new AI("127.0.0.1");
		else
			client = new AI(args[0]);

		if (client.isConnected()) {
			System.out.println("Connected.");
			client.playGame();
			client.disconnectClient();
		} else
			System.out
					.println("Connection to specified host could not be established");

		System.exit(0);
	}
}
