/*
 * Hosts the game's rendering view inside an inflated relative layout, overlays a banner ad, an
 * interstitial ad, splash views and an intro video, and serves as the platform handler the game
 * core calls back into. Calls that may arrive off the UI thread reach the UI in one of two ways:
 * by posting a Message whose what code selects a case in `handler`, or by runOnUiThread. A
 * purchase starts in buy(), which records mSku before asking BillingService.
 * DungeonsPurchaseObserver later reads that same field to credit gold. Static fields set at the
 * start of onCreate let the static helpers for rating, more games and the exit dialog reach the
 * activity.
 */
package tower.defense.powerofmagic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.badlogic.gdx.Application;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.payment.BillingService;
import com.brivavan.payment.Consts;
import com.brivavan.payment.PurchaseDatabase;
import com.brivavan.payment.PurchaseObserver;
import com.brivavan.payment.ResponseHandler;
import com.brivavan.promotion.IPromoSystemDeviceHandler;
import com.brivavan.util.AndroidTools;
import com.brivavan.util.Share;
import com.dreamstudio.epicdefense.EpicDefenseCover;
import com.dreamstudio.epicdefense.EpicDefenseMain;
import com.dreamstudio.epicdefense.IEpicDefenseHandler;
import com.dreamstudio.epicdefense.Statics;
import com.dreamstudio.epicdefense.lan.CN;
import com.dreamstudio.epicdefense.lan.CN_TW;
import com.dreamstudio.epicdefense.lan.EN;
import com.dreamstudio.epicdefense.lan.JP;
import com.dreamstudio.epicdefense.lan.KO;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.imo.adssdk.ShareData;
import com.imosys.imotracking.ImoTrackingSdk;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class EpicDefenseActivity extends Activity_CatCoinPlugin_Layer
        implements Application, IPromoSystemDeviceHandler, IEpicDefenseHandler {
    /**
     * Message code for the intro video, handled by `handler`; it shares the what-number space with
     * the private codes further down, so every code must stay distinct.
     */
    public static final int 		PLAY_VIDEO			= 11;
    private static final String TAG = "PowofMagic";
    private static final String LOG_TEXT_KEY = TAG+"_LOG_TEXT";

    /**
     * Set to this activity at the top of onCreate; Smoregame, ExitDialog and Srate read it and do
     * nothing while it is still null.
     */
    private static Context contextInstance;
    public static Context getContextInstance(){
	return EpicDefenseActivity.contextInstance;
    }


    MediaController			controller;
    VideoView					video;
    private LinearLayout				wapsAd;
    
    /**
     * Frame that receives the view returned by initializeForView; doPlayVideo hides and restores
     * it around the intro video.
     */
    private FrameLayout game;
    private View gameView;
    /**
     * Non-null only when the game view is a GLSurfaceView; onPause and onResume forward to it only
     * in that case.
     */
    private GLSurfaceView		gameSurfaceView;

    private AdView adView;

    
    private RelativeLayout layout;
    /**
     * Six banner placements chosen by index in setEnableAdRequest(boolean,int): 0 top-left, 1
     * top-center, 2 top-right, 3 bottom-left, 4 bottom-center, 5 bottom-right.
     */
    RelativeLayout.LayoutParams paramTopLeft;
    RelativeLayout.LayoutParams paramTopCenter;
    RelativeLayout.LayoutParams paramTopRight;
    RelativeLayout.LayoutParams paramBottomLeft;
    RelativeLayout.LayoutParams paramBottomCenter;
    RelativeLayout.LayoutParams paramBottomRight;
 
    
    private BillingService mBillingService;
    private PurchaseDatabase mPurchaseDatabase;
    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
    private Handler mHandler;

    /**
     * Sku of the latest purchase request; the observer reads this field, not the request object,
     * to decide how much gold to credit.
     */
    private String mSku;
    private String mItemName;
    
    /**
     * Set to true when billing is reported unsupported or a purchase request fails; no shown code
     * clears it, so after that buy() sends no further non-China requests for the life of the
     * activity.
     */
    private boolean cantPurchase = false;
    
    private boolean adEnabled = false;
    
    private boolean showed = false;
   

    private boolean feedback;

    private ProgressDialog purchaseDialog;

    EpicDefenseMain main;

    /**
     * When true, buy() routes every purchase to enterPlugin instead of BillingService.
     */
    public static boolean chinaUser = false;

    private enum Managed { MANAGED, UNMANAGED }
    private static final boolean needVerify = false;

    /**
     * Pairs a store sku with the string resource used as its display name.
     */
    private static class CatalogEntry {
		public String sku;
		public int nameId;
		public Managed managed;
	
		public CatalogEntry(String sku, int nameId, Managed managed) {
		    this.sku = sku;
		    this.nameId = nameId;
		    this.managed = managed;
		}
    }
    /**
     * buy(i) indexes this array directly, so i must be 0 to 5; any other value throws
     * ArrayIndexOutOfBoundsException before billing is contacted.
     */
    private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
    	new CatalogEntry("buy_3000_points",R.string.buy_3000_points, Managed.UNMANAGED),		
    	new CatalogEntry("buy_10000_points",R.string.buy_10000_points, Managed.UNMANAGED),		
    	new CatalogEntry("buy_20000_points",R.string.buy_20000_points, Managed.UNMANAGED), 
    	new CatalogEntry("buy_45000_points",R.string.buy_45000_points, Managed.UNMANAGED),
    	new CatalogEntry("buy_72000_points",R.string.buy_72000_points, Managed.UNMANAGED),
    	new CatalogEntry("buy_150000_points",R.string.buy_150000_points, Managed.UNMANAGED),
    };

    private InterstitialAd interstitial;
    
    // true when at least 3 seconds passed since the last interstitial (or the clock went back)
    public boolean gettime(){
    	SharedPreferences SP = getSharedPreferences("timeshowinterstitial", 0);
    	// The stored time defaults to 0 when never saved, so l is huge and the check passes.
    	// Example: saved at 10000 ms and now 12000 gives l=2000, which fails; at 13000, l=3000
    	// passes. A saved time later than now gives l<=0, which also passes.
    	long l = System.currentTimeMillis()-SP.getLong("time", 0);
    	if(l>=1000*3 || l<=0){
    		return true;
    	}
    	return false;
    }
    /**
     * Records the moment an interstitial was shown; commit writes synchronously, so the next
     * gettime call sees the new value.
     */
    public void savetime(){
    	SharedPreferences SP = getSharedPreferences("timeshowinterstitial", 0);
    	SharedPreferences.Editor editor = SP.edit();
    	editor.putLong("time", System.currentTimeMillis());
    	editor.commit();
    }
    
    /**
     * Builds the UI, the game view, billing and ads in one pass. instance and contextInstance are
     * assigned before anything that reads them, because getActivityInstance is used later in this
     * same method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	contextInstance=this;
    	ImoTrackingSdk.init (this);
    	ct=this;
		ShareData.callScripts(ct);
    	
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	
        LayoutInflater factory = LayoutInflater.from(this);
        layout = (RelativeLayout) factory.inflate(R.layout.game, null);
        setContentView(layout);

        game = (FrameLayout)this.findViewById(R.id.gameView);
        LinearLayout tapjoyAd = (LinearLayout)this.findViewById(R.id.tapjoyAd);
        wapsAd = (LinearLayout)this.findViewById(R.id.wapsAd);
        video = (VideoView)this.findViewById(R.id.video);
        
        
	    // The activity is passed both as the platform Application and as the game handler; the
	    // returned view is placed inside the game frame.
	    main = new EpicDefenseMain(this, this);
	    gameView = initializeForView(main,false);
	    game.addView(gameView);
	    
	    
	    if (gameView instanceof GLSurfaceView) {
			gameSurfaceView = (GLSurfaceView) gameView;
	    }
	    
	    // Must be set before getActivityInstance() is called when the splash spinner is started
	    // below.
	    EpicDefenseActivity.instance = this;

		//Create a Handler. It will be used to handle messages from the background service to update your UI.
	    this.mHandler = new Handler();
	    
	    // The observer is created on mHandler and registered before the support check. Purchasing
	    // is marked off either by a false return here or later through onBillingSupported(false).
	    mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
	    mBillingService = new BillingService();
	    mBillingService.setContext(this);
	    mPurchaseDatabase = new PurchaseDatabase(this); 
	    
	    ResponseHandler.register(mDungeonsPurchaseObserver );
	    if (!mBillingService.checkBillingSupported()) {
	    	cantPurchase = true;
		} else {
			System.out.println("=========================mBillingService.checkBillingSupported() support");
		}
	    
	    setContentView(layout);
	    
	    paramTopLeft = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    paramTopLeft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    
	    paramTopCenter = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    paramTopCenter.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    paramTopCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
	    
	    paramTopRight = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    paramTopRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    paramTopRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    
	    
	    
	    paramBottomLeft = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    paramBottomLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    
	    paramBottomCenter = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    paramBottomCenter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    paramBottomCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
	    
	    paramBottomRight = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.WRAP_CONTENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    paramBottomRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    paramBottomRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    
	    // The banner starts at the top-left placement, which is index 0 in
	    // setEnableAdRequest(boolean,int).
	    adView = new AdView(this, AdSize.BANNER, "YOUR_BANNER_AD_UNIT_ID");
	    layout.addView(adView,paramTopLeft);
	    AdRequest request = new AdRequest();
	    adView.loadAd(request);
	    request.addTestDevice("");
	    
	    // One interstitial is loaded up front; the listener below reloads it after each dismissal,
	    // so a fresh ad can be ready for the next showInterstitialAd.
	    this.interstitial = new InterstitialAd(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
	    
	    AdRequest request2 = new AdRequest();
	    interstitial.loadAd(request2);
	    
	    request2.addTestDevice("");
	    request2.addTestDevice("");
	    interstitial.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad arg0) {
			}
			
			@Override
			public void onPresentScreen(Ad arg0) {
			}
			
			@Override
			public void onLeaveApplication(Ad arg0) {
			}
			
			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			}
			
			// A new request after dismissal is what keeps isReady() able to become true again.
			@Override
			public void onDismissScreen(Ad arg0) {
				interstitial.loadAd(new AdRequest());
			}
		});
	    
	    
        // The rotation started here is fetched with getAnimation() in hideSplash and combined with
        // a fade, so it has to be running before hideSplash is called.
        ProgressBar mProgress;
        mProgress = (ProgressBar) getActivityInstance().findViewById(R.id.logo);
        mProgress.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
    }
    private String wapsId = "";
    
    
    private void checkReward(){
    }
    private void checkTapJoy(){
    }
    
	/**
	 * what codes for `handler`; each value selects one case in handleMessage.
	 */
	private final int SHOW_UPGRADE	= 3;
	private final int SHOW_TOAST		= 4;
	private final int REC_SCORE		= 5;
	private final int SHOW_SHOP_INFO	= 6;
	private final int SHOW_CAP		= 7;
	private final int SHOW_COMFIRM_DIALOG= 10;
	private final int LATER_INIT		= 13;
	private final int DelectRecord	= 14;
	private final int DelectRecord2	= 16;
	private final int SHOW_PURCHASE_DIALOG = 18;
	private final int HIDE_PURCHASE_DIALOG = 19;
    /**
     * Created in a field initializer while the activity is constructed, so it is bound to the main
     * thread's looper and every case below runs on the UI thread.
     */
    protected Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		// obj carries the shop link string. The shop is shown and the cover's free trigger
    		// fires in the same step.
    		case SHOW_SHOP_INFO:
    			EpicDefenseCover.instance.getShop().setWebShopLink((String)msg.obj);
    			EpicDefenseCover.instance.getShop().show();
    			EpicDefenseMain.instance.game.cover.triggerFree();
    			break;
    		case SHOW_CAP:
    			break;
    		case SHOW_TOAST:
    			if(msg.arg1==0){
    				Toast.makeText(EpicDefenseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
    			}else{
    				Toast.makeText(EpicDefenseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
    			}
    			break;
    		// obj is the caller's own varargs array, so a click writes "OK" or "Cancel" into the
    		// caller's s[1]. The caller must pass at least two strings, or the click throws.
    		case SHOW_COMFIRM_DIALOG:
    			final String[] s = (String[])msg.obj;
    			AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(EpicDefenseActivity.this);
    			confirmBuilder.setMessage(s[0])
    				   .setCancelable(false)
    			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    			           public void onClick(DialogInterface dialog, int id) {
    			        	   s[1]="OK";
    			           }
    			       })
    			       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    			           public void onClick(DialogInterface dialog, int id) {
    			        	   s[1]="Cancel";
    			           }
    			       });
    			AlertDialog alert = confirmBuilder.create();
    			alert.show();
    			break;
    		// isLaterInited makes the body run once, however many LATER_INIT messages arrive;
    		// onResume also waits on this flag before calling checkReward.
    		case LATER_INIT:
    			if(!isLaterInited){
    				isLaterInited = true;
    				checkReward();
    			}
    			break;
    		// Resets and saves the records, then kills the process, so the reset data is written
    		// before exit.
    		case DelectRecord:
    			delectRecode2();
    			EpicDefenseCover.instance.saveShopRMS();
    			EpicDefenseCover.instance.saveUserRMS();
    			android.os.Process.killProcess(android.os.Process.myPid());
    			break;
    		// Same reset and save as DelectRecord, but it returns to the main menu instead of
    		// exiting.
    		case DelectRecord2:
    			delectRecode2();
    			EpicDefenseCover.instance.saveShopRMS();
    			EpicDefenseCover.instance.saveUserRMS();
    			EpicDefenseCover.instance.setState(EpicDefenseCover.STATE_MAINMENU);
    			break;
    		// Indeterminate and not cancelable (the true, false arguments); it is kept in
    		// purchaseDialog so HIDE_PURCHASE_DIALOG can dismiss it.
    		case SHOW_PURCHASE_DIALOG:
    			purchaseDialog = ProgressDialog.show(EpicDefenseActivity.this, "", "Processing purchase...", true, false);
    			break;
    		// OK opens a market search and then posts REC_SCORE to record that the user accepted;
    		// NO does nothing.
    		case SHOW_UPGRADE:
	    		AlertDialog.Builder builder = new AlertDialog.Builder(EpicDefenseActivity.this);
	    		builder.setCancelable(false);
	    		builder.setMessage("Add to 50 points? Search\"EpicDefense65OK\" in market now!!!");
	    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				Intent intent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://search?q=\"EpicDefense65OK\""));
	    				EpicDefenseActivity.this.startActivity(intent);
	    				EpicDefenseActivity.this.handler.sendEmptyMessage(REC_SCORE);
	    			}
	    		});
	    		builder.setNegativeButton("NO", new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    			}
	    		});
	    		
	    		builder.show();
	    		break;
    		// A hide can arrive before any dialog was shown, so purchaseDialog may still be null.
    		case HIDE_PURCHASE_DIALOG:
    			if(purchaseDialog!=null){
    				purchaseDialog.dismiss();
    			}
    			break;
    		// Stores a persistent "rec" flag in the "score" preferences.
    		case REC_SCORE:
    			SharedPreferences SP = EpicDefenseActivity.this.getSharedPreferences("score", 0);
    			SharedPreferences.Editor editor = SP.edit();
    			editor.putBoolean("rec", true);
    			editor.commit();
    			break;
    		// arg1 is passed through; playVideo() leaves it at 0.
    		case PLAY_VIDEO:
    			doPlayVideo(msg.arg1);
    			break;
    		}
    	}
    };
 
    private boolean isLaterInited;
	public void _laterInit(){
	}
	/**
	 * Only posts a message, so it may be called from any thread; the one-time work happens in the
	 * LATER_INIT case.
	 */
	@Override
	public void laterInit(){
		handler.sendEmptyMessage(LATER_INIT);
	}
    /**
     * Hides the game and the wapsAd bar, then plays the intro video from a fixed external-storage
     * path. Both video completion and a touch restore the views, return the cover to the main
     * menu, start background music 0 and call laterInit.
     */
    final void doPlayVideo(int show){
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer arg0) {
				video.setVisibility(View.GONE);
				game.setVisibility(View.VISIBLE);
				gameView.setVisibility(View.VISIBLE);
				wapsAd.setVisibility(View.VISIBLE);
				
				game.bringToFront();
				gameView.bringToFront();
				wapsAd.bringToFront();
				
				EpicDefenseCover.instance.setState(EpicDefenseCover.STATE_MAINMENU);
				EpicDefenseCover.instance.playBGM(0);
				laterInit();
			}});
		// A single touch delivers several events, and each one repeats this restore; laterInit
		// stays one-time because of the isLaterInited guard.
		video.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				video.setVisibility(View.GONE);
				game.setVisibility(View.VISIBLE);
				gameView.setVisibility(View.VISIBLE);
				wapsAd.setVisibility(View.VISIBLE);
				game.bringToFront();
				gameView.bringToFront();
				wapsAd.bringToFront();
				EpicDefenseCover.instance.setState(EpicDefenseCover.STATE_MAINMENU);
				EpicDefenseCover.instance.playBGM(0);
				laterInit();
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
		video.setVisibility(View.VISIBLE);
		game.setVisibility(View.INVISIBLE);
		gameView.setVisibility(View.INVISIBLE);
		wapsAd.setVisibility(View.INVISIBLE);
		video.setVideoPath("file:///sdcard/dreamstudio/logo.mp4");
		video.bringToFront();
		video.start();
		System.out.println("video.getWidth()="+video.getWidth()+" "+video.getHeight());
    }
	 /**
	  * Registers the supported language values, picks one and loads its strings and font offsets.
	  * Example: a Korean locale gives 4, which is in the list, so KO.init runs with offsets (0,-7)
	  * and (0,-8). A German locale gives 5, which is not in the list, so it goes through the
	  * isSupported check.
	  */
	 @Override
    public void init() {
		int appLan;
    	Sys.setSupportedLanguage
    	(
    			0,1,3,4,2
    	);
    	int lan = getSystemLanguage();
    	// fall back to the default language when the system one is unsupported
    	if (!Sys.isSupported(lan))
    		lan = Sys.getDefaultLanguage();
        Sys.setLanguage(lan);
    	// The branches read Sys.lan after setLanguage rather than the local lan, so they follow
    	// whatever language Sys settled on.
    	appLan = Sys.lan;
		Global.setRootSuffix("epic/");
		if (appLan == 0) {
			EN.init();
			Global.fontFree.setOffset(0, -4);
			Global.fontBoldFree.setOffset(0, 8);
		}else if (appLan==1){
			CN.init();
			Global.fontFree.setOffset(0, -16);
			Global.fontFree.setBaseScale(1.2f);
			Global.fontBoldFree.setOffset(0, -8);
			Global.fontBoldFree.setBaseScale(1.5f);
			Global.fontItalicFree.setBaseScale(1.0f);
			

		} else if(appLan==3){
			JP.init();
			Global.fontFree.setOffset(0, -12);
			Global.fontFree.setBaseScale(1.2f);
			Global.fontBoldFree.setOffset(0, -14);
			Global.fontBoldFree.setBaseScale(1.5f);
		} else if(appLan==4){
			KO.init();
			Global.fontFree.setOffset(0, -7);
			Global.fontFree.setBaseScale(1.0f);
			Global.fontBoldFree.setOffset(0, -8);
			Global.fontBoldFree.setBaseScale(1.5f);
		} else if(appLan==2){
			CN_TW.init();
			Global.fontFree.setOffset(0, -8);
			Global.fontFree.setBaseScale(1.2f);
			Global.fontBoldFree.setOffset(0, -8);
			Global.fontBoldFree.setBaseScale(1.5f);
			Global.fontItalicFree.setBaseScale(1.0f);
		}
	}

	/**
	 * Locale.equals compares language, country and variant together, so only exact matches count.
	 * zh_HK or en_AU match nothing and fall through to 0 (English), while bare "zh" matches
	 * CHINESE and returns 1.
	 */
	@Override
	public int getSystemLanguage(){
		Locale locale = getResources().getConfiguration().locale;
		if (locale.equals(Locale.ENGLISH) || locale.equals(Locale.US) || locale.equals(Locale.UK) || locale.equals(Locale.CANADA)) {
			return 0;
		} else if (locale.equals(Locale.CHINA) || 
				locale.equals(Locale.CHINESE) ||
				locale.equals(Locale.PRC) ||
				locale.equals(Locale.SIMPLIFIED_CHINESE) ) {
			return 1;
		} else if (locale.equals(Locale.TAIWAN) ||
					locale.equals(Locale.TRADITIONAL_CHINESE) ){
			return 2;
		} else if (locale.equals(Locale.JAPAN) ||
					locale.equals(Locale.JAPANESE) ){
			return 3;
		} else if (locale.equals(Locale.KOREA) || 
				locale.equals(Locale.KOREAN) ){
			return 4;
		} else if (locale.equals(Locale.GERMAN) || 
				locale.equals(Locale.GERMANY) ){
				return 5;
		}
		return 0;
	}
    /**
     * Returns false without calling super, so Activity's own key handling never runs and the event
     * is reported unhandled; onKeyUp does the same.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	return false;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	return false;
    }


    
    /**
     * The GL view must be paused with the activity so its render thread stops.
     */
    @Override
    protected void onPause() {
		super.onPause();
		if (gameSurfaceView != null)
		    gameSurfaceView.onPause();

    }

	/**
	 * checkReward is held back until laterInit has run, so resumes during the intro video skip it.
	 */
	@Override
    protected void onResume() {
		ShareData.InitImoAds(ct,ShareData.center_pos,EpicDefenseActivity.class,true,false);
		super.onResume();
		if (gameSurfaceView != null)
			gameSurfaceView.onResume();
	    if(isLaterInited){
	    	checkReward();
	    }
    }

    /**
     * Registration is paired with the unregister in onStop, so purchase callbacks are delivered
     * only while the activity is started.
     */
    @Override
    protected void onStart() {
    	super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		ResponseHandler.register(mDungeonsPurchaseObserver);
    }



    @Override
    protected void onStop() {
    	super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		ResponseHandler.unregister(mDungeonsPurchaseObserver);
    }
        
    
    static EpicDefenseActivity instance;  	
    public static EpicDefenseActivity getActivityInstance() {
      return instance;
    }
    /**
     * The declared return type compiles only because the activity, through its superclass chain,
     * is a UMGameAgentLayer.
     */
    public static UMGameAgentLayer getInstance() {
      return getActivityInstance();
    }
       
    private class DungeonsPurchaseObserver extends PurchaseObserver {
    	private static final String TAG = "DungeonsPurchaseObserver";
    	public DungeonsPurchaseObserver(Handler handler) {
		    super(EpicDefenseActivity.this, handler);
		}
        /**
         * Unsupported billing only sets the flag here; no dialog is shown.
         */
        @Override
        public void onBillingSupported(boolean supported) {
			if (!supported) {
				cantPurchase = true;
				System.out.println("showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);//TODO 弹出不可购买的菜单");
			}
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        }

        /**
         * Credits gold only on RESULT_OK with a non-null mSku; with a null mSku nothing happens,
         * and neither a toast nor a dialog dismissal follows. Example: mSku "buy_45000_points"
         * adds 45000, saves, sends the event "buy 45000 " and shows str_buypts with "@@@" replaced
         * by 45000.
         */
        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
        	   int gold=0;
        	   String sku = mSku;
        	   if(sku!=null){
        	       if (sku.equals("buy_3000_points")) {	    
        		   gold = 3000;
        	       } else if (sku.equals("buy_10000_points")) {
        		   gold = 10000;		
        	       }else if (sku.equals("buy_20000_points")) {
	        		   gold = 20000;		
	        	   }else if (sku.equals("buy_45000_points")) {
		       		   gold = 45000;		
		       	   }else if (sku.equals("buy_72000_points")) {
		       		   gold = 72000;		
		       	   }else if (sku.equals("buy_150000_points")) {
		       		   gold = 150000;		
		       	   }else{
        		   // Any sku not in the list above is credited with 1 gold.
        		   gold = 1;
        	       }
        	       EpicDefenseMain.instance.game.cover.addGold(gold);
        	       EpicDefenseMain.instance.game.cover.saveShopRMS();
        	       Log.i(TAG, "EpicDefenseDesktop.buyLevel()"+gold);	       
        	       EpicDefenseMain.instance.handler.notifyEvents("buy_points_success", "buy "+gold+" ");
                   showToast(getString(R.string.str_buypts).replace("@@@", gold+""));
	               hidePurchaseWaitDialog();
        	   }
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
        	showToast(getString(R.string.str_cancelled));
        } else {
        	showToast(getString(R.string.purchasefailed));
        }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {


        }


        
    }

	/**
	 * Reflects the last value applied on the UI thread; a setEnableAdRequest call still queued has
	 * not changed it yet.
	 */
	@Override
	public boolean isAdEnabled() {
		return adEnabled;
	}
	/**
	 * Statics.adRemoved overrides the request and keeps the banner hidden. The flag is changed
	 * inside the UI runnable, so isAdEnabled returns the old value until that runnable runs.
	 */
	@Override
	public void setEnableAdRequest(final boolean b) {
		EpicDefenseActivity.this.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(Statics.adRemoved){
					adEnabled = false;
					adView.setVisibility(View.INVISIBLE);
				}else{
					adEnabled = b;
					adView.setVisibility(adEnabled?View.VISIBLE:View.INVISIBLE);
				}
			}
		});
	}
	/**
	 * The banner is removed before being added with new params, because a view can have only one
	 * parent and adding an attached view throws. An index outside 0 to 5 leaves the position as it
	 * is and only updates visibility.
	 */
	@Override
	public void setEnableAdRequest(final boolean b,final int i) {
		EpicDefenseActivity.this.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(i==1){
					layout.removeView(adView);
					layout.addView(adView,paramTopCenter);
				}else if(i==0){
					layout.removeView(adView);
					layout.addView(adView,paramTopLeft);
				}else if(i==2){
					layout.removeView(adView);
					layout.addView(adView,paramTopRight);
				}else if(i==4){
					layout.removeView(adView);
					layout.addView(adView,paramBottomCenter);
				}else if(i==3){
					layout.removeView(adView);
					layout.addView(adView,paramBottomLeft);
				}else if(i==5){
					layout.removeView(adView);
					layout.addView(adView,paramBottomRight);
				}
				if(Statics.adRemoved){
					adEnabled = false;
					adView.setVisibility(View.INVISIBLE);
				}else{
					adEnabled = b;
					adView.setVisibility(adEnabled?View.VISIBLE:View.INVISIBLE);
				}
			}
		});
	}



	/**
	 * Scans every installed package and returns 0 when packageName is not installed.
	 */
	@Override
	public int getVersionCode(String packageName) {
		List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			if(packageInfo.packageName.equals(packageName)){
				return packageInfo.versionCode;
			}
		}
		return 0;
	}
	/**
	 * Toasts need the UI thread, so this only posts SHOW_TOAST with arg1 set to 1.
	 */
	@Override
	public void showToast(String msg){
		Message m = new Message();
		m.what = SHOW_TOAST;
		m.arg1 = 1;
		m.obj = msg;
		handler.sendMessage(m);
	}
	/**
	 * type 0 maps to arg1 1, and any other type maps to arg1 0.
	 */
	@Override
	public void showToast(String msg,int type){
		Message m = new Message();
		m.what = SHOW_TOAST;
		if(type==0)
			m.arg1 = 1;
		else
			m.arg1 = 0;
		m.obj = msg;
		handler.sendMessage(m);
	}
	@Override
	public void debug(String tag, String content) {
	}
	@Override
	public void debug(String tag, String content, Throwable e) {
	}
	@Override
	public void error(String tag, String content, Throwable e) {
	}
	/**
	 * Kills the process directly, without finish() or the onDestroy path.
	 */
	@Override
	public void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * When the 3-second gate passes but no ad is ready, it only requests a load and shows nothing
	 * this time. The time is saved only when an ad is actually shown. Example: shown at t=0, then
	 * called at t=2 s, gettime fails and nothing happens.
	 */
	@Override
	public void showInterstitialAd() {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(gettime()){
					if(!interstitial.isReady()){
						interstitial.loadAd(new AdRequest());
					}else {
						savetime();
						interstitial.show();
					}
				}
			}
		});
	}
	@Override
	public String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * mSku is set before requestPurchase because the observer reads it when the response arrives;
	 * a false return from requestPurchase turns purchasing off.
	 */
	@Override
	public void buy(final int i){
		if(chinaUser){
			runOnUiThread(new Runnable(){@Override
			public void run() {
				EpicDefenseActivity.this.enterPlugin(2,i);
			}});
		}else{
			if (!cantPurchase) {
			    mItemName = getString(CATALOG[i].nameId);
			    mSku = CATALOG[i].sku;
			    Log.d("Epic_Defense2", "buying: " + mItemName + " sku: " + mSku);
			    if (!mBillingService.requestPurchase(mSku, null)) {
			    	cantPurchase = true;
			    }
			}
		}
	}
	@Override
	public void showEnterShopDialog(String items) {
		Message msg = new Message();
		msg.what = SHOW_SHOP_INFO;
		msg.obj = items;
		handler.sendMessage(msg);
	}
	
	/**
	 * The whole varargs array travels as msg.obj, so the SHOW_COMFIRM_DIALOG case can write the
	 * user's answer back into it.
	 */
	@Override
	public void showConfirmDialog(String... str) {
		Message msg = new Message();
		msg.what = SHOW_COMFIRM_DIALOG;
		msg.obj = str;
		handler.sendMessage(msg);
	}
	@Override
	public void shareGame() {
		Share.shareText(this, getString(R.string.share_game_title), getString(R.string.share_email_title), getString(R.string.str_share)+" \n Send By "+android.os.Build.MODEL,"");
	}
	/**
	 * Adds to the cover's gold value and saves the shop record immediately, so the points survive
	 * a process kill.
	 */
	@Override
	public void addRewardPoints(int points) {
		showToast("Get Coins: "+points);
		EpicDefenseMain.instance.game.cover.gold.addValue(points);
		EpicDefenseMain.instance.game.cover.saveShopRMS();
	}
	

	@Override
	public void playVideo() {
    Message msg = new Message();
    msg.what = PLAY_VIDEO;
    handler.sendMessage(msg);
	}
	/**
	 * Stores the score under the fixed name "Cat", with the handler's wave plus one.
	 */
	@Override
	public void submitScore(int score_, int exp_) {
		int level = main.game.mm.level;
		int diff = main.game.mm.diff;
		int wave = main.game.mm.handler.wave + 1;
		main.game.cover.putScore("Cat", score_, diff, wave, level);
	}
	/**
	 * Falls back to the fixed "1.5.5" when the package lookup fails.
	 */
	@Override
	public String getVersionName(){
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "1.5.5";
	}

    /**
     * True whenever any active network info exists; its connected state is not checked.
     */
    public boolean networkEnable(){
		ConnectivityManager connectivity = (ConnectivityManager)
		        this.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivity.getActiveNetworkInfo() != null;
	}


	@Override
	public void enterTapJoyOffers() {
		callMoreGame();
	}
	/**
	 * Same activity as instance and contextInstance, assigned at the start of onCreate;
	 * callMoreGame dereferences it without a null check.
	 */
	static Context ct;
    public static void callMoreGame(){
    	ShareData.InitImoAds(ct,ShareData.center_pos, EpicDefenseActivity.class,true,true);
    	ShareData.CallMoreGame(ct,false,ShareData.center_pos);
    }
    
    /**
     * Moves each plain file in the save folder into its backups subfolder, then resets, saves and
     * returns to the main menu. Subdirectories, including backups itself, are skipped. mkdir
     * creates only the last folder level, and when the save folder is missing listFiles returns
     * null and the move loop is skipped.
     */
    final void delectRecode2(){
    	String path = Environment.getExternalStorageDirectory().getPath()+"/towerdefense/powerofmagic/";
    	File[] file = (new File(path)).listFiles();
    	File to = new File(path+"backups/");
    	if(!to.exists()){
    		to.mkdir();
    	}
    	if(file!=null){
			for (int i = 0; i < file.length; i++) {    			
				if(file[i].isDirectory())
					continue;
				System.out.println("备份为===="+"\t"+path+"backups/"+file[i].getName());
				boolean f = file[i].renameTo(new File(path+"backups/"+file[i].getName()));
				file[i].delete();
				System.out.println("改名成功？？？==="+f);
			}
    	}
		EpicDefenseCover.instance.resetDatas();
		EpicDefenseCover.instance.saveShopRMS();
		EpicDefenseCover.instance.saveUserRMS();
    	EpicDefenseCover.instance.setState(EpicDefenseCover.STATE_MAINMENU);
    }

	/**
	 * Posts DelectRecord, which resets the records and then ends the process.
	 */
	@Override
	public void delectRecord() {
		handler.sendEmptyMessage(DelectRecord);
	}
	
    /**
     * Opens the store app with a market URI and falls back to a web URL when no activity handles
     * that scheme.
     */
    public static void Smoregame(){
    	Context c = EpicDefenseActivity.getContextInstance();
    	if(c!=null){
	    	try{
		    	c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher")));
		    }catch (ActivityNotFoundException e) {
		    	c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SamplePublisher")));
		    }
    	}
    }

    class KeyPair{
    	public int value;
    	public String key = "";
    }
    public static void ExitDialog(){
    	final Context c = EpicDefenseActivity.getContextInstance();
    	// The cast holds because contextInstance is always set to this activity. The button
    	// labelled "No" is the positive one and does nothing, while "Yes" finishes and kills the
    	// process; the dialog cannot be dismissed any other way.
    	if(c!=null){
    		((Activity)c).runOnUiThread(new Runnable() {
				public void run() {
		    		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		    		builder.setMessage("Do you want to exit the game?");
		    		builder.setPositiveButton("No", new DialogInterface.OnClickListener(){
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    			}
		    		});
		    		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener(){
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				((Activity)EpicDefenseActivity.getContextInstance()).finish();
			    	    	android.os.Process.killProcess(android.os.Process.myPid());
		    			}
		    		});
		    		builder.setCancelable(false);
		    		builder.show();
				}
			});
    	}
    }
    /**
     * Unbinds billing before the process is killed.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
	    mBillingService.unbind();
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Same market-then-web fallback as Smoregame, built from the app's own package name.
     */
    public static void Srate(){
    	Context c = EpicDefenseActivity.getContextInstance();
    	if(c!=null){
	    	try{
		    	c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+c.getPackageName())));
		    }catch (ActivityNotFoundException e) {
		    	c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+c.getPackageName())));
		    }
    	}
    }
	@Override
	public void notifyEvents(String... tags) {
	}
	public boolean isLiteVersion(){
		return false;
	}

	/**
	 * The capture is saved under /sdcard with the given name and posted as SHOW_CAP, whose case
	 * has no body; any failure is only printed.
	 */
	@Override
	public void makeScreenShot(String name) {
		try {
			File image = AndroidTools.makeCapture("/sdcard/"+name);
			Message msg = new Message();
			msg.what = SHOW_CAP;
			msg.obj = image;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    
    private void showPurchaseWaitDialog() {
    	Message msg = new Message();
		msg.what = SHOW_PURCHASE_DIALOG;
		handler.sendMessage(msg);
    }
    
    private void hidePurchaseWaitDialog() 
    {
    	Message msg = new Message();
		msg.what = HIDE_PURCHASE_DIALOG;
		handler.sendMessage(msg);
    }
    
	@Override
	public void prepareFeedbackReward() {
	}

	/**
	 * Uses GONE, unlike setEnableAdRequest's INVISIBLE, so the banner gives up its layout space.
	 * adEnabled is left unchanged.
	 */
	@Override
	public void setAdViewVisible(final boolean visible) {
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(visible)
					adView.setVisibility(View.VISIBLE);
				else
					adView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Combines the spinner's running rotation with a 500 ms fade, so it keeps turning while it
	 * fades. The views must then be set to GONE, because without fillAfter they would snap back to
	 * full opacity when the animation ends.
	 */
	@Override
	public void hideSplash() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				final ProgressBar logoImage = (ProgressBar) EpicDefenseActivity.getActivityInstance().findViewById(R.id.logo);
				final ImageView bgImage = (ImageView) EpicDefenseActivity.getActivityInstance().findViewById(R.id.bg);
				final TextView loadingImage = (TextView) EpicDefenseActivity.getActivityInstance().findViewById(R.id.loading);
				AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
				fadeOut.setDuration(500);
				Animation rotation = logoImage.getAnimation();
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(rotation);
				set.addAnimation(fadeOut);
				logoImage.startAnimation(set);
				// hide the splash views once the fade-out finishes
				fadeOut.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						logoImage.setVisibility(View.GONE);
						bgImage.setVisibility(View.GONE);
						loadingImage.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
			}
		});
	}
	
}
