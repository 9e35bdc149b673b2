/*
 * Drives the activity's Facebook layer, its sign-in, posts, invites and the static user and
 * friends of Activity_Facebook_Layer, with sessions opened from local access tokens. setUp adds a
 * package with the platform activity filter and a content provider that lists protocol versions,
 * so the SDK finds an app able to take share and OG action calls; tearDown closes the session,
 * clears the cached token and empties the static user and friends. Login answers are built through
 * AuthorizationClient.Result's factories and delivered with receiveResult; post answers carry a
 * completion gesture, and pay records what a post pays.
 */
package tower.defense.powerofmagic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.content.pm.ApplicationInfo;
import android.database.*;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.brivavan.engine.util.CatCallback;
import com.dreamstudio.epicdefense.FacebookUser;
import com.dreamstudio.epicdefense.lan.EN;
import com.dreamstudio.epicdefense.lan.Lan;
import com.facebook.*;
import com.facebook.internal.NativeProtocol;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.*;

/** The Facebook layer on the game activity, with offline sessions and a stand-in Facebook app. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLayerTest {
	EpicDefenseActivity a;
	/**
	 * paid keeps the last amount and pays counts the calls, so a payment that should not happen
	 * shows up as a second call.
	 */
	int paid, pays;
	CatCallback pay = new CatCallback() {
		@Override
		public void callback(int v) {
			paid = v;
			pays++;
		}
	};

	@Before
	public void setUp() {
		// A stand-in Facebook app (platform activity, version provider); the SDK skips its signature
		// check for a debuggable app on a "generic" brand.
		ShadowBuild.setBrand("generic");
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName fb = new ComponentName("com.facebook.katana", "P");
		pm.addActivityIfNotPresent(fb);
		IntentFilter f = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
		f.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(fb, f);
		ShadowContentResolver.registerProviderInternal("com.facebook.katana.provider.PlatformProvider", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] sa, String o) {
				// One row per protocol version the SDK may pick from the package; every row must
				// be an int.
				MatrixCursor c = new MatrixCursor(new String[] { "version" });
				for (int v : new int[] { 20121101, 20130502, 20130618, 20131107, 20140204, 20140324, 20140701, 20141001 })
					c.addRow(new Object[] { v });
				return c;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] sa) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] sa) { return 0; }
		});
		a = Robolectric.buildActivity(EpicDefenseActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The active session is static, and the token cache lives in shared preferences; both are
		// cleared so the next test starts with no open session.
		Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		a.getSharedPreferences("com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY", 0).edit().clear().commit();
		Activity_Facebook_Layer.user = null;
		Activity_Facebook_Layer.friends.clear();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A token "t" holding exactly the given permissions, the other arguments left null.
	 */
	static AccessToken token(String... permissions) {
		return AccessToken.createFromExistingAccessToken("t", null, null, null, Arrays.asList(permissions));
	}

	/**
	 * Idling lets the session's state callbacks reach the activity before the session is handed
	 * back.
	 */
	Session open(String... permissions) {
		Session.openActiveSessionWithAccessToken(a, token(permissions), null);
		idle();
		return Session.getActiveSession();
	}

	/**
	 * The permission list of the login request as text, for example "[publish_actions]".
	 */
	static String asked(Intent login) {
		return ReflectionHelpers.getField(login.getSerializableExtra("request"), "permissions").toString();
	}

	Intent started() {
		return shadowOf(a).getNextStartedActivity();
	}

	String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The OG action or share arguments that the post hands to the Facebook app. */
	String posted() {
		// OG action posts carry their JSON under "ACTION"; share posts have none, so the whole
		// Bundle text is returned for a contains check such as "LINK=".
		Bundle args = started().getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS);
		return args.containsKey("ACTION") ? args.getString("ACTION") : args.toString();
	}

	/** LoginActivity's answer to login: a Result from its factory how (none: no data). */
	void answer(Intent login, int code, String how, Object arg) throws Exception {
		// Calls the two-argument static factory with the given name, passing the login request and
		// arg; a name that matches none, such as "", leaves data null, the answer of a login
		// closed without a result.
		Intent data = null;
		for (Method m : Class.forName("com.facebook.AuthorizationClient$Result").getDeclaredMethods()) {
			if (m.getName().equals(how) && m.getParameterCount() == 2) {
				m.setAccessible(true);
				data = new Intent().putExtra("com.facebook.LoginActivity:Result", (Serializable) m.invoke(null, login.getSerializableExtra("request"), arg));
			}
		}
		shadowOf(a).receiveResult(login, code, data);
		idle();
	}

	/** The Facebook app's answer to a post, with its completion gesture. */
	void gesture(Intent post, String gesture) {
		// The reply carries the post's call id so the SDK can match it to the pending call before
		// reading the gesture.
		shadowOf(a).receiveResult(post, Activity.RESULT_OK, new Intent().putExtra(NativeProtocol.EXTRA_PROTOCOL_CALL_ID, NativeProtocol.getCallIdFromIntent(post).toString()).putExtra("com.facebook.platform.extra.COMPLETION_GESTURE", gesture));
	}

	static GraphUser user(String first, String email, String gender) {
		// Every user built here has last name "Lee", and name is first plus " Lee".
		GraphUser u = GraphObject.Factory.create(GraphUser.class);
		u.setFirstName(first);
		u.setLastName("Lee");
		u.setName(first + " Lee");
		u.setProperty("email", email);
		u.setProperty("gender", gender);
		return u;
	}

	@Test
	public void signInOpensForPublishThroughLoginActivity() throws Exception {
		final int[] called = { 0 };
		a.signInWithFacebook(new CatCallback() {
			@Override
			public void callback() {
				called[0]++;
			}
		});
		// Sign-in starts LoginActivity asking for user_birthday and email; the layer counts as
		// logged in, and the callback runs once, only after a token result comes back.
		Intent login = started();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("[user_birthday, email]", asked(login));
		assertFalse(a.isLogined());
		answer(login, Activity.RESULT_OK, "createTokenResult", token("email"));
		assertEquals(1, called[0]);
		assertTrue(a.isLogined());
	}

	@Test
	public void logoutClearsUserAndFriendsKeepTheirFields() {
		// getFacebookUser and getFriends copy the static GraphUsers: gender "female" gives male
		// false, "male" gives true, and a missing email stays null.
		Session s = open("email");
		assertTrue(a.isLogined());
		Activity_Facebook_Layer.user = user("Ann", "ann@mail", "female");
		FacebookUser me = a.getFacebookUser();
		assertEquals("Ann Lee", me.name);
		assertEquals("ann@mail", me.email);
		assertFalse(me.male);
		Activity_Facebook_Layer.friends.add(user("Bob", null, null));
		Activity_Facebook_Layer.friends.add(user("Cy", "cy@mail", "male"));
		ArrayList<FacebookUser> fs = a.getFriends();
		assertEquals(2, fs.size());
		assertEquals("Lee", fs.get(0).lastName);
		assertNull(fs.get(0).email);
		assertTrue(fs.get(1).male);
		// logout closes the session and clears both isLogined and getInfoFinished; the user read
		// afterwards has no name.
		a.getInfoFinished = true;
		a.logout();
		assertTrue(s.isClosed());
		assertFalse(a.isLogined() || a.getInfoFinished);
		assertNull(a.getFacebookUser().name);
	}

	@Test
	public void loginRewardDialogNamesCoinsAndDayAndOkPosts() {
		open("publish_actions");
		// Day index 2 is shown as day 3 with 500 coins, and OK posts an OG action whose title
		// names the coins.
		a.postLoginReward(2, pay);
		assertEquals("Share the message to your friends, get 500 free coins! (for day 3)", message());
		ok();
		assertTrue(posted().contains("\"title\":\"500 Free Coins!\""));
	}

	@Test
	public void medalPostCarriesTitleDescriptionAndImage() throws Exception {
		EN.init();
		open("publish_actions");
		// The last argument adds the "get another 300 coins" sentence; after OK the action holds
		// the title and description at Lan index 4 and an image attachment.
		a.postMedal(4, 300, pay, false);
		assertEquals("Share the achievement to your friends!", message());
		a.postMedal(4, 300, pay, true);
		assertEquals("Share the achievement to your friends, get another 300 coins!", message());
		ok();
		JSONObject medal = new JSONObject(posted()).getJSONObject("achievement");
		assertEquals(Lan.achieveTitles[4], medal.getString("title"));
		assertEquals(Lan.achieveDescriptions[4], medal.getString("description"));
		List<String> image = Uri.parse(medal.getJSONArray("image").getJSONObject(0).getString("url")).getPathSegments();
		// The image URL's first two path segments are the call id and attachment name under which
		// NativeAppCallAttachmentStore keeps the file.
		String file = new NativeAppCallAttachmentStore().openAttachment(UUID.fromString(image.get(0)), image.get(1)).getPath();
		// the placeholders differ in the colour of their middle
		assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.ach_05).getPixel(16, 16), BitmapFactory.decodeFile(file).getPixel(16, 16));
	}

	@Test
	public void shareAndInviteGoToTheirDialogs() {
		open("publish_actions");
		// A share carries the store link for this package; an invite shows a WebDialog whose URL
		// carries the invite message.
		a.postShare();
		assertTrue(posted().contains("LINK=https://play.google.com/store/apps/details?id=tower.defense.powerofmagic"));
		a.inviteFriends();
		WebDialog invite = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(invite.isShowing());
		assertTrue(ReflectionHelpers.getField(invite, "url").toString().contains("message=I'm%20playing"));
	}

	@Test
	public void publishWithoutPermissionAsksThenPostsOnTokenUpdate() throws Exception {
		// With only email granted, a post first asks for publish_actions and starts nothing else;
		// the queued post goes out once the token update arrives.
		open("email");
		a.postShare();
		Intent ask = started();
		assertEquals("[publish_actions]", asked(ask));
		assertNull(started());
		answer(ask, Activity.RESULT_OK, "createTokenResult", token("email", "publish_actions"));
		assertEquals(SessionState.OPENED_TOKEN_UPDATED, Session.getActiveSession().getState());
		assertNotNull(posted());
	}

	@Test
	public void refusedOrCancelledPermissionDropsQueuedAction() throws Exception {
		Session s = open("email");
		a.postShare();
		// A refused grant shows the permission message and drops the queued post, so a later token
		// update starts nothing; a login closed with RESULT_CANCELED and no data drops it too.
		answer(started(), Activity.RESULT_OK, "createCancelResult", "refused");
		assertEquals("Unable to perform selected action because permissions were not granted.", message());
		a.onSessionStateChange(s, SessionState.OPENED_TOKEN_UPDATED, null);
		assertNull(started());
		a.postShare();
		answer(started(), Activity.RESULT_CANCELED, "", null);
		a.onSessionStateChange(s, SessionState.OPENED_TOKEN_UPDATED, null);
		assertNull(started());
	}

	@Test
	public void unopenedSessionPostsOnlyWhereShareDialogCanBePresented() {
		// With no open session, postShare posts only while canPresentShareDialog is true and
		// otherwise starts nothing.
		assertTrue(a.canPresentShareDialog);
		a.postShare();
		assertNotNull(posted());
		a.canPresentShareDialog = false;
		a.postShare();
		assertNull(started());
	}

	@Test
	public void postGesturePaysOnceOtherGesturesToast() {
		open("publish_actions");
		// A "post" gesture on the day 0 login reward pays 200; a plain share's "post" pays
		// nothing, so pays stays 1. "cancel" toasts a cancel message, and "later", standing for
		// any other gesture, toasts the unknown error.
		a.postLoginReward(0, pay);
		ok();
		gesture(started(), "post");
		assertEquals(200, paid);
		a.postShare();
		gesture(started(), "post");
		assertEquals(1, pays);
		a.postShare();
		gesture(started(), "cancel");
		assertEquals("Post cancelled!", ShadowToast.getTextOfLatestToast());
		a.postShare();
		gesture(started(), "later");
		assertEquals("Post failed, unknown error.", ShadowToast.getTextOfLatestToast());
	}
}
