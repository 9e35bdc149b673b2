package com.brivavan.promotion.data;

import com.badlogic.gdx.Gdx;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One promoted game; datas holds the promotions the server sent. On the wire and in the cache file:
 * an int count, then per promotion its id, package, image name, download url and reward coins.
 */
public class GamePromote {

	private static final String FILE = "promotion/gamepromote";

	public static GamePromote[] datas = new GamePromote[0];

	public int id, coins;
	public String pkg, img, url;

	public static void readNetStream(DataInputStream in) throws IOException {
		GamePromote[] list = new GamePromote[in.readInt()];
		for (int i = 0; i < list.length; i++) {
			GamePromote p = list[i] = new GamePromote();
			p.id = in.readInt();
			p.pkg = in.readUTF();
			p.img = in.readUTF();
			p.url = in.readUTF();
			p.coins = in.readInt();
		}
		datas = list;
	}

	public static void writeGdxFileStream() throws IOException {
		DataOutputStream out = new DataOutputStream(Gdx.files.external(FILE).write(false));
		out.writeInt(datas.length);
		for (GamePromote p : datas) {
			out.writeInt(p.id);
			out.writeUTF(p.pkg);
			out.writeUTF(p.img);
			out.writeUTF(p.url);
			out.writeInt(p.coins);
		}
		out.close();
	}
}
