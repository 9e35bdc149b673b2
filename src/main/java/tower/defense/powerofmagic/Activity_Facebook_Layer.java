/*
 * Connects the game to the Facebook SDK. It signs the player in, loads the player's profile and
 * friend list, and shows share, achievement, daily-reward and invite dialogs. Each share or invite
 * request reaches performPublish, which stores a PendingAction and either runs it at once or first
 * asks for publish permission. When the session token then updates, onSessionStateChange runs the
 * action through handlePendingAction. Native dialog results come back through onActivityResult to
 * dialogCallback, which pays the stored CatCallback its rewardPts. uiHelper is built in onCreate,
 * and the static user and friends are shared by every instance.
 */
package tower.defense.powerofmagic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.brivavan.engine.util.CatCallback;
import com.dreamstudio.epicdefense.FacebookAction;
import com.dreamstudio.epicdefense.FacebookUser;
import com.dreamstudio.epicdefense.lan.Lan;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.SessionTracker;
import com.facebook.internal.Utility;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Activity_Facebook_Layer extends UMGameAgentLayer implements FacebookAction {

	public static final String TAG = "Activity_Facebook_Layer";

	/**
	 * Values compared with postType in dialogCallback to choose a reward branch; postType starts
	 * at 0, the login-reward value.
	 */
	private static final int POST_LOGIN_REWARD = 0;
	private static final int POST_MEDAL = 1;

	private UiLifecycleHelper uiHelper;

	Session mCurrentSession;
	/**
	 * Static, so the profile loaded by getUserInfo outlives this activity until logout sets it to
	 * null; getUserInfo fills it only while it is still null.
	 */
	public static GraphUser user;

	/**
	 * Index into the achievement title, description and image tables used by _postMedal; postMedal
	 * sets it before the share dialog runs.
	 */
	private int medal_id;
	
	int postType; 
	int reward_day;

	/**
	 * Coins handed to publishCallback after a successful post; postLoginReward sets it from the
	 * reward table, postMedal from its argument.
	 */
	int rewardPts;
	/**
	 * Replaced by each postLoginReward or postMedal call and cleared after it runs once.
	 */
	CatCallback publishCallback;
	
	/**
	 * Action remembered while publish permission is being requested, so it can run once the
	 * session token updates.
	 */
	private enum PendingAction {
		NONE, INVITE_FRIENDS, POST_ACHIEVEMENT, POST_LOGIN_REWARD, POST_SHARE
	}

	/**
	 * Permission needed to post; hasPublishPermission checks for it and performPublish requests
	 * it.
	 */
	private static final String PERMISSION = "publish_actions";
    /**
     * Whether the native share dialog is available; computed once in onCreate and passed as
     * allowNoSession, so actions may run without an opened session.
     */
    boolean canPresentShareDialog;
	SessionTracker mSessionTracker;

	private PendingAction pendingAction = PendingAction.NONE;

	/**
	 * Receives results of native dialogs tracked by uiHelper: a post gesture pays the reward,
	 * while cancel, unknown gestures and errors only show a toast.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			String gesture = FacebookDialog.getNativeDialogCompletionGesture(data);
			
			// A null gesture means the dialog reported no outcome, and it is treated like an
			// unknown failure.
			if (gesture != null) {
				if ("post".equals(gesture)) {
					System.out.println("Post success!");
					if(postType == POST_LOGIN_REWARD) {
						// Clearing the callback after use pays the coins at most once per request,
						// even if another post gesture arrives.
						if(publishCallback != null) {
							publishCallback.callback(rewardPts);
							publishCallback = null;
						}
					} else if(postType == POST_MEDAL) {
						if(publishCallback != null) {
							publishCallback.callback(rewardPts);
							publishCallback = null;
						}
					}
				} else if ("cancel".equals(gesture)) {
					System.out.println("cancelled!");
					Toast.makeText(getActivity(), "Post cancelled!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "Post failed, unknown error.", Toast.LENGTH_SHORT).show();
					System.out.println("unknown!");
				}
			} else {
				Toast.makeText(getActivity(), "Post failed, unknown error.", Toast.LENGTH_SHORT).show();
				System.out.println("error!");
			}
		}

		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			Toast.makeText(getActivity(), "Post failed, error: " + error.toString(), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * logined mirrors whether a session is open; getInfoFinished turns true once the profile
	 * request answers, whether or not it returned a user.
	 */
	public boolean logined = false;
	public boolean getInfoFinished = false;

	/**
	 * The list is replaced whole by each successful friends request in getUserInfo.
	 */
	public static ArrayList<GraphUser> friends = new ArrayList<GraphUser>();

	/**
	 * Shows the app-request dialog on the active session and reports the outcome with a toast.
	 */
	private void _inviteFriends() {

		Bundle params = new Bundle();
		String message = "I'm playing the \"Tower Defense - Power of Magic\"! Come to join me!";
		String myTitle = "Found an awesome game!";
		params.putString("title", myTitle);
		params.putString("message", message);

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete(Bundle values, FacebookException error) {
				if (error != null) {
					if (error instanceof FacebookOperationCanceledException) {
						Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
					}
				} else {
					// With no error, a missing request id means the dialog closed without sending,
					// so it is reported as cancelled.
					final String requestId = values.getString("request");
					if (requestId != null) {
						Toast.makeText(getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}).build();
		requestsDialog.show();

	}

	/**
	 * Builds an Open Graph achievement post for medal_id and presents it in the native dialog.
	 * medal_id must be 0 to 39 for the image table below, or the array index throws. The Lan
	 * tables are indexed by the same value.
	 */
	private void _postMedal() {
		// First create the Open Graph object
		OpenGraphObject achievement = OpenGraphObject.Factory.createForPost("epicdefense_wind:achievement");
		achievement.setProperty("title", Lan.achieveTitles[medal_id]);
		achievement.setProperty("url", "https://play.google.com/store/apps/details?id=tower.defense.powerofmagic");
		achievement.setProperty("description", Lan.achieveDescriptions[medal_id]);

		// Create an action
		OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
		action.setType("epicdefense_wind:get");
		action.setProperty("achievement", achievement);

		// Create the dialog
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		// The image is attached to the object property named achievement, which must match the
		// property set on the action and the preview name given to the builder.
		bitmaps.add(BitmapFactory.decodeResource(getResources(), 
		    new int[] {
				R.drawable.ach_01,R.drawable.ach_02,
				R.drawable.ach_03,R.drawable.ach_04,
				R.drawable.ach_05,R.drawable.ach_06,
				R.drawable.ach_07,R.drawable.ach_08,
				R.drawable.ach_09,R.drawable.ach_10,
				R.drawable.ach_11,R.drawable.ach_12,
				R.drawable.ach_13,R.drawable.ach_14,
				R.drawable.ach_15,R.drawable.ach_16,
				R.drawable.ach_17,R.drawable.ach_18,
				R.drawable.ach_19,R.drawable.ach_20,
				R.drawable.ach_21,R.drawable.ach_22,
				R.drawable.ach_23,R.drawable.ach_24,
				R.drawable.ach_25,R.drawable.ach_26,
				R.drawable.ach_27,R.drawable.ach_28,
				R.drawable.ach_29,R.drawable.ach_30,
				R.drawable.ach_31,R.drawable.ach_32,
				R.drawable.ach_33,R.drawable.ach_34,
				R.drawable.ach_35,R.drawable.ach_36,
				R.drawable.ach_37,R.drawable.ach_38,
				R.drawable.ach_39,R.drawable.ach_40
			}[medal_id]
		));

		FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(this, action, "epicdefense_wind:get", "achievement").setImageAttachmentsForObject("achievement", bitmaps).build();

		// Tracking the pending call lets uiHelper route the dialog result from onActivityResult to
		// dialogCallback.
		uiHelper.trackPendingDialogCall(shareDialog.present());
	}

	/**
	 * Same flow as _postMedal for the daily reward. The title reads reward[reward_day]; for
	 * example, day 0 gives "200 Free Coins!".
	 */
	private void _postLoginReward() {
		// First create the Open Graph object
		OpenGraphObject daily_reward = OpenGraphObject.Factory.createForPost("epicdefense_wind:daily reward");
		daily_reward.setProperty("title", reward[reward_day] + " Free Coins!");
		daily_reward.setProperty("url", "https://play.google.com/store/apps/details?id=tower.defense.powerofmagic");

		// Create an action
		OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
		action.setType("epicdefense_wind:get");
		action.setProperty("daily reward", daily_reward);

		// Create the dialog
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon));

		FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(this, action, "epicdefense_wind:get", "daily reward").setImageAttachmentsForObject("daily reward", bitmaps).build();

		uiHelper.trackPendingDialogCall(shareDialog.present());
	}

	/**
	 * Plain link share with no Open Graph object; its result also goes to dialogCallback.
	 */
	private void _postShare() {
		FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this).setName("Found an awesome game!").setDescription("I'm playing the \"Tower Defense - Power of Magic\"! Come to join me!").setPicture("").setLink("https://play.google.com/store/apps/details?id=tower.defense.powerofmagic").build();
		uiHelper.trackPendingDialogCall(shareDialog.present());
	}

	private void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		// Clearing the action before dispatch means a session callback fired while it runs cannot
		// start it a second time.
		pendingAction = PendingAction.NONE;

		switch (previouslyPendingAction) {
		case INVITE_FRIENDS:
			_inviteFriends();
			break;

		case POST_ACHIEVEMENT:
			_postMedal();
			break;

		case POST_LOGIN_REWARD:
			_postLoginReward();
			break;

		case POST_SHARE:
			_postShare();
			break;

		case NONE:
			break;
			
		}
	}

	/**
	 * False when there is no active session; otherwise checks the granted permissions for
	 * publish_actions.
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().contains(PERMISSION);
	}

	/**
	 * Finds or creates the session and sets logined from whether it is open. Runs from onCreate
	 * and from every uiHelper status callback.
	 */
	void checkSignIn() {
		// The tracker's status callback does nothing; the tracker is used only to find the tracked
		// session.
		mSessionTracker = new SessionTracker(this.getBaseContext(), new Session.StatusCallback() {

			@Override
			public void call(final Session session, final SessionState state, final Exception exception) {

			}
		}, null, false);

		String applicationId = Utility.getMetadataApplicationId(this.getBaseContext());

		mCurrentSession = mSessionTracker.getSession();

		// A missing or closed session is replaced by a new one, built with the application id from
		// the manifest metadata and made the active session.
		if (mCurrentSession == null || mCurrentSession.getState().isClosed()) {
			mSessionTracker.setSession(null);
			Session session = new Session.Builder(this.getBaseContext()).setApplicationId(applicationId).build();
			Session.setActiveSession(session);
			mCurrentSession = session;
		}

		// An opened session counts as signed in and starts the profile and friends requests.
		if (mCurrentSession != null && mCurrentSession.isOpened()) {
			System.out.println("已经登录了");
			getUserInfo();
			logined = true;
		} else {
			System.out.println("没登录");
			logined = false;
		}
	}

	/**
	 * Returns this, so anonymous inner classes can use the activity as their context.
	 */
	public Activity getActivity() {
		return this;
	}

	@Override
	public ArrayList<FacebookUser> getFriends() {
		ArrayList<FacebookUser> arr = new ArrayList<FacebookUser>();
		for (int i = 0; i < friends.size(); i++) {
			GraphUser fuser = friends.get(i);
			FacebookUser me = new FacebookUser();
			try {
				me.firstName = fuser.getFirstName();
				me.lastName = fuser.getLastName();
				me.name = fuser.getName();
				me.email = fuser.getProperty("email").toString();
				me.male = fuser.getProperty("gender").toString().equalsIgnoreCase("male");
			} catch (Exception e) {
				e.printStackTrace();
			}
			arr.add(me);
		}
		return arr;
	}

	@Override
	public FacebookUser getFacebookUser() {
		FacebookUser me = new FacebookUser();
		if (user != null) {
			try {
				me.firstName = user.getFirstName();
				me.lastName = user.getLastName();
				me.name = user.getName();
				me.email = user.getProperty("email").toString();
				me.male = user.getProperty("gender").toString().equalsIgnoreCase("male");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return me;
	}

	/**
	 * Fires two independent asynchronous requests on mCurrentSession, one for the profile and one
	 * for the friends; their callbacks may finish in either order.
	 */
	void getUserInfo() {
		System.out.println("Activity_Facebook_Layer.getUserInfo()");
		Request.executeMeRequestAsync(mCurrentSession, new Request.GraphUserCallback() {

			// callback after Graph API response with user object
			@Override
			public void onCompleted(GraphUser pUser, Response response) {
				getInfoFinished = true;
				// Only the first profile received is kept; later calls do not overwrite user until
				// logout clears it.
				if (user == null && pUser != null) {
					user = pUser;
					System.out.println("me info ==================================" + user);
					Toast.makeText(getApplicationContext(), "Welcome back, " + user.getFirstName() + "!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Request.executeMyFriendsRequestAsync(mCurrentSession, new Request.GraphUserListCallback() {
			@Override
			public void onCompleted(List<GraphUser> users, Response response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					System.out.println("firend list ==================================" + error.toString());
				} else if (mCurrentSession == Session.getActiveSession()) {
					friends.clear();
					for (int i = 0; i < users.size(); i++) {
						GraphUser user = users.get(i);
						friends.add(user);
						System.out.println("firend list ==================================" + user);
					}
				}
			}
		});

	}

	@Override
	public void inviteFriends() {
		performPublish(PendingAction.INVITE_FRIENDS, canPresentShareDialog);
	}

	@Override
	public boolean isLogined() {
		return logined;
	}

	@Override
	public void logout() {
		// Does nothing when no session has been set up; otherwise it clears the cached token, so
		// the next sign-in needs a fresh login.
		if (mCurrentSession != null) {
			mCurrentSession.closeAndClearTokenInformation();
			logined = false;
			getInfoFinished = false;
			user = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("Activity_Facebook_Layer.onActivityResult()");
		// uiHelper passes the result both to the session, for login and permission flows, and to
		// dialogCallback, for tracked share dialogs.
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every session status change first handles any pending action and then refreshes sign-in
		// state, which may start new profile requests.
		uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				onSessionStateChange(session, state, exception);
				checkSignIn();
				System.out.println("Activity_Facebook_Layer.onCreate(...).new StatusCallback() {...}.call()");
			}

		});
		uiHelper.onCreate(savedInstanceState);

		canPresentShareDialog = FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
		// Also creates mSessionTracker, which signInWithFacebook reads.
		checkSignIn();
	}

	/**
	 * This and the lifecycle overrides below forward to uiHelper, so the SDK stays in step with
	 * the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// A cancelled or refused permission request drops the waiting action and tells the player.
		// A token update, such as newly granted publish permission, runs the waiting action.
		if (pendingAction != PendingAction.NONE && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(this).setTitle("Cancelled").setMessage("Unable to perform selected action because permissions were not granted.").setPositiveButton("OK", null).show();
			pendingAction = PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			handlePendingAction();
		}
	}

	/**
	 * Runs the action now if publish permission is held, or requests permission when the session
	 * is open and lets onSessionStateChange finish the job.
	 */
	void performPublish(PendingAction action, boolean allowNoSession) {
		Session session = Session.getActiveSession();
		if (session != null) {
			// The action stays stored even when neither branch below runs, so a later token update
			// can still carry it out.
			pendingAction = action;
			if (hasPublishPermission()) {
				// We can do the action right away.
				handlePendingAction();
				return;
			} else if (session.isOpened()) {
				// We need to get new permissions, then complete the action when
				// we get called back.
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSION));
				return;
			}
		}

		// Without a usable session the action runs only when allowNoSession is true; callers pass
		// canPresentShareDialog.
		if (allowNoSession) {
			pendingAction = action;
			handlePendingAction();
		}
	}

	/**
	 * Coins for each login day, indexed 0 to 6; a day outside that range throws in
	 * postLoginReward.
	 */
	int[] reward = { 200, 300, 500, 700, 900, 1200, 1500 };
	
	@Override
	public void postLoginReward(int day, CatCallback call) {
		this.reward_day = day;
		this.rewardPts = reward[this.reward_day];
		this.publishCallback=call;
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(getActivity()).setTitle("Checkin and get the daily reward!").setMessage("Share the message to your friends, get " + rewardPts + " free coins! (for day " + (reward_day + 1) + ")").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int button) {
						performPublish(PendingAction.POST_LOGIN_REWARD, canPresentShareDialog);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int button) {

					}
				}).show();
			}
		});

	}

	@Override
	public void postMedal(int medal_id, int rewardPts, CatCallback call, final boolean reward) {
		this.medal_id = medal_id;
		this.rewardPts = rewardPts;
		this.publishCallback=call;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(getActivity()).setTitle("Share your achievement" + (!reward ? "!" : " to get extra Coins!")).setMessage("Share the achievement to your friends" + (!reward ? "!" : ", get another " + Activity_Facebook_Layer.this.rewardPts + " coins!")).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int button) {
						performPublish(PendingAction.POST_ACHIEVEMENT, canPresentShareDialog);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int button) {

					}
				}).show();
			}
		});

	}

	@Override
	public void postShare() {
		performPublish(PendingAction.POST_SHARE, canPresentShareDialog);
	}

	@Override
	public void signInWithFacebook(final CatCallback callback) {
		try {

			String applicationId = Utility.getMetadataApplicationId(this.getBaseContext());

			// Relies on mSessionTracker created by checkSignIn; any exception here is caught and
			// printed.
			mCurrentSession = mSessionTracker.getSession();

			if (mCurrentSession == null || mCurrentSession.getState().isClosed()) {
				mSessionTracker.setSession(null);
				Session session = new Session.Builder(this.getBaseContext()).setApplicationId(applicationId).build();
				Session.setActiveSession(session);
				mCurrentSession = session;
			}

			// An already opened session leaves the method without calling callback.
			if (!mCurrentSession.isOpened()) {
				Session.OpenRequest request = new Session.OpenRequest(this);

				if (request != null) {
					request.setDefaultAudience(SessionDefaultAudience.FRIENDS);
					// Read permissions asked at login; performPublish requests publish permission
					// later when it is needed.
					request.setPermissions(Arrays.asList("user_birthday", "email"));
					request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

					request.setCallback(new Session.StatusCallback() {

						@Override
						public void call(Session session, SessionState state, Exception exception) {
							// Both opened states count, so callback can run again when the token
							// is refreshed.
							if (state == SessionState.OPENED_TOKEN_UPDATED || state == SessionState.OPENED) {
								logined = true;
								getUserInfo();

								callback.callback();
							}
						}
					});

					mCurrentSession.openForPublish(request);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

}
