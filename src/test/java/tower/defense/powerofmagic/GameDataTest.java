/*
 * Builds the game through EpicDefenseActivity under Robolectric and checks what it stores and
 * shows: gold, ad removal and scores read back by a second EpicDefenseMain, delete records moving
 * the old files to backups and killing the process, and the texts chosen from the device locale.
 * reset clears the static Statics.adRemoved after each test.
 */
package tower.defense.powerofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.brivavan.engine.Sys;
import com.brivavan.engine.storage.DataBase;
import com.dreamstudio.epicdefense.EpicDefenseCover;
import com.dreamstudio.epicdefense.EpicDefenseMain;
import com.dreamstudio.epicdefense.Statics;
import com.dreamstudio.epicdefense.lan.Lan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The game's data and texts as the activity builds the game: records, reward points, scores,
 * delete records, languages.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	EpicDefenseActivity start() {
		return Robolectric.buildActivity(EpicDefenseActivity.class).setup().get();
	}

	@After
	public void reset() {
		Statics.adRemoved = false;
	}

	@Test
	public void dataSurviveARestart() {
		EpicDefenseActivity a = start();
		// Reward points go into gold and are announced with a toast once the looper runs.
		a.addRewardPoints(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Get Coins: 500", ShadowToast.getTextOfLatestToast());
		a.main.game.mm.level = 3;
		a.main.game.mm.diff = 2;
		a.main.game.mm.handler.wave = 9;
		// The score is recorded as "Cat" with the current diff and level; wave 9 is stored as 10.
		a.submitScore(1200, 0);
		// adRemoved is true only while saving, so the true seen after the restart can only come
		// from the saved record.
		Statics.adRemoved = true;
		EpicDefenseCover.instance.saveUserRMS();
		Statics.adRemoved = false;

		// A second EpicDefenseMain reads all records again, as a restart would.
		EpicDefenseCover cover = new EpicDefenseMain(a, a).game.cover;
		assertEquals(500, cover.gold.getValue());
		assertTrue(Statics.adRemoved);
		EpicDefenseCover.Score s = cover.scores.get(0);
		assertEquals("Cat 1200 2 10 3", s.name + " " + s.score + " " + s.diff + " " + s.wave + " " + s.level);
	}

	@Test
	public void deleteRecordsStartsOverWithOldFilesInBackups() throws Exception {
		EpicDefenseActivity a = start();
		EpicDefenseCover cover = a.main.game.cover;
		cover.addGold(700);
		cover.saveShopRMS();
		cover.putScore("Cat", 5, 0, 1, 0);
		// Afterwards the backups hold the old shop file, whose first int is the 700 gold, and the
		// old user file, a boolean then a score count of 1; the cover is back at the main menu,
		// the process is killed, and a fresh game starts with 0 gold and no scores.
		a.delectRecord();
		shadowOf(Looper.getMainLooper()).idle();

		DataInputStream shop = DataBase.open(EpicDefenseCover.REC_PATH + "backups/shop");
		assertEquals(700, shop.readInt());
		DataInputStream user = DataBase.open(EpicDefenseCover.REC_PATH + "backups/user");
		user.readBoolean();
		assertEquals(1, user.readInt());
		assertEquals(EpicDefenseCover.STATE_MAINMENU, cover.state);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		EpicDefenseCover again = new EpicDefenseMain(a, a).game.cover;
		assertEquals(0, again.gold.getValue());
		assertTrue(again.scores.isEmpty());
	}

	@Test
	public void languageFromLocaleFillsAll40TextsElseEnglish() {
		// Each case gives locale qualifiers, the expected Sys.lan and achievement title 5; German
		// has no texts of its own and falls back to English, 0. Forty distinct titles and
		// descriptions mean every slot was filled and none repeats.
		String[][] cases = { { "en-rUS", "0", "Hunter I" }, { "zh-rCN", "1", "猎手 I" }, { "zh-rTW", "2", "獵手 I" },
				{ "ja-rJP", "3", "ハンター I" }, { "ko-rKR", "4", "사냥꾼 I" }, { "de-rDE", "0", "Hunter I" } };
		for (String[] c : cases) {
			RuntimeEnvironment.setQualifiers(c[0]);
			start();
			assertEquals(c[0], Integer.parseInt(c[1]), Sys.lan);
			assertEquals(c[0], c[2], Lan.achieveTitles[5]);
			assertEquals(c[0], 40, new HashSet<String>(Arrays.asList(Lan.achieveTitles)).size());
			assertEquals(c[0], 40, new HashSet<String>(Arrays.asList(Lan.achieveDescriptions)).size());
		}
	}
}
