/*
 * Runs PromoProtocal's network calls against a PromoServer built with port 0 on the loopback
 * address, and checks the server time, the choice of server address, the promo lists and their
 * cache files, image downloads, the feedback messages and an archive round trip. setUp points
 * every Gdx.files lookup at a fresh temporary folder and PromoConfig's paths at the server's real
 * port, then keeps the protocol object of a new PromotionSystem; tearDown stops the server.
 * Results that arrive on other threads are polled with await, which gives each condition about
 * five seconds.
 */
package com.brivavan.promotion.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.brivavan.promotion.IPromoSystemDeviceHandler;
import com.brivavan.promotion.data.GameList;
import com.brivavan.promotion.data.GamePromote;
import com.brivavan.promotion.server.PromoServer;
import com.brivavan.promotion.ui.PromotionSystem;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PromoProtocal's calls against the stand-in promotion server on a free loopback port, with the
 * external files in a temporary folder.
 */
public class PromoProtocalTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The folder that the Files proxy below resolves every first argument against, whichever Files
	 * method is called, so the files the code writes land here and vanish with the rule.
	 */
	private File root;
	private PromoServer server;
	private PromoProtocal p;

	@Before
	public void setUp() throws Exception {
		root = tmp.newFolder("sd");
		// Its files answer exists() false, so rePaintPixmap stops before Pixmap, whose natives no test loads.
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class },
				(o, m, a) -> new FileHandle(new File(root, (String) a[0])) {
					@Override
					public boolean exists() {
						return false;
					}
				});
		// Port 0 leaves the choice of port to the server, so it is read back with port() before
		// any URL is built.
		server = new PromoServer(0);
		PromoConfig.serverPath = ":" + server.port() + "/promo";
		PromoConfig.Url = "http://127.0.0.1" + PromoConfig.serverPath;
		p = new PromotionSystem(new IPromoSystemDeviceHandler() {
			public String getPackageName() {
				return "demo.pkg";
			}

			public void addRewardPoints(int points) {
			}
		}).promoProtrol;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void serverTimeElseDefaultAndFailed() throws Exception {
		// The request runs off this thread: the test waits until serverCurrentTime leaves its
		// default, then expects a "yyyy-MM-dd HH:mm:ss" shaped string and no failure flag.
		p.initServerTime(null);
		await(() -> !p.serverCurrentTime.equals(p.defaultServerCurrentTime));
		assertTrue(p.serverCurrentTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertFalse(p.getServetTimeFailed);

		// With the server gone, getCurrTime answers the default time, and a new request sets the
		// failed flag while the time stays at its default.
		server.stop();
		assertEquals(p.defaultServerCurrentTime, p.getCurrTime());
		p.initServerTime(null);
		await(() -> p.getServetTimeFailed);
		assertEquals(p.defaultServerCurrentTime, p.serverCurrentTime);
	}

	@Test
	public void serverIpFirstReachableDomainElseDefault() throws Exception {
		PromoConfig.serverDomain = new String[0];
		PromoConfig.serverIP = "localhost";
		new PromoProtocal(null).initServerIP();
		assertEquals("http://localhost" + PromoConfig.serverPath, PromoConfig.Url);

		// With one reachable domain, that domain becomes both serverIP and the host of Url; the
		// final wait shows a server time being fetched after the address is chosen.
		PromoConfig.serverDomain = new String[] { "127.0.0.1" };
		p.initServerIP();
		assertEquals("127.0.0.1", PromoConfig.serverIP);
		assertEquals("http://127.0.0.1" + PromoConfig.serverPath, PromoConfig.Url);
		await(() -> !p.serverCurrentTime.equals(p.defaultServerCurrentTime));
	}

	@Test
	public void promoListReadCachedSortedAndImagesFetched() throws Exception {
		// The call returns with GameList and GamePromote already filled and both written under
		// promotion/, while the images come in afterwards, so each is awaited until its file holds
		// the server's bytes.
		p.sendRequestPromoList();
		assertEquals("demo.game.one", GameList.datas[0].pkg);
		assertEquals("demo.game.two", GameList.datas[1].pkg);
		assertEquals(7, GamePromote.datas[0].id);
		assertTrue(new File(root, "promotion/gamelist").length() > 0);
		assertTrue(new File(root, "promotion/gamepromote").length() > 0);
		for (String n : new String[] { "promotion/promo1.png", "promotion/game1.png", "promotion/game2.png" }) {
			await(() -> Arrays.equals(server.images.get(n), read(n)));
		}
	}

	@Test
	public void imagesWrittenAndNameLeavingRootRefused() throws Exception {
		// "../out.png" would resolve outside root; the server has bytes for it, yet only the other
		// two names may be written.
		server.images.put("../out.png", new byte[] { 1, 2, 3 });
		p.getImage("promotion/game1.png", "../out.png", "promotion/promo1.png");
		assertArrayEquals(server.images.get("promotion/game1.png"), read("promotion/game1.png"));
		assertArrayEquals(server.images.get("promotion/promo1.png"), read("promotion/promo1.png"));
		assertFalse(new File(root, "../out.png").exists());
	}

	@Test
	public void serverKeepsConversionPackagesAndOrder() {
		// The server records one line per call in arrival order; CONVERT_LIST_CLICK goes out as 4,
		// and the installed packages are joined with commas.
		p.sendConvertInfo(PromoProtocal.CONVERT_LIST_CLICK, 7, 3);
		p.sendInstalledPkgData("uuid1", new String[] { "a.b", "c.d" });
		PromotionSystem.getInstance().promoProtrol.sendOrderFeedback("union", "trade1", "gold", 123L);
		assertEquals(Arrays.asList("convert 4 7 3", "pkgs uuid1 a.b,c.d", "order union trade1 gold 123"),
				server.received);
	}

	@Test
	public void archiveComesBackAsUploaded() throws Exception {
		// 5000 bytes from a seeded Random, uploaded under one uuid and asked for again; the
		// returned stream must hold exactly the same bytes.
		byte[] data = new byte[5000];
		new Random(1).nextBytes(data);
		p.sendUploadArchive("uuid1", data);
		assertArrayEquals(data, p.sendRequestArchive("uuid1").readAllBytes());
	}

	/**
	 * Gives null while the file is not there yet, which never equals the server's bytes, so await
	 * keeps waiting.
	 */
	private byte[] read(String name) throws Exception {
		File f = new File(root, name);
		return f.exists() ? java.nio.file.Files.readAllBytes(f.toPath()) : null;
	}

	/**
	 * Up to 100 checks, 50 ms apart, then one last check whose failure is the assertion that
	 * reports a timeout.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}
}
