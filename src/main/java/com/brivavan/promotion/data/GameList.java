package com.brivavan.promotion.data;

import com.badlogic.gdx.Gdx;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * One game of the "more games" list; datas holds the list the server sent. On the wire and in the
 * cache file: an int count, then per game its package, name, image name, download url and order.
 */
public class GameList {

	private static final String FILE = "promotion/gamelist";

	public static GameList[] datas = new GameList[0];

	public String pkg, name, img, url;
	public int order;

	public static void readNetStream(DataInputStream in) throws IOException {
		GameList[] list = new GameList[in.readInt()];
		for (int i = 0; i < list.length; i++) {
			GameList g = list[i] = new GameList();
			g.pkg = in.readUTF();
			g.name = in.readUTF();
			g.img = in.readUTF();
			g.url = in.readUTF();
			g.order = in.readInt();
		}
		datas = list;
	}

	public static void writGdxFileStream() throws IOException {
		DataOutputStream out = new DataOutputStream(Gdx.files.external(FILE).write(false));
		out.writeInt(datas.length);
		for (GameList g : datas) {
			out.writeUTF(g.pkg);
			out.writeUTF(g.name);
			out.writeUTF(g.img);
			out.writeUTF(g.url);
			out.writeInt(g.order);
		}
		out.close();
	}

	/** Puts the games in the server's order, lowest first. */
	public static void sort() {
		Arrays.sort(datas, new Comparator<GameList>() {
			@Override
			public int compare(GameList a, GameList b) {
				return Integer.compare(a.order, b.order);
			}
		});
	}
}
