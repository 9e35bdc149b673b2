package com.brivavan.promotion.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the promotion server: an HTTP server on loopback that answers each command
 * PromoProtocal posts (a short command, then its data) in the format PromoProtocal reads. It keeps
 * what it is sent in memory and serves a small game list, promotions and tiny images of its own.
 * Run: PromoServer [port] (8900 by default, as PromoConfig).
 */
public class PromoServer implements HttpHandler {

	/** What it was sent, a line each: "convert cmd pid sid", "pkgs uuid pkg,pkg", "order unionid uuid pkg time". */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	/** Archives by "package/uuid". */
	public final Map<String, byte[]> archives = new ConcurrentHashMap<String, byte[]>();
	/** Images served, by name. */
	public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	private final HttpServer server;

	public PromoServer(int port) throws IOException {
		images.put("promotion/game1.png", png(30, 20, 0xcc3333));
		images.put("promotion/game2.png", png(50, 40, 0x33cc33));
		images.put("promotion/promo1.png", png(100, 60, 0x3333cc));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws IOException {
		PromoServer s = new PromoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8900);
		System.out.println("promotion server on 127.0.0.1:" + s.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		DataInputStream in = new DataInputStream(ex.getRequestBody());
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		int code = 200;
		switch (in.readShort()) {
		case 0: // promotion list: client type, package; answers the game list, then the promotions
			in.readInt();
			in.readUTF();
			out.writeInt(2);
			game(out, "demo.game.two", "Demo Game Two", "promotion/game2.png", 2);
			game(out, "demo.game.one", "Demo Game One", "promotion/game1.png", 1);
			out.writeInt(1);
			out.writeInt(7);
			out.writeUTF("demo.game.one");
			out.writeUTF("promotion/promo1.png");
			out.writeUTF("market://details?id=demo.game.one");
			out.writeInt(100);
			break;
		case 1: // conversion: cmd, pid, sid
			received.add("convert " + in.readInt() + " " + in.readInt() + " " + in.readInt());
			out.write(0);
			break;
		case 2: // images: count, names; answers name, size, bytes for each (size 0 when unknown)
			for (int n = in.readShort(); n > 0; n--) {
				String name = in.readUTF();
				byte[] b = image(name);
				out.writeUTF(name);
				out.writeLong(b.length);
				out.write(b);
			}
			break;
		case 3: // installed packages: uuid, count, packages
			String uuid = in.readUTF();
			String[] pkgs = new String[in.readInt()];
			for (int i = 0; i < pkgs.length; i++) {
				pkgs[i] = in.readUTF();
			}
			received.add("pkgs " + uuid + " " + String.join(",", pkgs));
			out.write(0);
			break;
		case 6: // one image: name; answers its length and bytes
			byte[] b = image(in.readUTF());
			out.writeInt(b.length);
			out.write(b);
			break;
		case 8: // archive upload: package, uuid, the rest is the archive
			archives.put(in.readUTF() + "/" + in.readUTF(), in.readAllBytes());
			out.write(0);
			break;
		case 9: // archive request: package, uuid; answers the archive's bytes
			out.write(archives.getOrDefault(in.readUTF() + "/" + in.readUTF(), new byte[0]));
			break;
		case 10: // time
			out.writeUTF(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			break;
		case 11: // order feedback: unionid, uuid, package, time
			received.add("order " + in.readUTF() + " " + in.readUTF() + " " + in.readUTF() + " " + in.readLong());
			out.write(0);
			break;
		default:
			code = 400;
		}
		ex.sendResponseHeaders(code, buf.size() == 0 ? -1 : buf.size());
		ex.getResponseBody().write(buf.toByteArray());
		ex.close();
	}

	private byte[] image(String name) {
		byte[] b = images.get(name);
		return b == null ? new byte[0] : b;
	}

	private static void game(DataOutputStream out, String pkg, String name, String img, int order) throws IOException {
		out.writeUTF(pkg);
		out.writeUTF(name);
		out.writeUTF(img);
		out.writeUTF("market://details?id=" + pkg);
		out.writeInt(order);
	}

	private static byte[] png(int w, int h, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
