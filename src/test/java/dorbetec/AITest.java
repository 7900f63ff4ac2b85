package dorbetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AITest {

	// White holds columns 0 to 3 and column 4 below the center, black the rest. White's one
	// Tzaar is at 1,2 and its Tzarras at 2,6 and 3,7; black's Tzaars at 5,1, 6,1, 8,2 and 8,3.
	private static final String BOARD = GameBoardTest.boardState(
			"ttttt/ttzttt/tttttta/ttttttta/ttttTATT/TZTTTTTA/TZTTTTA/TTTTAA/TTZZA");

	private String output;
	private int exitCode;

	/** Starts AI as its users do and plays the server's side: returns its reply to each YourTurn. */
	private List<String> play(String... lines) throws Exception {
		List<String> replies = new ArrayList<>();
		try (ServerSocket server = new ServerSocket(2525, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(20000);
			Process client = startClient();
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(20000);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				for (String line : lines) {
					out.println(line);
					if (line.startsWith("YourTurn")) {
						replies.add(in.readLine());
					}
				}
			}
			output = new String(client.getInputStream().readAllBytes());
			exitCode = client.waitFor();
		}
		return replies;
	}

	private static Process startClient() throws Exception {
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "dorbetec.AI")
				.redirectErrorStream(true).start();
	}

	@Test
	void playsAsWhite() throws Exception {
		// 4,1 takes the Tzaar at 5,1 and black's Tott at 5,2 takes it back. White's only other
		// reach of a Tzaar is then 4,3 over the emptied 5,2, and its second move stacks its
		// Tzaar onto a Tott.
		List<String> replies = play("YourPlayerNumber{One}", BOARD, "Chat{good luck}", "YourTurn{}",
				"Move{5,2,5,1}", "YourTurn{}", "YourTurn{}", "Ping{}", "GameOver{Winner:One}");

		assertEquals(List.of("Move{4,1,5,1}", "Move{4,3,6,1}", "Move{1,2,2,3}"), replies);
		assertEquals(0, exitCode);
		assertTrue(output.contains("Connected."), output);
		assertTrue(output.contains("Chat{good luck}"), output);
		assertTrue(output.contains("Received unknown message : Ping"), output);
		assertTrue(output.contains("GameOver{Winner:One}"), output);
	}

	@Test
	void playsAsBlack() throws Exception {
		// White's Tzarra at 3,7 takes 4,7. Black takes it back, then takes white's last
		// Tzarra over the emptied 3,7.
		List<String> replies = play("YourPlayerNumber{Two}", BOARD, "Move{3,7,4,7}", "YourTurn{}",
				"YourTurn{}", "GameOver{Winner:Two}");

		assertEquals(List.of("Move{4,6,4,7}", "Move{4,7,2,6}"), replies);
		assertEquals(0, exitCode);
	}

	@Test
	void endsWithStatusOneWhenNoServerListens() throws Exception {
		Process client = startClient();
		String output = new String(client.getInputStream().readAllBytes());

		assertEquals(1, client.waitFor());
		assertTrue(output.contains("Exception caught while trying to open the connections"), output);
	}
}
