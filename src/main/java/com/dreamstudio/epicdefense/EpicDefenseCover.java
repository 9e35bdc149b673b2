package com.dreamstudio.epicdefense;

import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.SubSys;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.util.AntiCrackNum;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The game's cover (logo, main menu, shop...) driven by state, as the demo's FCover. It keeps the
 * player's records in two files under REC_PATH in external storage: the shop record (gold) and the
 * user record (Statics.adRemoved and the scores), read back when the cover is made.
 */
public class EpicDefenseCover implements SubSys {

	public static final String REC_PATH = "towerdefense/powerofmagic/";
	public static final String REC_SHOP = REC_PATH + "shop";
	public static final String REC_USER = REC_PATH + "user";

	/** The background tracks, under the game's resource folder; playBGM(i) plays BGM[i]. */
	public static final String[] BGM = { "bgm0.wav" };

	public static EpicDefenseCover instance;

	public SimpleGame game;

	public int state;
	public static final int STATE_LOGO = 0;
	public static final int STATE_MAINMENU = 1;

	public AntiCrackNum gold = new AntiCrackNum();
	public Vector<Score> scores = new Vector<Score>();
	/** Set by triggerFree: the shop offers its free coins. */
	public boolean freeOffer;
	private Shop shop = new Shop();

	public EpicDefenseCover(SimpleGame game) {
		this.game = game;
		instance = this;
		resetDatas();
		try {
			DataInputStream dis = DataBase.open(REC_SHOP);
			if (dis != null) {
				gold.setValue(dis.readInt());
				dis.close();
			}
			dis = DataBase.open(REC_USER);
			if (dis != null) {
				load(dis);
				dis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setState(int state) {
		this.state = state;
	}

	public Shop getShop() {
		return shop;
	}

	public void triggerFree() {
		freeOffer = true;
	}

	public void addGold(int n) {
		gold.addValue(n);
	}

	public void playBGM(int i) {
		MusicPlayer.play(i);
	}

	/**
	 * Keeps the score of a finished game and saves the user record.
	 */
	public void putScore(String name, int score, int diff, int wave, int level) {
		Score s = new Score();
		s.name = name;
		s.score = score;
		s.diff = diff;
		s.wave = wave;
		s.level = level;
		scores.add(s);
		saveUserRMS();
	}

	/**
	 * A new game's values: no gold, no scores, ads not removed.
	 */
	public void resetDatas() {
		gold.setValue(0);
		scores.clear();
		Statics.adRemoved = false;
	}

	public void saveShopRMS() {
		DataBase db = new DataBase(REC_SHOP);
		try {
			db.writeInt(gold.getValue());
			db.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveUserRMS() {
		DataBase db = new DataBase(REC_USER);
		save(db);
		try {
			db.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the user record.
	 */
	@Override
	public void save(DataBase db) {
		try {
			db.writeBoolean(Statics.adRemoved);
			db.writeInt(scores.size());
			for (Score s : scores) {
				db.writeUTF(s.name);
				db.writeInt(s.score);
				db.writeInt(s.diff);
				db.writeInt(s.wave);
				db.writeInt(s.level);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the user record.
	 */
	@Override
	public void load(DataInputStream dis) throws IOException {
		Statics.adRemoved = dis.readBoolean();
		for (int i = dis.readInt(); i > 0; i--) {
			Score s = new Score();
			s.name = dis.readUTF();
			s.score = dis.readInt();
			s.diff = dis.readInt();
			s.wave = dis.readInt();
			s.level = dis.readInt();
			scores.add(s);
		}
	}

	@Override
	public void pointerPressed(float x, float y, int pointer) {
	}

	@Override
	public void pointerDragged(float x, float y, int pointer) {
	}

	@Override
	public void pointerReleased(float x, float y, int pointer) {
	}

	@Override
	public void keyDown(int keyCode) {
	}

	@Override
	public void keyTyped(char character) {
	}

	@Override
	public void keyUp(int keyCode) {
	}

	@Override
	public void HUDPointerPressed(float x, float y, int pointer) {
	}

	@Override
	public void HUDPointerDragged(float x, float y, int pointer) {
	}

	@Override
	public void HUDPointerReleased(float x, float y, int pointer) {
	}

	@Override
	public void init() {
	}

	@Override
	public void logic() {
	}

	@Override
	public void paint(Graphics g, float fDrawAlpha, float fLerpUPS) {
	}

	@Override
	public void paintHUD(Graphics g) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void clear() {
	}

	@Override
	public void resume() {
	}

	/**
	 * One finished game: who, how many points, on which difficulty, wave and level.
	 */
	public static class Score {
		public String name;
		public int score;
		public int diff;
		public int wave;
		public int level;
	}

	/**
	 * The cover's shop: the web shop link it offers and whether it is shown.
	 */
	public static class Shop {
		public String webShopLink;
		public boolean shown;

		public void setWebShopLink(String link) {
			webShopLink = link;
		}

		public void show() {
			shown = true;
		}
	}
}
