/*
 * Starts EpicDefenseActivity through Robolectric before each test and checks the activity's own
 * work: splash views, banner placement and visibility, interstitial timing, toasts and dialogs,
 * the shop and share intents, the intro video, store links, version and network queries. Work the
 * activity posts to the main thread is run by idling the main looper after each call. reset sets
 * Statics.adRemoved back to false, since that static would otherwise carry into the next test.
 * Helpers find the banner among the game view's siblings and turn its RelativeLayout rules into
 * words, so a position can be compared with a table.
 */
package tower.defense.powerofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dreamstudio.epicdefense.EpicDefenseCover;
import com.dreamstudio.epicdefense.Statics;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The activity's own jobs, on the activity that Robolectric starts (the game's GL side never runs).
 */
@RunWith(RobolectricTestRunner.class)
public class EpicDefenseActivityTest {

	EpicDefenseActivity a;

	@Before
	public void start() {
		a = Robolectric.buildActivity(EpicDefenseActivity.class).setup().get();
	}

	@After
	public void reset() {
		Statics.adRemoved = false;
	}

	/**
	 * Runs everything queued on the main looper; the toasts, dialogs and video steps below show up
	 * only after it.
	 */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives the first AdView among the children of the game view's parent, or null when there is
	 * none.
	 */
	AdView banner() {
		ViewGroup layout = (ViewGroup) a.findViewById(R.id.gameView).getParent();
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof AdView)
				return (AdView) layout.getChildAt(i);
		return null;
	}

	@Test
	public void startShowsSplashGameViewBannerAndChecksBilling() {
		assertEquals(View.VISIBLE, a.findViewById(R.id.bg).getVisibility());
		assertTrue(a.findViewById(R.id.logo).getAnimation() instanceof RotateAnimation);
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
		assertTrue(((ViewGroup) a.findViewById(R.id.gameView)).getChildAt(0) instanceof GLSurfaceView);
		// The banner starts at position 0 of the table, top left; the service connection stored in
		// mBillingService must also be among those the application has bound.
		assertEquals("top left", place(banner()));
		assertTrue(shadowOf(a.getApplication()).getBoundServiceConnections().contains(ReflectionHelpers.getField(a, "mBillingService")));
	}

	/**
	 * Reads three rules only: ALIGN_PARENT_TOP set gives "top", else "bottom"; ALIGN_PARENT_RIGHT
	 * wins over CENTER_IN_PARENT, and neither gives "left". Rules with top and centre give "top
	 * center"; no rules at all give "bottom left".
	 */
	String place(View v) {
		int[] r = ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules();
		return (r[RelativeLayout.ALIGN_PARENT_TOP] != 0 ? "top" : "bottom")
				+ (r[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 ? " right" : r[RelativeLayout.CENTER_IN_PARENT] != 0 ? " center" : " left");
	}

	@Test
	public void bannerPositionsAndAdRemoved() {
		// Position i passed to setEnableAdRequest must land at table[i]: 0 to 2 along the top, 3
		// to 5 along the bottom, left to right.
		String[] table = { "top left", "top center", "top right", "bottom left", "bottom center", "bottom right" };
		for (int i = 0; i < 6; i++) {
			a.setEnableAdRequest(true, i);
			assertEquals(table[i], place(banner()));
			assertEquals(View.VISIBLE, banner().getVisibility());
		}
		// Turning requests off leaves the banner INVISIBLE, whereas setAdViewVisible(false) makes
		// it GONE.
		a.setEnableAdRequest(false);
		assertEquals(View.INVISIBLE, banner().getVisibility());
		a.setAdViewVisible(true);
		assertEquals(View.VISIBLE, banner().getVisibility());
		a.setAdViewVisible(false);
		assertEquals(View.GONE, banner().getVisibility());
		// With ads removed, a request to enable them is refused: isAdEnabled stays false and the
		// banner stays invisible.
		Statics.adRemoved = true;
		a.setEnableAdRequest(true, 0);
		assertFalse(a.isAdEnabled());
		assertEquals(View.INVISIBLE, banner().getVisibility());
	}

	@Test
	public void interstitialAtMostOnceIn3Seconds() {
		// The ad is ready after start and showing it uses it up; a second call right away leaves
		// it unready. Storing a show time 3000 ms in the past under "timeshowinterstitial"/"time"
		// lets the third call run again and leaves an ad ready.
		InterstitialAd ad = ReflectionHelpers.getField(a, "interstitial");
		assertTrue(ad.isReady());
		a.showInterstitialAd();
		assertFalse(ad.isReady());
		a.showInterstitialAd();
		assertFalse(ad.isReady());
		a.getSharedPreferences("timeshowinterstitial", 0).edit().putLong("time", System.currentTimeMillis() - 3000).commit();
		a.showInterstitialAd();
		assertTrue(ad.isReady());
	}

	@Test
	public void loadedGameHidesSplashAfterFadeOut() {
		// Steps the game logic until loading reaches 100, which is what starts the logo's
		// fade-out.
		while (a.main.game.loadingProgress < 100)
			a.main.game.logic();
		// Run by hand: Robolectric's frame loop never moves on while the endless rotation runs.
		Animation set = a.findViewById(R.id.logo).getAnimation();
		// Sampled at t the splash is still shown; 600 ms later the animation has ended and bg,
		// logo and loading are all GONE.
		long t = SystemClock.uptimeMillis();
		set.getTransformation(t, new Transformation());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bg).getVisibility());
		set.getTransformation(t + 600, new Transformation());
		for (int id : new int[] { R.id.bg, R.id.logo, R.id.loading })
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
	}

	@Test
	public void toastsDialogsShopAndShare() {
		a.showToast("one");
		idle();
		assertEquals("one", ShadowToast.getTextOfLatestToast());
		a.showToast("two", 0);
		idle();
		assertEquals("two", ShadowToast.getTextOfLatestToast());

		// showConfirmDialog puts the pressed button's label into slot 1 of the array it was given,
		// "OK" or "Cancel"; each pass builds a fresh array so a value from the first pass can't
		// satisfy the second.
		for (String button : new String[] { "OK", "Cancel" }) {
			String[] s = { "Sure?", null };
			a.showConfirmDialog(s);
			idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Sure?", shadowOf(d).getMessage().toString());
			d.getButton(button.equals("OK") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			assertEquals(button, s[1]);
		}

		// The link is stored on the cover's shop, the shop is shown and freeOffer is set.
		a.showEnterShopDialog("http://127.0.0.1/shop");
		idle();
		EpicDefenseCover cover = EpicDefenseCover.instance;
		assertEquals("http://127.0.0.1/shop", cover.getShop().webShopLink);
		assertTrue(cover.getShop().shown && cover.freeOffer);

		// shareGame starts a chooser titled share_game_title that wraps an ACTION_SEND intent with
		// share_email_title as subject and text beginning with str_share.
		a.shareGame();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(a.getString(R.string.share_game_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(a.getString(R.string.share_email_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.str_share)));
	}

	@Test
	public void playVideoThenGameOnCompletionOrTouch() {
		VideoView video = a.findViewById(R.id.video);
		View game = a.findViewById(R.id.gameView);
		// Pass 0 ends the video by its completion listener, pass 1 by a touch. Each pass plays the
		// logo video while hiding the game view; state is set to STATE_LOGO so the move to
		// STATE_MAINMENU is seen, and either ending hides the video, shows the game and sets
		// isLaterInited.
		for (int way = 0; way < 2; way++) {
			a.playVideo();
			idle();
			ShadowVideoView v = shadowOf(video);
			assertEquals("file:///sdcard/dreamstudio/logo.mp4", v.getVideoPath());
			assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
			assertEquals(View.INVISIBLE, game.getVisibility());
			EpicDefenseCover.instance.setState(EpicDefenseCover.STATE_LOGO);
			if (way == 0)
				v.getOnCompletionListener().onCompletion(null);
			else
				video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			idle();
			assertEquals(View.GONE, video.getVisibility());
			assertEquals(View.VISIBLE, game.getVisibility());
			assertEquals(EpicDefenseCover.STATE_MAINMENU, EpicDefenseCover.instance.state);
			assertTrue((Boolean) ReflectionHelpers.getField(a, "isLaterInited"));
		}
	}

	@Test
	public void marketOrWebPageExitDialogAndDeviceInfo() {
		// With checkActivities on, starting an intent that nothing resolves fails, so handles
		// registers each URL first. When only the web page resolves, Smoregame opens it; once the
		// market link also resolves, Smoregame opens the market link instead.
		shadowOf(a.getApplication()).checkActivities(true);
		String web = "https://play.google.com/store/apps/developer?id=SamplePublisher";
		handles(web);
		EpicDefenseActivity.Smoregame();
		assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
		handles("market://search?q=pub:SamplePublisher");
		EpicDefenseActivity.Smoregame();
		assertEquals("market://search?q=pub:SamplePublisher", shadowOf(a).getNextStartedActivity().getDataString());
		String rate = "http://play.google.com/store/apps/details?id=" + a.getPackageName();
		handles(rate);
		EpicDefenseActivity.Srate();
		assertEquals(rate, shadowOf(a).getNextStartedActivity().getDataString());

		// ExitDialog is static and asks its question in a dialog that appears after idle.
		a.enterTapJoyOffers();
		EpicDefenseActivity.ExitDialog();
		idle();
		assertEquals("Do you want to exit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The build's own version name and code; a package that is not installed gives code 0.
		assertEquals("1.5.5", a.getVersionName());
		assertEquals(155, a.getVersionCode(a.getPackageName()));
		assertEquals(0, a.getVersionCode("no.such.app"));
		assertEquals(android.os.Build.MODEL, a.getModel());
		assertTrue(a.networkEnable());
		// Clearing the active network makes networkEnable answer false.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(a.networkEnable());

		// No GL frame buffer under Robolectric: the capture fails inside and makes no file.
		a.makeScreenShot("shot");
		assertFalse(new File("/sdcard/shot.png").exists());
	}

	/**
	 * Makes an ACTION_VIEW intent on url resolve to one activity, so opening that link can
	 * succeed.
	 */
	void handles(String url) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "Viewer";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
	}
}
