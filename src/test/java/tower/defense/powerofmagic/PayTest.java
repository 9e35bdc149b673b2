/*
 * Drives EpicDefenseActivity's purchase paths under Robolectric. One path goes through a billing
 * binder registered for bindService, with its response code set per test; another runs with no
 * store bound. With chinaUser set, the plugin route either offers the bundled APK or launches an
 * installed plugin. The last path credits coins from a record file on resume. Gold is read from
 * EpicDefenseCover.instance and compared before and after each action. reset restores every static
 * flag and deletes the files and directories, so tests do not depend on their run order.
 */
package tower.defense.powerofmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.dreamstudio.epicdefense.EpicDefenseCover;
import com.dreamstudio.epicdefense.EpicDefenseMain;
import com.dreamstudio.epicdefense.Statics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private static final File DIR = new File("/sdcard/brivavan");
	private static final File RECORDS = new File(DIR, "coins_plugin_v1");
	private static final File APK = new File(DIR, "Z_Cat_Plugin.apk");

	@After
	public void reset() {
		EpicDefenseActivity.chinaUser = false;
		// 1 is the unpaid answer that MarketBillingService starts with.
		MarketBillingService.setPurchaseAnswer(1);
		Statics.adRemoved = false;
		// Files go before their directory and the directory before its parent, because File.delete
		// fails on a non-empty directory.
		RECORDS.delete();
		APK.delete();
		DIR.delete();
		DIR.getParentFile().delete();
	}

	/** Starts the activity, with the stand-in store bound for the store's intent action or none. */
	private static EpicDefenseActivity start(boolean store) {
		if (store) {
			// Robolectric matches bindService on this action and package, so only an equal intent
			// gets the binder.
			Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName("com.android.vending", MarketBillingService.class.getName()),
					new MarketBillingService().onBind(bind));
		}
		return Robolectric.buildActivity(EpicDefenseActivity.class).setup().get();
	}

	private static int gold() {
		return EpicDefenseCover.instance.gold.getValue();
	}

	/** buy(i), the store's answer handed over; the toast shown, or null. */
	private static String buy(EpicDefenseActivity a, int i) {
		a.buy(i);
		// Drains the main looper, so anything buy posted, such as handling the store's answer,
		// runs before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void unpaidPurchaseIsCancelledAndAddsNothing() {
		EpicDefenseActivity a = start(true);
		int before = gold();
		// With the default answer 1, buy(0) shows the cancelled toast and leaves gold unchanged.
		assertEquals(a.getString(R.string.str_cancelled), buy(a, 0));
		assertEquals(before, gold());
	}

	@Test
	public void paidPurchaseAddsThePackAndSavesIt() {
		EpicDefenseActivity a = start(true);
		MarketBillingService.setPurchaseAnswer(0);
		int before = gold();
		// Answer 0 on product 3 gives the buy toast with "@@@" replaced by 45000; for example, 100
		// gold before becomes 45100.
		assertEquals(a.getString(R.string.str_buypts).replace("@@@", "45000"), buy(a, 3));
		assertEquals(before + 45000, gold());
		// Building EpicDefenseMain again reloads the game state, so the gold can only still
		// include 45000 if the purchase was saved.
		new EpicDefenseMain(a, a);
		assertEquals("read back from the shop record", before + 45000, gold());
	}

	@Test
	public void otherAnswerFailsThePurchase() {
		EpicDefenseActivity a = start(true);
		// 6 is neither 0 nor 1, so the purchase fails.
		MarketBillingService.setPurchaseAnswer(6);
		int before = gold();
		assertEquals(a.getString(R.string.purchasefailed), buy(a, 1));
		assertEquals(before, gold());
	}

	@Test
	public void withoutStoreBuyDoesNothing() {
		EpicDefenseActivity a = start(false);
		int before = gold();
		// Without a binding, no toast is shown and buy returns null.
		assertNull(buy(a, 0));
		assertEquals(before, gold());
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void oldPluginOffersTheBundledUpdate() throws Exception {
		EpicDefenseActivity a = start(false);
		// chinaUser is set after setup, so only the later buy calls take the plugin route; with no
		// plugin package installed, a dialog is shown.
		EpicDefenseActivity.chinaUser = true;
		a.buy(2);
		click(DialogInterface.BUTTON_POSITIVE);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("file:///sdcard/brivavan/Z_Cat_Plugin.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The positive button copied the asset APK byte for byte to APK before starting the
		// install intent.
		assertArrayEquals(a.getAssets().open("Z_Cat_Plugin.apk").readAllBytes(), Files.readAllBytes(APK.toPath()));
		a.buy(2);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("com.brivavan.plugin.Launcher", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pluginIsStartedWithCoinsAndProducts() {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.brivavan.plugin";
		plugin.versionCode = 1;
		// With the plugin package installed, buy(4) starts its Launcher directly, with no dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
		EpicDefenseActivity a = start(false);
		EpicDefenseActivity.chinaUser = true;
		a.buy(4);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(new ComponentName("com.brivavan.plugin", "com.brivavan.plugin.Launcher"), i.getComponent());
		Bundle e = i.getExtras();
		assertEquals(gold(), e.getInt("coins"));
		assertEquals(a.appId, e.getString("app-id"));
		assertEquals(a.coinsName, e.getString("coins-name"));
		assertArrayEquals(a.name, e.getStringArray("product-name"));
		assertArrayEquals(a.price, e.getStringArray("product-price"));
		assertArrayEquals(a.description, e.getStringArray("product-description"));
		assertArrayEquals(a.amount, e.getIntArray("product-amount"));
		// The extras carry the current gold, the activity's product arrays and the purchase id
		// that was passed to buy.
		assertEquals(4, e.getInt("purchase-id"));
	}

	@Test
	public void resumeCreditsOnlyThisAppsRecords() throws Exception {
		// Only create and start run here, so the record file exists before postCreate and resume
		// read it.
		ActivityController<EpicDefenseActivity> c = Robolectric.buildActivity(EpicDefenseActivity.class).create().start();
		int before = gold();
		DIR.mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(RECORDS));
		// Record layout: a count, then for each record the app id, coins, an int and a trade
		// string. Here there are two records of 10000 coins each.
		out.writeInt(2);
		for (String app : new String[] {c.get().appId, "other"}) {
			out.writeUTF(app);
			out.writeInt(10000);
			out.writeInt(1);
			out.writeUTF(app + "-trade");
		}
		out.close();
		c.postCreate(null).resume().visible();
		// Only this app's record is credited (before + 10000), and resume also sets adRemoved.
		assertEquals(before + 10000, gold());
		assertTrue(Statics.adRemoved);
		DataInputStream in = new DataInputStream(new FileInputStream(RECORDS));
		assertEquals(2, in.readInt());
		for (String app : new String[] {c.get().appId, "other"}) {
			assertEquals(app, in.readUTF());
			// This app's coins are zeroed in the rewritten file, while the "other" record keeps
			// its 10000.
			assertEquals(app.equals("other") ? 10000 : 0, in.readInt());
			assertEquals(1, in.readInt());
			assertEquals(app + "-trade", in.readUTF());
		}
		in.close();
	}
}
