package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * STAND-IN, not the real server: replaces the push server that PushTools and HeartBeatService talk
 * to. HTTP POST /controlServlet (port 8080) takes the GBK SPPacket requests and answers
 * {@code <rlt>}: 0 for a well-formed operate or ack request from a user with a token, 1 otherwise.
 * UDP port 8886 takes the heartbeat packets. It keeps each user's state (0 login, 1 logoff), the
 * message IDs acked and each user's last heartbeat, and prints each as it comes.
 */
public class PushServer {
	public static final int HTTP_PORT = 8080;
	public static final int HEART_BEAT_PORT = 8886;
	private static final Charset GBK = Charset.forName("GBK");

	/** A user's last heartbeat. */
	public static class Heartbeat {
		public final String token;
		public final int clientType;
		public final String time;

		Heartbeat(String token, int clientType, String time) {
			this.token = token;
			this.clientType = clientType;
			this.time = time;
		}
	}

	private final Map<String, Integer> states = new ConcurrentHashMap<String, Integer>();
	private final List<String> acks = new CopyOnWriteArrayList<String>();
	private final Map<String, Heartbeat> heartbeats = new ConcurrentHashMap<String, Heartbeat>();
	private final HttpServer http;
	private final DatagramSocket udp;

	private PushServer(String host) throws IOException {
		InetAddress address = InetAddress.getByName(host);
		http = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 0);
		http.createContext("/controlServlet", this::handle);
		udp = new DatagramSocket(new InetSocketAddress(address, HEART_BEAT_PORT));
	}

	/** Starts the server on host (such as 127.0.0.1). */
	public static PushServer start(String host) throws IOException {
		final PushServer server = new PushServer(host);
		server.http.start();
		Thread receiver = new Thread(server::receiveHeartbeats, "push-server-udp");
		receiver.setDaemon(true);
		receiver.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		udp.close();
	}

	/** The user's state (0 login, 1 logoff), or null when none was reported. */
	public Integer state(String user) {
		return states.get(user);
	}

	public List<String> acks() {
		return acks;
	}

	public Heartbeat heartbeat(String user) {
		return heartbeats.get(user);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int rlt = 1;
		if ("POST".equals(exchange.getRequestMethod())) {
			try (InputStream body = exchange.getRequestBody()) {
				rlt = answer(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body));
			} catch (Exception e) {
				System.out.println("push server: bad request: " + e);
			}
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"GBK\"?><SPPacket><rlt>" + rlt + "</rlt></SPPacket>")
				.getBytes(GBK);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=GBK");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private int answer(Document request) {
		String type = text(request, "MsgType");
		String user = text(request, "UserName");
		String token = text(request, "TMID");
		if (user.isEmpty() || token.isEmpty()) {
			return 1;
		}
		if ("Push_ClientOperateReq".equals(type)) {
			String state = text(request, "Type");
			if (!state.equals("0") && !state.equals("1")) {
				return 1;
			}
			states.put(user, Integer.valueOf(state));
			System.out.println("push server: " + user + (state.equals("0") ? " logged in" : " logged off")
					+ ", token " + token);
			return 0;
		}
		if ("Push_ClientAckRecReq".equals(type) && !text(request, "MessageID").isEmpty()) {
			acks.add(text(request, "MessageID"));
			System.out.println("push server: " + user + " acked message " + text(request, "MessageID"));
			return 0;
		}
		return 1;
	}

	private static String text(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	/** Packet: user name in 30 bytes, token in 32, client type (int, low byte first), time. */
	private void receiveHeartbeats() {
		byte[] buffer = new byte[1024];
		while (!udp.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				udp.receive(packet);
			} catch (IOException e) {
				return;
			}
			if (packet.getLength() < 66) {
				continue;
			}
			String user = field(buffer, 0, 30);
			String token = field(buffer, 30, 32);
			int clientType = ByteBuffer.wrap(buffer, 62, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			String time = field(buffer, 66, packet.getLength() - 66);
			heartbeats.put(user, new Heartbeat(token, clientType, time));
			System.out.println("push server: heartbeat from " + user + ", token " + token + ", client type "
					+ clientType + ", time " + time);
		}
	}

	private static String field(byte[] buffer, int offset, int length) {
		int end = offset;
		while (end < offset + length && buffer[end] != 0) {
			end++;
		}
		return new String(buffer, offset, end - offset, GBK);
	}

	/** Runs the server until it is stopped: host as the first argument, 127.0.0.1 by default. */
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "127.0.0.1");
		System.out.println("push server: listening on HTTP " + HTTP_PORT + " and UDP " + HEART_BEAT_PORT);
	}
}
