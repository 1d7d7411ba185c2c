// Stand-in for a TV box (set-top box) on the multi-screen network; test scope only.
package com.dalnorix.host;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for a TV box (set-top box) on the multi-screen network, speaking the app's UDP protocol
 * (one XML document per datagram: {@code <m><h c f t s [r m]/><b>...</b></m>}). It listens on the
 * group address the app is set to (a loopback address here) at port 2900, hears the phones'
 * {@code alive_req}, announces itself to them every second as type {@code stb}, and answers push,
 * pull, play, pause, seek, stop and get-state with the request's {@code s}, to the sender's address.
 * It keeps what it plays: the url, the position (advancing with its clock while playing) and
 * whether it is paused.
 */
public class TvBoxPeer {
	public static final String ID = "8800000000001";
	public static final String NAME = "TvBox";
	private static final int PORT = 2900;

	private static TvBoxPeer peer;

	private final DatagramSocket socket;
	private final Set<SocketAddress> phones = new CopyOnWriteArraySet<>();
	private int mySeq = (int) (Math.random() * 1000);

	// What the box plays: url null = idle; position in ms at baseClock; paused or not.
	private String url;
	private long positionMs;
	private long baseClock;
	private boolean paused;

	public static synchronized void start(String groupAddress) {
		if (peer != null)
			return;
		try {
			peer = new TvBoxPeer(groupAddress);
		} catch (Exception e) {
			throw new IllegalStateException("TV box stand-in cannot bind " + groupAddress + ":" + PORT, e);
		}
	}

	private TvBoxPeer(String groupAddress) throws Exception {
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(groupAddress, PORT));
		log("listening on " + groupAddress + ":" + PORT + " as " + NAME + " (" + ID + ")");
		Thread receiver = new Thread(this::receive, "TvBoxPeer-receive");
		receiver.setDaemon(true);
		receiver.start();
		Thread announcer = new Thread(this::announce, "TvBoxPeer-alive");
		announcer.setDaemon(true);
		announcer.start();
	}

	private void receive() {
		byte[] buf = new byte[4096];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				handle(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8), p.getSocketAddress());
			} catch (Exception e) {
				log("bad packet: " + e);
			}
		}
	}

	private void announce() {
		while (true) {
			for (SocketAddress phone : phones) {
				send(head("alive_req", "0", nextSeq(), null) + "<b><d id=\"" + ID + "\" name=\"" + NAME
						+ "\" ctrl=\"none\" type=\"stb\" version=\"V2.1.16\"/></b></m>", phone);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private synchronized void handle(String xml, SocketAddress from) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		Element h = (Element) doc.getElementsByTagName("h").item(0);
		String c = h.getAttribute("c"), f = h.getAttribute("f"), t = h.getAttribute("t"), s = h.getAttribute("s");
		if (ID.equals(f))
			return;
		if ("alive_req".equals(c)) {
			if (phones.add(from))
				log("phone " + f + " heard at " + from);
			return;
		}
		if (!ID.equals(t))
			return;
		log("<- " + c + " from " + f + " s=" + s);
		long now = System.currentTimeMillis();
		String rsp = url == null ? "not_play" : "ok";
		String body = "";
		switch (c) {
		case "air_play_start_push_req":
			Element video = first(doc, "video");
			url = video.getAttribute("url");
			positionMs = seconds(video.getAttribute("seek_time")) * 1000L;
			baseClock = now;
			paused = false;
			rsp = "ok";
			break;
		case "air_play_start_pull_req":
			body = "<vedio url=\"" + esc(url == null ? "" : url) + "\" seek_time=\"" + position(now) + "\"/>";
			break;
		case "air_play_play_req":
			if (url != null && paused) {
				baseClock = now;
				paused = false;
			}
			break;
		case "air_play_pause_req":
			if (url != null && !paused) {
				positionMs += now - baseClock;
				paused = true;
			}
			break;
		case "air_play_seek_req":
			if (url != null) {
				positionMs = seconds(first(doc, "player").getAttribute("seek_time")) * 1000L;
				baseClock = now;
			}
			break;
		case "air_play_stop_req":
			body = "<player played_time=\"" + position(now) + "\"/>";
			url = null;
			break;
		case "air_play_get_state_req":
			String state = url == null ? "stop" : paused ? "pause" : "play";
			body = "<player state=\"" + state + "\" played_time=\"" + position(now) + "\"/>";
			break;
		default: // ir_key_req and anything else: no response
			return;
		}
		String name = c.substring(0, c.length() - "req".length()) + "rsp";
		send(head(name, f, s, rsp) + (body.isEmpty() ? "" : "<b>" + body + "</b>") + "</m>", from);
	}

	/** Seconds played, as the protocol's integer string; 0 when idle. */
	private long position(long now) {
		if (url == null)
			return 0;
		return (positionMs + (paused ? 0 : now - baseClock)) / 1000;
	}

	private String head(String c, String to, Object s, String rsp) {
		return "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><m><h c=\"" + c + "\" f=\"" + ID
				+ "\" t=\"" + esc(to) + "\" s=\"" + s + "\"" + (rsp == null ? "" : " r=\"" + rsp + "\" m=\"none\"")
				+ "/>";
	}

	private synchronized int nextSeq() {
		return ++mySeq;
	}

	private void send(String xml, SocketAddress to) {
		try {
			byte[] b = xml.getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(b, b.length, to));
		} catch (Exception e) {
			log("send failed: " + e);
		}
	}

	private static Element first(Document doc, String tag) {
		NodeList l = doc.getElementsByTagName(tag);
		return (Element) l.item(0);
	}

	private static int seconds(String s) {
		try {
			return (int) Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static void log(String msg) {
		System.out.println("TvBoxPeer: " + msg);
	}
}
