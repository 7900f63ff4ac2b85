// A plain stand-in for the game server that dorbetec.AI plays on, not the real server: it knows
// no rules and only plays out FILE. It listens on port 2525 on the loopback address, accepts one
// client and sends it FILE's lines in order. After each line that begins with "YourTurn" it reads
// one line from the client and prints it as "client: <line>". After the last line it closes the
// connection and exits. Run it as: java stubs/GameServer.java FILE

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {

	public static void main(String[] args) throws Exception {
		BufferedReader file = new BufferedReader(new FileReader(args[0]));
		ServerSocket server = new ServerSocket(2525, 1, InetAddress.getLoopbackAddress());
		Socket socket = server.accept();
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);

		String line;
		while ((line = file.readLine()) != null) {
			out.println(line);
			if (line.startsWith("YourTurn")) {
				System.out.println("client: " + in.readLine());
			}
		}

		socket.close();
		server.close();
		file.close();
	}
}
