/*
 * Runs a bubble-shooter on a Screen whose inherited state field selects what Step, onTouch,
 * BackPressed and Draw do: main menu, level menu, play, pause dialog or level-end panel.
 * LoadElements loads assets in stages, and Step and Draw skip game logic until loading reaches
 * 100. In play, a shot ball moves in sub-steps within each Step, pops streaks of three or more
 * plus floating balls, and collects coins stored through ScoreManager under "coins". Ending a
 * level sets game_over and may open an interstitial; GameOver then records stars, unlocks the next
 * level, submits the score and shows a notice or StartApp ad.
 */
package com.alvatro.wpideahub;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.alvatro.nudge.AdvertHelper;
import com.alvatro.nudge.Animator.AnimationReadyListener;
import com.alvatro.nudge.Audio;
import com.alvatro.nudge.BillingHelper;
import com.alvatro.nudge.Instance;
import com.alvatro.nudge.LeaderboardManager;
import com.alvatro.nudge.LevelManager;
import com.alvatro.nudge.LoadingBar;
import com.alvatro.nudge.MessageManager;
import com.alvatro.nudge.Rate;
import com.alvatro.nudge.Screen;
import com.alvatro.nudge.Share;
import com.alvatro.nudge.SingleScore;
import com.alvatro.nudge.Sprite;
import com.alvatro.nudge.Text;
import com.alvatro.nudge.Timer;
import com.alvatro.wpideahub.room.AdRecordDb;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainGame extends Screen {
	/*  screen states  */
	final int MENU = 1;
	/**
	 * Values for the inherited state field, which Step, onTouch, BackPressed and Draw all branch
	 * on. RESTART is the pause dialog reached by Back during play; while it is showing, Step does
	 * not advance the board.
	 */
	final int GAMEPLAY = 2;
	final int GAMEOVER = 3;
	final int RESTART = 4;
	final int LEVELMENU = 5;

	/* Objects */
	Screen screen;
	
	
	/* Score manager */
	SingleScore ScoreManager;

	/* Leaderboard manager */
	LeaderboardManager leaderboardmanager;
	
	/* Level manager */
	LevelManager levelManager ;
	
	
	/* Billing manager */
	BillingHelper billingHelper;
	
	
	/* Sharing */
	Share sharer = new Share();
	
	/* Message Manager */
	MessageManager messageManager = new MessageManager();
	
	/* Audio manager */
	Audio audio;

	/* Assets */
	Sprite background;
	/**
	 * Built in LoadElements stage 50, so Draw uses them only once loading is at 100. starGameover
	 * is the larger star used on the level-end panel.
	 */
	Sprite grass;
    Sprite gold_back;
	Sprite starOn;
	Sprite starOff;
	Sprite starGameover;
	Sprite coinBar;
	
	/**
	 * loadingBar shows LoadElements progress before any assets exist. scoreBar shows the score as
	 * a percentage of the level's expected score, set through refreshScoreBar.
	 */
	LoadingBar loadingBar;
	LoadingBar scoreBar;
    
	private FirebaseAnalytics mFirebaseAnalytics;
	private FirebaseFirestore firestore;
	
	
	/*Button*/
	Instance btn_play;
	Instance btn_leaderboard;
	Instance btn_achievments;
	Instance btn_exit;
	Instance btn_sound;
	Instance btn_export;
	Instance btn_current_create;
	Ball btn_current_create_ball;
	Instance btn_buy_coins;
	Instance btn_restart;
	Instance btn_next;
	Instance btn_yes;
	Instance btn_no;
	Instance btn_share;
	Instance btn_like;
	Sprite sound_off_sprite;
	Sprite sound_on_sprite;
	
	/*Powerups*/
	Instance btn_powerup_multicolorball;
	Instance btn_powerup_ironball;
	Instance btn_powerup_moveup;
	
	/* power up buttons */
	Instance btn_buy_powerup_multicolorball;
	Instance btn_buy_powerup_ironball;
	Instance btn_buy_powerup_moveup;
	
	/*Typeface*/
	Typeface mainFont;
	
	/*Positions*/
	float closedPosition;
	/**
	 * The x of a power-up tab when hidden (85% of screen width) and when slid out (65%), plus the
	 * gap to its buy button. On a 1000-pixel-wide screen a tab sits at 850 closed and 650 open,
	 * and its buy button at 1080 or 880.
	 */
	float openPosition;
	float button_offset;
	/**
	 * True once a tab has been opened by touch. It stops ACTION_MOVE and ACTION_UP from aiming or
	 * firing the cannon until an ACTION_DOWN finds an open tab and closes it.
	 */
	boolean powerupOpen = false;
	
	/*Timers*/
	Timer timerLike = new Timer();
	
	/* BALLS */
    Ball ballExtra;
	/**
	 * ballShoot is created in StartGame and reset by restartBallShoot after each hit. A zero speed
	 * on both axes means it is waiting to be fired.
	 */
	Ball ballShoot;

	/* BallBoard */
	BallBoard ballBoard;

	/* Cannon */
	Cannon cannon;

	/* Sounds */
	int sound_button;
	/**
	 * Sound ids returned by audio.sp.load in initAudio and passed back to playSoundFX.
	 * sound_bubble holds three variants, and playRandomSoundFX chooses among them.
	 */
	int sound_reject;
	int sound_achievment;
	int sound_coin;
	int sound_levelwin;
	int sound_levelloose;
	int[] sound_bubble = new int[3];
	
	/* States */
	int gameover_counter = 0;
	/**
	 * game_over is set by startGameOverCountDown and cleared only by StartGame. While it is set in
	 * GAMEPLAY, Step counts gameover_counter up and calls GameOver on the 21st step. gameOverWin
	 * picks the win or loss sound, text and rewards.
	 */
	boolean game_over = false;
	boolean gameOverWin = false;
	int currentType = 0;
	private int currentNoticeIndex = 0;
	
	/*some counters*/
	long  gameStartTime = 0;
	/**
	 * gameStartTime (elapsedRealtime at StartGame) and ballsUsed feed the 5-second and 5-shot
	 * achievements in GameOver. coins is a cached copy of the stored count; Draw reads it, and it
	 * is refreshed after each change.
	 */
	int ballsUsed = 0;
	int score = 0;
	int best_score = 0;
	int coins = 0;
	

	/* Paints */
	Paint Title_Paint = new Paint();
	/**
	 * Each *_stroke_Paint is a STROKE-style twin of a fill paint with the same font and size. Draw
	 * paints the stroke first and the fill over it, which gives outlined text.
	 */
	Paint Title_stroke_Paint = new Paint();
	Paint gameover_Paint = new Paint();
	Paint Instruction_Paint = new Paint();
	Paint Bonus_stroke_Paint = new Paint();
	Paint Bonus_Paint = new Paint();
	Paint subTitle_Paint = new Paint();
	Paint subTitle_stroke_Paint = new Paint();
	Paint coins_Paint = new Paint();
	Paint menu_background_Paint = new Paint(); 
    Paint restart_Paint =new Paint();
    Paint score_Paint = new Paint();
    Paint score_stroke_Paint = new Paint();
    Paint top_score_Paint = new Paint();
    Paint your_score_Paint = new Paint();
    Paint game_over_win_overlay_Paint = new Paint();

	 @Override
	 public void onCreate(Bundle savedInstanceState)
	 {
		setDebugMode(false);
	 	super.onCreate(savedInstanceState);
	 	screen = this;
	 	setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

	 	/* Leaderboard manager */
	 	leaderboardmanager = new LeaderboardManager( MainGame.this,
	 			getResources().getString(R.string.app_id), new String[]  {
	 			getResources().getString( R.string.leaderboard_id) }
	 	,  getResources().getString( R.string.google_Play_signed_in_successfully)
	 	, getResources().getString( R.string.google_Play_signed_in_error) );
	 	// The game opens on the main menu. Start later reads state to decide whether to rebuild
	 	// the level menu.
	 	state = MENU;
	 	ScoreManager = new SingleScore(screen);
	 	// The purchase callback and the inventory-refresh callback both consume the coin item, and
	 	// the consume callback grants the coins, so a purchase is credited once it is consumed.
	 	billingHelper = new BillingHelper(this, new BillingRefreshListener(this), new PurchaseFinishedListener(this), new ConsumeFinishedListener(this));
		StartAppSDK.init(this, getString(R.string.startapp_id));
		firestore = FirebaseFirestore.getInstance();
		currentAd = null;
		// api and adRecordDb are static and read by the static getAd, so both must be assigned
		// before the getAd call below.
		api = UtilsKt.retrofit().create(Api.class);
		adRecordDb = AdRecordDb.Companion.invoke(this);
		getAd();

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// The game is not available over a VPN: the dialog's only button closes the app.
		if(UtilsKt.isConnectedToVpn(this)) {
			UtilsKt.showVpnNotAvailableDialog(this);
		}

	 }
	/**
	 * These are static so the static getAd and its callback can reach them without an instance.
	 * currentAd is the ad picked for the next showNotice, or null when there is none.
	 */
	private static AdRecordDb adRecordDb;
	private static Api api;
	private static Ad currentAd;
	/**
	 * Fetches one ad asynchronously. The callback, not this method, sets currentAd, so a
	 * showNotice that runs before the response arrives still sees the previous value.
	 */
	public static void getAd() {
		Log.e("TAG", "getAdCall");

		api.getAd().enqueue(new Callback<Ad>() {
			@Override
			public void onResponse(Call<Ad> call, Response<Ad> response) {
				// An unsuccessful response or an empty body leaves currentAd as it was; only
				// onFailure clears it.
				if (response.isSuccessful() && response.body() != null ){
					Ad ad = response.body();
					Log.e("TAG", "AD ID: "+ad.id);
					// an ad is shown again only after three days
					if (adRecordDb.adRecordDao().adExist(ad.id)) {
						AdRecord adRecord = adRecordDb.adRecordDao().getAdRecord(ad.id);
						// The window is 1000×60×60×24×3 = 259,200,000 ms, which fits in an int.
						// For an ad last shown two days ago, 172,800,000 ms is not greater, so
						// currentAd becomes null.
						if (System.currentTimeMillis() - adRecord.lastShowTime > 1000 * 60 * 60 * 24 * 3) {
							currentAd = ad;
						} else {
							currentAd = null;
						}
					}else{
						currentAd = ad;
					}
				}
			}

			@Override
			public void onFailure(Call<Ad> call, Throwable t) {
				Log.e("TAG", "onFailedCall");
				call.cancel();
				MainGame.currentAd = null;
			}
		});
	}

	/**
	 * Shows the fetched ad in a dialog and stores its show time, so getAd skips it for three days.
	 * The shown ad is cleared, so a later level's end waits for the next fetch. With no ad picked,
	 * it shows a StartApp ad instead and requests a new ad for next time.
	 */
	private void showNotice() {
		// GameOver reaches this through runOnUiThread, so the dialog fragment is shown on the UI
		// thread.
		if (currentAd!= null){
			NoticeFragment.newInstance(api, currentAd).show(getSupportFragmentManager(), null);
			// The record is updated if one exists for this id and inserted otherwise. Either way
			// its time becomes now, which is the value getAd compares against.
			if (adRecordDb.adRecordDao().adExist(currentAd.id)) {
				adRecordDb.adRecordDao().updateRecord(new AdRecord(currentAd.id, System.currentTimeMillis()));
			}else{
				adRecordDb.adRecordDao().addRecord(new AdRecord(currentAd.id, System.currentTimeMillis()));
			}
			currentAd = null;
		}else{
			StartAppAd.showAd(this);
			getAd();
		}
	}

	/**
	 * Builds paints, bars, board, level manager and buttons from the screen size. LoadElements and
	 * the loading branch of Draw both call loadingBar, so they rely on this having run first.
	 */
	@Override
	public void Start() {
		super.Start();
		mainFont = Typeface.createFromAsset(getAssets(), 
				"forte.ttf");
	    // The fill and stroke title paints share text size and scale so their glyphs line up. Draw
	    // sets the sizes again because the level menu shrinks them.
	    Title_Paint.setTextSize( (int) getResources().getDimension(R.dimen.title) );
	    Title_Paint.setTextScaleX(1.2f);
	    Title_Paint.setAntiAlias(true);
	    Title_Paint.setColor( getColorRef(R.color.color_title) );
	    Title_Paint.setTypeface(mainFont);
	    
	    Title_stroke_Paint.setTextSize( (int) getResources().getDimension(R.dimen.title) );
	    Title_stroke_Paint.setTextScaleX(1.2f);
	    Title_stroke_Paint.setAntiAlias(true);
	    // Width 20 with STROKE style draws a thick outline around the glyphs, and the fill paint
	    // is later drawn over it.
	    Title_stroke_Paint.setStrokeWidth(20);
	    Title_stroke_Paint.setColor( getColorRef(R.color.color_title_stroke) );
	    Title_stroke_Paint.setTypeface(mainFont);
	    Title_stroke_Paint.setStyle(Paint.Style.STROKE);
	    
	    subTitle_Paint.setTextSize( (int) getResources().getDimension(R.dimen.subtitle) );
	    subTitle_Paint.setAntiAlias(true);
	    subTitle_Paint.setColor( getColorRef(R.color.color_title) );
	    subTitle_Paint.setTypeface(mainFont);
	    
	    subTitle_stroke_Paint.setTextSize( (int) getResources().getDimension(R.dimen.subtitle) );
	    subTitle_stroke_Paint.setAntiAlias(true);
	    subTitle_stroke_Paint.setStrokeWidth(20);
	    subTitle_stroke_Paint.setColor( getColorRef(R.color.color_title_stroke) );
	    subTitle_stroke_Paint.setTypeface(mainFont);
	    subTitle_stroke_Paint.setStyle(Paint.Style.STROKE);
	    
	    gameover_Paint.setTextSize( (int) getResources().getDimension(R.dimen.game_over_title) );
	    gameover_Paint.setAntiAlias(true);
	    gameover_Paint.setColor( getColorRef(R.color.color_game_over_title));
	    gameover_Paint.setTypeface(mainFont);
	    
	    Instruction_Paint.setTextSize( (int) getResources().getDimension(R.dimen.instruction) );
	    Instruction_Paint.setAntiAlias(true);
	    Instruction_Paint.setColor( getColorRef(R.color.color_instructions));
	    Instruction_Paint.setTypeface(mainFont);
	    
	    Bonus_Paint.setTextSize( (int) getResources().getDimension(R.dimen.bonus) );
	    Bonus_Paint.setTextScaleX(1.2f);
	    Bonus_Paint.setAntiAlias(true);
	    Bonus_Paint.setColor( getColorRef(R.color.color_bonus));
	    Bonus_Paint.setTypeface(mainFont);
	    
	    Bonus_stroke_Paint.setTextSize( (int) getResources().getDimension(R.dimen.bonus) );
	    Bonus_stroke_Paint.setTextScaleX(1.2f);
	    Bonus_stroke_Paint.setAntiAlias(true);
	    Bonus_stroke_Paint.setStrokeWidth(20);
	    Bonus_stroke_Paint.setColor( getColorRef(R.color.color_bonus_stroke));
	    Bonus_stroke_Paint.setTypeface(mainFont);
	    Bonus_stroke_Paint.setStyle(Paint.Style.STROKE);
	    
	    score_Paint.setTextSize( (int) getResources().getDimension(R.dimen.score) );
	    score_Paint.setTextScaleX(1.2f);
	    score_Paint.setAntiAlias(true);
	    score_Paint.setColor( getColorRef(R.color.color_title));
	    score_Paint.setTypeface(mainFont);
	    
	    score_stroke_Paint.setTextSize( (int) getResources().getDimension(R.dimen.score) );
	    score_stroke_Paint.setTextScaleX(1.2f);
	    score_stroke_Paint.setAntiAlias(true);
	    score_stroke_Paint.setStrokeWidth(20);
	    score_stroke_Paint.setColor( getColorRef(R.color.color_title_stroke));
	    score_stroke_Paint.setTypeface(mainFont);
	    score_stroke_Paint.setStyle(Paint.Style.STROKE);
	    
	    top_score_Paint.setTextSize( (int) getResources().getDimension(R.dimen.top_score) );
	    top_score_Paint.setTextScaleX(1.2f);
	    top_score_Paint.setAntiAlias(true);
	    top_score_Paint.setColor( getColorRef(R.color.color_title));
	    top_score_Paint.setTypeface(mainFont);
	    
	    your_score_Paint.setTextSize( (int) getResources().getDimension(R.dimen.your_score) );
	    your_score_Paint.setAntiAlias(true);
	    your_score_Paint.setColor( getColorRef(R.color.color_your_score));
	    your_score_Paint.setTypeface(mainFont);
	    
	    
	    
	    coins_Paint.setTextSize( (int) getResources().getDimension(R.dimen.coins) );
	    coins_Paint.setAntiAlias(true);
	    coins_Paint.setColor( getColorRef(R.color.color_coins));
	    coins_Paint.setTypeface(Typeface.DEFAULT);
	    
	    
	    restart_Paint.setTextSize( (int) getResources().getDimension(R.dimen.yes_no) );
	    restart_Paint.setAntiAlias(true);
	    restart_Paint.setColor( getColorRef(R.color.color_restart_text));
	    restart_Paint.setTypeface(mainFont);
	    menu_background_Paint.setColor(getColorRef(R.color.color_trans_white_background));
	    menu_background_Paint.setAntiAlias(true);

	    game_over_win_overlay_Paint.setColor(getColorRef(R.color.color_game_over_overlay));
	    game_over_win_overlay_Paint.setAntiAlias(true);

	    // Created at (0,0) and then centred: x at half the width, y at half the height, 70% of the
	    // screen wide.
	    loadingBar = new LoadingBar(this, getColorRef(R.color.color_scorebar_background)
	    		, getColorRef(R.color.color_scorebar_foreground), getColorRef( R.color.color_scorebar_overlay), 0, 0);
	    
	    loadingBar.setWidth( (int) (ScreenWidth() * 0.7f) ); 
	    loadingBar.x = ScreenWidth() /2;
	    loadingBar.y = ScreenHeight() *0.5f; 

	    // Placed at 74% of the width and 3.5% of the height, 45% wide and 3% high. Draw writes the
	    // score text beside it.
	    scoreBar = new LoadingBar(screen, getColorRef(R.color.color_scorebar_background)
	    		, getColorRef(R.color.color_scorebar_foreground), getColorRef( R.color.color_scorebar_overlay), (int) (ScreenWidth() * 0.74f), (int)  (ScreenHeight() * 0.035f) );
	   
	    scoreBar.setHeight((int)  (ScreenHeight() * 0.03f)  );
	    scoreBar.setWidth((int) (ScreenWidth() * 0.45f ) ); 
	    
	    // Created only when absent, so an existing board and its balls are kept if Start runs
	    // again.
	    if ( ballBoard == null)
	    	 ballBoard = new BallBoard(screen);
	   
	    // A shot ball that already exists is moved back to the launch point at 50% width and 90%
	    // height.
	    if (ballShoot != null) {
	    	ballShoot.x = ScreenWidth()/2;
	    	ballShoot.y = ScreenHeight()*0.9f; 
	    }
	    
	    levelManager = new LevelManager(this, 20, Configuration.BALL_PATTERN.length, mainFont, getColorRef( R.color.color_title ), 3);
	    levelManager.setButtonBackground( 0, getColorRef(R.color.color_title_stroke));
	    
	    levelManager.setBounds( (int) ( ScreenWidth() * 0.05f),  (int) ( ScreenHeight() * 0.20f), (int) ( ScreenWidth() * 0.9f), (int) ( ScreenHeight() * 0.8f));
	    levelManager.showStars(R.drawable.star_on);
	    // Level 0 is unlocked each time the manager is built, so the first level can always be
	    // chosen.
	    levelManager.unlockLevel(0);
	    initButtons();
	    
	    // levelManager was just replaced, so a game already in the level menu reloads its levels
	    // through LevelMenu.
	    if (state == LEVELMENU)
	    	LevelMenu();
	    
	    // Refreshes the cached coin count from storage.
	    coins = getCoins();
	    
	}

	
	
	/**
	 * Creates every button, sized and placed from the screen size. Several positions use the
	 * widths of earlier buttons: sound and exit depend on leaderboard and sound, restart and next
	 * on leaderboard, exit and restart, and the buy buttons on the tab x. Creation order therefore
	 * matters.
	 */
	public void initButtons() {
		Bitmap play_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.play);

		Sprite play_sprite = new Sprite(play_bitmap, ScreenWidth()*0.2f);
		play_sprite.addBackground(1, getColorRef(R.color.color_buttons), (int) (ScreenWidth()*0.4f), (int) (ScreenWidth()*0.4f));
		
		btn_play = new Instance(play_sprite, ScreenWidth() / 2,
				ScreenHeight() / 2, this, false);
		btn_play.setAnchor(0.5f, 0.5f);
		
		// Outside the menu the play button starts at scale 0; MainMenu animates it back to 100.
		if (state != MENU)
			btn_play.setScale(0);

		
		Bitmap leaderboard_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.highscore);

		Sprite leaderboard_sprite = new Sprite(leaderboard_bitmap,  ScreenWidth()*0.07f);
		leaderboard_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 8, ScreenWidth() / 4);
		
		btn_leaderboard = new Instance(leaderboard_sprite, 0, 0,
				this, false);
		// The leaderboard button sits left of centre by 1.1 of its width, and the achievements
		// button right of centre by 0.1 of its width. Both sit one height above the bottom.
		btn_leaderboard.y = ScreenHeight() - btn_leaderboard.getHeight() * 1f;
		btn_leaderboard.x = ScreenWidth() / 2 - btn_leaderboard.getWidth() * 1.1f ;
	
		Bitmap achievments_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.achievments);

		Sprite achievments_sprite = new Sprite( achievments_bitmap, ScreenWidth()*0.05f);
		achievments_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 8, ScreenWidth() / 4);
		
		btn_achievments = new Instance(achievments_sprite, 0, 0,
				this, false);
		btn_achievments.y = ScreenHeight() - btn_achievments.getHeight() * 1f;
		btn_achievments.x = ScreenWidth() / 2 + btn_achievments.getWidth() * 0.1f ;
	
		Bitmap sound_off_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sound_off);

		sound_off_sprite = new Sprite( sound_off_bitmap, ScreenWidth()*0.1f);
		sound_off_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
		
		Bitmap sound_on_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sound_on);
	
		sound_on_sprite = new Sprite(sound_on_bitmap, ScreenWidth()*0.1f);
		sound_on_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
		
		// btn_sound starts with the sound-on sprite. The menu's touch handler swaps the sprite
		// when mute is toggled.
		btn_sound = new Instance(sound_on_sprite, 0, 0,
				this, false);
		btn_sound.y = ScreenHeight() - btn_sound.getHeight() * 1.2f;
		btn_sound.x = ScreenWidth() / 2 - btn_leaderboard.getWidth()/2 - btn_sound.getWidth() * 1.5f;
		
		
		Bitmap exit_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.exit);

		Sprite exit_sprite = new Sprite( exit_bitmap , ScreenWidth()*0.1f);
		exit_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
		
		btn_exit = new Instance(exit_sprite  , 0, 0,
				this, false);
		btn_exit.y = ScreenHeight() - btn_exit.getHeight() * 1.2f;
		btn_exit.x = ScreenWidth() / 2 + btn_leaderboard.getWidth()/2 + btn_sound.getWidth() * 0.5f;
		
		Sprite yes_sprite = new Sprite(getResources().getString(R.string.Yes), (int) getResources().getDimension(R.dimen.yes_no), mainFont, getResources().getColor( R.color.color_restart_text));
				 
		btn_yes = new Instance( yes_sprite, 0, 0, this, false);
		// Yes and No share the 55% height line on the pause dialog, one left of centre and one
		// right.
		btn_yes.y = ScreenHeight() * 0.55f;
		btn_yes.x = ScreenWidth() / 2 - btn_yes.getWidth() * 2;

		
		Sprite no_sprite = new Sprite(getResources().getString(R.string.No), (int) getResources().getDimension(R.dimen.yes_no), mainFont, getResources().getColor( R.color.color_restart_text));
		btn_no = new Instance( no_sprite, 0, 0, this, false);
		btn_no.y = ScreenHeight() * 0.55f;
		btn_no.x = ScreenWidth() / 2 + btn_no.getWidth()  ;

		
		
		Bitmap restart_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.replay);

		Sprite restart_sprite = new Sprite(restart_bitmap, ScreenWidth()*0.1f);
		restart_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
		
		btn_restart = new Instance(restart_sprite, 0, 0,
				this, false);
		btn_restart.y = ScreenHeight() - btn_restart.getHeight() * 1.2f;
		btn_restart.x = ScreenWidth() / 2 - btn_leaderboard.getWidth()/2 - btn_restart.getWidth() * 1.5f;
		
		
		
		Bitmap next_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.next);

		Sprite next_sprite = new Sprite( next_bitmap , ScreenWidth()*0.1f);
		next_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
		
		btn_next = new Instance( next_sprite  , 0, 0,
				this, false);
		btn_next.y = ScreenHeight() - btn_exit.getHeight() * 1.2f;
		btn_next.x = ScreenWidth() / 2 + btn_leaderboard.getWidth()/2 + btn_restart.getWidth() * 0.5f;


		Bitmap share_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.share);

		Sprite share_sprite = new Sprite( share_bitmap, ScreenWidth()*0.3f);
		
		btn_share = new Instance(share_sprite, 0, 0,this, false);
		btn_share.y = ScreenHeight() * 0.7f + btn_share.getHeight()/2;
		btn_share.x = ScreenWidth() / 2 - btn_share.getWidth()/2;

		Bitmap like_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.like);

		Sprite like_sprite = new Sprite( like_bitmap, ScreenWidth()*0.3f);
		
		btn_like = new Instance(like_sprite, 0, 0,this, false);
		btn_like.x = ScreenWidth() / 2;
		btn_like.setAnchor(0.5f, 0);
		// Like starts one height above the top edge. GameOver puts it back there and slides it
		// down to y = 0 after two seconds.
		btn_like.y =  - btn_like.getHeight();

		Bitmap coin_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.coin_bar);

		coinBar = new Sprite( coin_bitmap, ScreenWidth()*0.25f);
		// The coin bar sprite doubles as the buy-coins button in the menu, placed at 2% of the
		// height.
		btn_buy_coins = new Instance(coinBar, 0, ScreenHeight()*0.02f, this, false);
		
		
		closedPosition = ScreenWidth() * 0.85f;
		openPosition =  ScreenWidth() * 0.65f;
		button_offset = ScreenWidth() * 0.23f;
		
		Bitmap powerup_multicolor_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.powerup_multicolor);

		Sprite powerup_multicolor_sprite = new Sprite( powerup_multicolor_bitmap, ScreenWidth()*0.35f);
		
		// The three tabs start at closedPosition, stacked at 70%, 80% and 90% of the height.
		btn_powerup_multicolorball = new Instance(powerup_multicolor_sprite, closedPosition, ScreenHeight() * 0.7f, this, false);

		Bitmap powerup_ironball_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.powerup_ironball);
		
		Sprite powerup_ironball_sprite = new Sprite( powerup_ironball_bitmap, ScreenWidth()*0.35f);
		
		btn_powerup_ironball = new Instance(powerup_ironball_sprite, closedPosition, ScreenHeight() * 0.8f , this, false);
		
		
		Bitmap powerup_moveup_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.powerup_moveup);
		
		Sprite powerup_moveup_sprite = new Sprite( powerup_moveup_bitmap, ScreenWidth()*0.35f);
		
		btn_powerup_moveup = new Instance(powerup_moveup_sprite, closedPosition, ScreenHeight() * 0.9f , this, false);

		
		/* POWER BUTTONS */

		Bitmap powerup_multicolor_button_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.button_multicolor);

		Sprite powerup_multicolor_button_sprite = new Sprite( powerup_multicolor_button_bitmap, ScreenWidth()*0.15f);
		
		// Each buy button starts button_offset to the right of its tab and slightly lower. Step
		// keeps that offset while the tab slides.
		btn_buy_powerup_multicolorball = new Instance(powerup_multicolor_button_sprite, btn_powerup_multicolorball.x + button_offset , ScreenHeight() * 0.735f, this, false);

		Bitmap powerup_ironball_button_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.button_iron_ball);
		
		Sprite powerup_ironball_button_sprite = new Sprite( powerup_ironball_button_bitmap, ScreenWidth()*0.15f);
		
		btn_buy_powerup_ironball = new Instance(powerup_ironball_button_sprite, btn_powerup_ironball.x + button_offset, ScreenHeight() * 0.835f , this, false);
		
		
		Bitmap powerup_moveup_button_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.button_moveup);
		
		Sprite powerup_moveup_button_sprite = new Sprite( powerup_moveup_button_bitmap, ScreenWidth()*0.15f);
		
		btn_buy_powerup_moveup = new Instance(powerup_moveup_button_sprite,  btn_powerup_moveup.x + button_offset, ScreenHeight() * 0.935f , this, false);

		
		btn_buy_powerup_multicolorball.setAnchor(0.5f, .5f);
		btn_buy_powerup_ironball.setAnchor(.5f, .5f);
		btn_buy_powerup_moveup.setAnchor(.5f, 0.5f);
		
	}

	/**
	 * Called from LoadElements stage 0. It creates Audio with the music track, loads the effects
	 * and keeps their ids.
	 */
	public void initAudio() {
		audio = new Audio(screen, R.raw.music);
		
		sound_button = audio.sp.load(activity, R.raw.button, 1);

		sound_reject = audio.sp.load(activity, R.raw.reject, 1);

		sound_achievment = audio.sp.load(activity, R.raw.achievment, 1);
		
		sound_coin = audio.sp.load(activity, R.raw.coin, 1);
		
		sound_levelwin = audio.sp.load(activity, R.raw.levelwin, 1);

		sound_levelloose = audio.sp.load(activity, R.raw.levelloose, 1);
		
		sound_bubble[0] = audio.sp.load(activity, R.raw.bubble1, 1);
		sound_bubble[1] = audio.sp.load(activity, R.raw.bubble2, 1);
		sound_bubble[2] = audio.sp.load(activity, R.raw.bubble3, 1);
		
	}

	/**
	 * Runs the stage for the given percent and returns the next one. Stage 0 loads audio and ads,
	 * 30 loads cannon and ball sprites, 50 loads image sprites, and 80 only advances to 100. Any
	 * other value is returned unchanged, and the loading bar shows whatever value is returned.
	 */
	@Override
	public int LoadElements(int loadingPercent) {
		switch (loadingPercent) {
		case 0:

			initAudio();
			initAds("ca-app-pub-0000000000000000/0000000000", "ca-app-pub-0000000000000000/1111111111");
			loadingPercent = 30;
			break;
		case 30:
			/* SPRITES FOR BALLS */
			Cannon.generateSprites(screen);
			
			// Cannon sprites are generated before this first Cannon is built. Ball sprites are
			// generated here, before StartGame creates any Ball.
			cannon = new Cannon(screen, ScreenWidth() / 2, ScreenHeight()*0.9f );
			Ball.generateSprites(screen);
			
			loadingPercent = 50;
			break;
		case 50:


			background = new Sprite(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.background), ScreenWidth());
			grass = new Sprite(
					BitmapFactory.decodeResource(getResources(), R.drawable.grass),
					ScreenWidth());
			gold_back  = new Sprite(
					BitmapFactory.decodeResource(getResources(), R.drawable.gold_back),
					ScreenWidth()*0.75f);
			starOn = new Sprite(
					BitmapFactory.decodeResource(getResources(), R.drawable.star_on),
					ScreenHeight()*0.05f);
			starOff = new Sprite(
					BitmapFactory.decodeResource(getResources(), R.drawable.star_off),
					ScreenHeight()*0.05f);
			starGameover = new Sprite(
					BitmapFactory.decodeResource(getResources(), R.drawable.star_on),
					ScreenWidth()*0.15f);

			loadingPercent = 80;
			break;
		case 80:
			loadingPercent = 100;
			break;
		}

		loadingBar.setProgress(loadingPercent);
		return loadingPercent;
	}

	/*
	 * Step
	 */

	// Time logic starts here
	@Override
	public synchronized void Step() {
		// Step, BackPressed, GameOver and the body of onTouch all lock this object, so a touch is
		// never handled in the middle of a step.
		super.Step();
		if (getLoadingPercent() != 100)
			return;

		// Updated in every state, so the play button's scale animations keep running after they
		// are started from other states.
		btn_play.Update();

		if (state == MENU) {
			btn_leaderboard.Update();
			btn_achievments.Update();
			btn_sound.Update();
			btn_exit.Update();
			btn_buy_coins.Update();
			
		} else if (state == GAMEPLAY) {
			messageManager.update();
			// Counts steps while game_over is set, and the 21st step calls GameOver. GameOver
			// leaves GAMEPLAY, so this branch then stops counting.
			if (game_over) {
				gameover_counter++;
			} else {
				gameover_counter = 0;
			}
			if (gameover_counter > 20) {
				
				GameOver();
			}


			// After the level ends, the board, the cannon and the shot stop updating while the
			// countdown runs.
			if (!game_over) {
				
				/*
				 * update buttons
				 * 
				 */
				btn_powerup_ironball.Update();
				btn_powerup_multicolorball.Update();
				btn_powerup_moveup.Update();

				btn_buy_powerup_ironball.Update();
				btn_buy_powerup_multicolorball.Update();
				btn_buy_powerup_moveup.Update();
				
				// Each buy button copies its tab's x every step, so it slides along with the tab's
				// open and close animation.
				btn_buy_powerup_ironball.x = btn_powerup_ironball.x + button_offset;
				btn_buy_powerup_multicolorball.x = btn_powerup_multicolorball.x + button_offset;
				btn_buy_powerup_moveup.x = btn_powerup_moveup.x + button_offset;
				
				
				cannon.Update();
				ballBoard.update();
				BallShootStep();

				// The board descends by ScreenHeight × LEVEL_SPEED[level] × 0.00001 per step. With
				// a height of 2000 and a speed of 5 that is 0.1 px per step. LEVEL_SPEED needs an
				// entry for every level index.
				ballBoard.setYOffset(ballBoard.getYOffset()  +  ScreenHeight() *  Configuration.LEVEL_SPEED[ levelManager.getCurrentLevel() ]  * 0.00001f);

				// A ball below 80% of the height loses the level. startGameOverCountDown sets
				// game_over, so this fires only once per level.
				if (ballBoard.getLowestBallY()  > ScreenHeight() *  0.8f ) {
					gameOverWin = false;
					startGameOverCountDown();
				}

			}
		} else if (state == LEVELMENU) {
			levelManager.Update();
		}
		else if (state == RESTART){
			// In the pause dialog only the share button animates; the board stays frozen.
			btn_share.Update();
		}else if (state == GAMEOVER) {
			btn_restart.Update();
			btn_next.Update();
			btn_share.Update();
			btn_leaderboard.Update();
			btn_achievments.Update();
			btn_sound.Update();
			btn_like.Update();
			timerLike.update();
			
			
		}


	}


	@Override
	public synchronized void BackPressed() {
		// Back exits from the menu and returns to the menu from the level menu or the level-end
		// panel. During play it toggles the pause dialog, stopping and restarting the music.
		if (state == MENU) {
			Exit();
		}
		else if (state == LEVELMENU) {
			MainMenu();
		}
		else if (state == GAMEPLAY) {
			
			state = RESTART;
			audio.StopMusic();
			
		}else if (state == RESTART){
			
			state = GAMEPLAY;
			audio.PlayMusic();
		}
		else if (state == GAMEOVER) {
	
			MainMenu();
			// StartGame sets wait_dont_show_adbanner_now, and leaving a level clears it.
			wait_dont_show_adbanner_now = false;
		}
		
	}
	@Override
	public void onTouch(float TouchX, float TouchY, MotionEvent e) {
		synchronized (this) {

			if (state == MENU) {
				
				// Expands the play button on touch. When rateWithCounter returns false the level
				// menu opens; otherwise the button is scaled back to 100 and the menu stays.
				btn_play.expandOnTouch(  e , 120, 0, 5, 20, new AnimationReadyListener(){
					public void onReady() {
						audio.playSoundFX(sound_button);
						if (!Rate.rateWithCounter(activity, 5, getResources().getString(R.string.rate_title), getResources().getString(R.string.rate_text), getResources().getString(R.string.unable_to_reach_market), getResources().getString(R.string.Alert_accept), getResources().getString(R.string.Alert_cancel)) )
							LevelMenu();
							else
								btn_play.animateScale(100f, 20);
							
						}
					});
					
				
	
				btn_sound.expandOnTouch( e, new AnimationReadyListener(){
					public void onReady() {
						// toggleMasterMute's result picks the sprite: true shows sound-off and
						// false shows sound-on.
						if (audio.toggleMasterMute() ) {
							btn_sound.sprite = sound_off_sprite;
						} else {
							btn_sound.sprite = sound_on_sprite;
						}
					}

				});

				// The leaderboard and achievement buttons react to touch, and Draw shows them,
				// only when the app_id string is non-empty.
				if (getResources().getString(R.string.app_id).length() > 0) {
					btn_leaderboard.expandOnTouch( e, new AnimationReadyListener(){
						public void onReady() {
							audio.playSoundFX(sound_button);
							leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
						}

					});
					btn_achievments.expandOnTouch( e, new AnimationReadyListener(){
						public void onReady() {
							audio.playSoundFX(sound_button);
							leaderboardmanager.OpenAchievements();
						}
					});
				}

		
				
				btn_exit.expandOnTouch( e, new AnimationReadyListener(){
					public void onReady() {
					
							Exit();
						
						
					}

				});
				// Here this is the MainGame itself, because the call is not inside an anonymous
				// class.
				btn_buy_coins.expandOnTouch(e, new PurchaseClickListener(this));
				
				

			} else if (state == LEVELMENU) {

					// When levelManager.onTouch returns true, every enlarged level button is
					// shrunk back and no level starts.
					if ( levelManager.onTouch(e)  ) {
						for (int i = 0; i < levelManager.getLevelButtons().length; i++) {
							
						    if ( !levelManager.getLevelButtons()[i].isNormalScale()) {
						    	
						    	levelManager.getLevelButtons()[i].animateScale(100f, 20);
						    }	
						}
					}
					else {
								    	
						// On press, the touched level button grows to 120%. On release, each grown
						// button shrinks back; once that animation ends, it starts its level if
						// the release point is still on it and the level is unlocked.
						if (e.getAction() ==  MotionEvent.ACTION_DOWN) {
							for (int i = 0; i < levelManager.getLevelButtons().length; i++) {
								
								if ( levelManager.getLevelButtons()[i].isTouched(e) ) {
									levelManager.getLevelButtons()[i].animateScale(120, 5);
									
							    }
							}
							
						}
					    
						
						if (e.getAction() ==  MotionEvent.ACTION_UP) {
							
							btn_leaderboard.animateScale(100f, 10);
							btn_achievments.animateScale(100f, 10);
							
							for (int i = 0; i < levelManager.getLevelButtons().length; i++) {
								
							    if ( !levelManager.getLevelButtons()[i].isNormalScale()) {
							    	
							    	// Copied to a final local so the anonymous listener can read
							    	// the index.
							    	final int i_const = i;
									levelManager.getLevelButtons()[i].animateScale(100f, 10, new AnimationReadyListener (){
										public void onReady() {
											
											if ( levelManager.getLevelButtons()[i_const].isTouched(e) ) {
												
												if (!levelManager.getLevelButtons()[i_const].islocked) {
													levelManager.setCurrentLevel(  i_const);
													StartGame();
				
													audio.playSoundFX(sound_button);
												}
												else {
													audio.playSoundFX(sound_reject);
												}	
												
											}
											
										
											}
										});
									}
								
						
							
							}
						}	
					}
				
			} else if (state == GAMEPLAY) {

				if (!game_over) {
					// Power-up prices in coins are: iron ball 4, multicolour ball 2, move-up 5.
					// The stored count is checked first, so decreaseCoins is only reached when
					// there are enough coins.
					btn_buy_powerup_ironball.expandOnTouch( e, new AnimationReadyListener () {
						public void onReady() {
							if ( getCoins() >= 4) {
								audio.playSoundFX(sound_button);
								ballShoot.changeType( Ball.BALL_IRON );
								decreaseCoins(4);
							}
							else 
								audio.playSoundFX(sound_reject);
						}
					});

					btn_buy_powerup_multicolorball.expandOnTouch( e, new AnimationReadyListener () {
						public void onReady() {
							if ( getCoins() >= 2) {
								audio.playSoundFX(sound_button);
								ballShoot.changeType( Ball.BALL_MULTICOLOR );
								decreaseCoins(2);
							}
							else 
								audio.playSoundFX(sound_reject);
						}
					});


					btn_buy_powerup_moveup.expandOnTouch( e, new AnimationReadyListener () {
						public void onReady() {
							if ( getCoins() >= 5) {
								audio.playSoundFX(sound_button);
								// Move-up sets the board's y offset to 0, undoing all descent so
								// far.
								ballBoard.setYOffset(0);
								decreaseCoins(5);
							}
							else 
								audio.playSoundFX(sound_reject);
						}
					});
					
					
					if( e.getAction() == MotionEvent.ACTION_DOWN) {
						// ACTION_DOWN first closes any tab sitting exactly at openPosition, then
						// opens the touched one. Because the float comparison is exact, a tab that
						// is still sliding is neither counted as open nor closed here.
						if (btn_powerup_ironball.x == openPosition) {
							powerupOpen = false;
							btn_powerup_ironball.animatePosition(closedPosition, btn_powerup_ironball.y, 20, new AnimationReadyListener() {

								public void onReady() {

								}
							});
						}
						
						if (btn_powerup_multicolorball.x == openPosition) {
							powerupOpen = false;
							btn_powerup_multicolorball.animatePosition(closedPosition, btn_powerup_multicolorball.y, 20, new AnimationReadyListener() {

								public void onReady() {

								}
							});
						}
						
						if (btn_powerup_moveup.x == openPosition) {
							powerupOpen = false;
							btn_powerup_moveup.animatePosition(closedPosition, btn_powerup_moveup.y, 20, new AnimationReadyListener() {

								public void onReady() {

								}
							});
						}
						
						if (btn_powerup_ironball.isTouched(e)) {
							powerupOpen = true;
							btn_powerup_ironball.animatePosition(openPosition, btn_powerup_ironball.y, 20, new AnimationReadyListener() {

								public void onReady() {

								}
							});
						}
						
						if (btn_powerup_multicolorball.isTouched(e)) {
							powerupOpen = true;
							btn_powerup_multicolorball.animatePosition(openPosition, btn_powerup_multicolorball.y , 20, new AnimationReadyListener() {
	
								public void onReady() {
	
								}
							});
						}
						
						if (btn_powerup_moveup.isTouched(e)) {
							powerupOpen = true;
							btn_powerup_moveup.animatePosition(openPosition, btn_powerup_moveup.y , 20, new AnimationReadyListener() {

								public void onReady() {

								}
							});
						}
						
						
					}
					else if(e.getAction() == MotionEvent.ACTION_MOVE) {
						// The cannon follows the finger only while no tab is open.
						if (!powerupOpen) {
							cannon.pointTo(TouchX, TouchY);
						}
					}
					else if( e.getAction() == MotionEvent.ACTION_UP) {
						// While a ball is in flight, a release neither turns the cannon nor fires again.
						if (!powerupOpen && ballShoot.speedx == 0 && ballShoot.speedy == 0) {
							// The velocity has length 0.15 × screen width per step, at an angle of
							// direction − 90 degrees. With direction 0 the angle is −90, so speedx
							// is 0 and speedy is −0.15 × width: straight up, 150 px per step on a
							// 1000-pixel screen.
							cannon.pointTo(TouchX, TouchY);
							
							ballShoot.speedx = (float) (ScreenWidth() * 0.15f *  Math.cos( Math.toRadians( ( cannon.getDirection() - 90 ) ))  );
							ballShoot.speedy = (float) (ScreenWidth() * 0.15f *  Math.sin( Math.toRadians( ( cannon.getDirection() - 90 ) ))  );
							
							// Counts shots for the 5-shot achievement checked in GameOver.
							ballsUsed++;
							
						}
						
					}
				}
			} else if (state == RESTART) {
				
				// In the pause dialog, share captures the board, No resumes play and music, and
				// Yes goes to the main menu.
				btn_share.expandOnTouch(e, new AnimationReadyListener() {
					public void onReady() {
						audio.playSoundFX(sound_button);
						share();
					
					}

				});
				
				btn_no.highlightOnTouch(e, getColorRef(R.color.color_restart_text_highlight), new AnimationReadyListener() {
					public void onReady() {
						audio.playSoundFX(sound_button);
						state = GAMEPLAY;
						audio.PlayMusic();
					}

				});
				btn_yes.highlightOnTouch(e, getColorRef(R.color.color_restart_text_highlight), new AnimationReadyListener() {
					public void onReady() {
						audio.playSoundFX(sound_button);
						MainMenu();
						wait_dont_show_adbanner_now = false;
					}

				});
				
			}else if (state == GAMEOVER) {
				
				btn_like.expandOnTouch(e, new AnimationReadyListener() {
					public void onReady() {
						openFacebookPage(activity, getResources().getString(R.string.facebook_page_name), getResources().getString(R.string.facebook_page_id), getResources().getString(R.string.unable_to_reach_page)); 
					}

				});
				
				if (getResources().getString(R.string.app_id).length() > 0) {
					btn_leaderboard.expandOnTouch( e, new AnimationReadyListener(){
						public void onReady() {
							audio.playSoundFX(sound_button);
							leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
						}

					});
					btn_achievments.expandOnTouch( e, new AnimationReadyListener(){
						public void onReady() {
							audio.playSoundFX(sound_button);
							leaderboardmanager.OpenAchievements();
						}
					});
				}
				
				// Restart replays the current level. Next starts only when the next level is
				// unlocked, which is the same condition Draw uses to show the button.
				btn_restart.expandOnTouch(e, new AnimationReadyListener() {
					public void onReady() {
						StartGame();
						audio.playSoundFX(sound_button);
					}

				});
				btn_next.expandOnTouch(e, new AnimationReadyListener() {
					public void onReady() {
						if (levelManager.isnextLevelUnlocked()) {
							levelManager.setCurrentLevel( levelManager.getNextLevel());
							StartGame();
							audio.playSoundFX(sound_button);
						}
						
					}

				});
				
				btn_share.expandOnTouch(e, new AnimationReadyListener() {
					public void onReady() {
						audio.playSoundFX(sound_button);
						share();
					}

				});
				
			}

		}

	}

	/**
	 * Reads the stored count, adds q, writes the total back under "coins" and refreshes the cached
	 * coins field. A negative q lowers the count.
	 */
	public void addCoins(int q) {
		ScoreManager.save_localscore_simple( q + getCoins(), "coins");
		coins = getCoins();
	    
	}
	/**
	 * No lower bound is checked here; the power-up handlers compare getCoins() with the price
	 * first.
	 */
	public void decreaseCoins(int q) {
		ScoreManager.save_localscore_simple( getCoins() - q , "coins");
		coins = getCoins();
	}
	
	/**
	 * Reads the stored count each time; the coins field is only a cache for drawing.
	 */
	public int getCoins() {
	    return  ScoreManager.load_localscore_simple( "coins");
	}
	
	/**
	 * ACTION_UP fires only when both speeds are zero, so this makes the ball ready to shoot again.
	 * It restarts from 50% width and 90% height with a random type.
	 */
	public void restartBallShoot() {
		ballShoot.speedx = 0;
		ballShoot.speedy = 0;
		ballShoot.x = ScreenWidth()/2;
		ballShoot.y = ScreenHeight()*0.9f; 
		ballShoot.changeType( Ball.randomBall() );
		
	}
	/**
	 * Moves the shot ball for one Step and resolves hits. The speeds are zeroed around Update so
	 * that Update cannot move the ball; all movement happens in the sub-step loop below.
	 */
	public void BallShootStep() {

		float previousSpeedx;
		float previousSpeedy;

		previousSpeedx = ballShoot.speedx;
		previousSpeedy = ballShoot.speedy;

		ballShoot.speedx = 0;
		ballShoot.speedy = 0;
		ballShoot.Update();

		ballShoot.speedx = previousSpeedx;
		ballShoot.speedy = previousSpeedy;

		// A ball with zero speed is waiting at the launch point and needs no collision checks.
		if (!(ballShoot.speedx == 0 && ballShoot.speedy == 0)) {
			// move in small sub-steps so fast balls do not pass through others
			int steps = 10;
			for (int i = 0; i < steps; i++) {
				ballShoot.y += ballShoot.speedy / steps;
				ballShoot.x += ballShoot.speedx / steps;
				
				// Walls bounce by forcing the sign rather than negating it. A ball still past the
				// edge on the next sub-step therefore keeps heading inward instead of flipping
				// back.
				if (ballShoot.x > ScreenWidth() - ballShoot.getWidth() / 2) {
					ballShoot.speedx = -Math.abs(ballShoot.speedx);
				} else if (ballShoot.x <= ballShoot.getWidth() / 2) {
					ballShoot.speedx =  Math.abs(ballShoot.speedx);
				}

				/* check for coins to collect */
				for (int i1 = 0; i1 < 9; i1++) {
					// The board is indexed [column][row] with 9 columns and 12 rows. Coins touched
					// during any sub-step are collected without stopping the ball.
					for (int i2 = 0; i2 < 12; i2++) {
						if (ballBoard.ballBoard[i1][i2].ballType == Ball.BALL_COIN) {
							if (ballBoard.ballBoard[i1][i2].CollidedWith(
									ballShoot, -ballShoot.getWidth() * 0.25f)) {
								collectCoin(ballBoard.ballBoard[i1][i2]);
							}
						}
					}
				}

				/*
				 * check if next occupied
				 */

				if (ballBoard.isNextOccupied(ballShoot, 10) != null) {
					
					// On contact, a normal ball snaps into the grid and the streak through that
					// cell is found. Three or more pop, then floating balls drop; with fewer, only
					// floating balls drop. The shot then resets, and the return skips the
					// remaining sub-steps.
					if (ballShoot.ballType != Ball.BALL_IRON) {
						Point potentialPos = ballBoard.snapBall(ballShoot.x,
								ballShoot.y, ballShoot.ballType);
						List<Point> l = ballBoard.getStreak(potentialPos.x,
								potentialPos.y);

						if (l.size() >= 3) {
							destroyBallList(l, new AnimationReadyListener () {
								@Override
								public void onReady() {
									destroyFloating();
								}
							});
							
						}
						else {
							destroyFloating();
						}

						restartBallShoot();
						return;
					} else {
						/*
						 * iron ball blasting way
						 */
						int col = ballBoard.getGridColumn(ballShoot.x,
								ballShoot.y);
						// The iron ball does not stop: it pops the cell it is in and keeps flying.
						// It is reset only when its cell falls outside the grid.
						int row = ballBoard.getGridRow(ballShoot.y);

						if (col < 0 || row < 0 ||
							col >= ballBoard.ballBoard.length || row >= ballBoard.ballBoard[0].length ) {
							restartBallShoot();
							return;
						}

						// Cells that are already popping or empty are skipped, so each cell is
						// destroyed only once.
						if (!ballBoard.ballBoard[col][row].isPopped
								&& ballBoard.ballBoard[col][row].ballType != Ball.NO_BALL) {
							destroyBall(ballBoard.ballBoard[col][row],
									new com.alvatro.nudge.Callback() {
										public void onReady(Object sender) {
											audio.playRandomSoundFX(sound_bubble);
											((Ball) sender).changeType( Ball.NO_BALL );
											destroyFloating();
											checkLevelFinished();
										}
									});
						}

					}
					
				}
				
			}

		}

	}

	
	
	/**
	 * Floating coins are collected at once through collectCoin, and the other floating balls are
	 * popped together.
	 */
	public void destroyFloating() {
		List<Point> BallPoints = ballBoard.getFloating();
		List<Point> floatingBalls = new ArrayList<Point>();
		for (int i = 0; i < BallPoints.size(); i++) {
			if ( ballBoard.ballBoard[BallPoints.get(i).x][BallPoints.get(i).y].ballType == Ball.BALL_COIN ) {
				collectCoin(ballBoard.ballBoard[BallPoints.get(i).x][BallPoints.get(i).y]);
			}
			else {
				floatingBalls.add(BallPoints.get(i));
			}
		}
		if (floatingBalls.size() > 0)
			destroyBallList(floatingBalls, null);
	}
	/**
	 * Pops every listed ball, but only the last carries a callback. That callback clears all
	 * listed cells to NO_BALL, checks for a finished level, then calls doneListener. If the last
	 * ball was already popping, destroyBall ignores it, so neither the callback nor doneListener
	 * runs.
	 */
	public void destroyBallList (final List<Point> BallPoints, final AnimationReadyListener doneListener) {
    	audio.playRandomSoundFX(sound_bubble);
		for (int i = 0; i < BallPoints.size() -1; i++) {
			destroyBall(ballBoard.ballBoard[BallPoints.get(i).x][BallPoints.get(i).y],null);
		}
		
		if ( BallPoints.size() >0 ) {
			destroyBall(
					ballBoard.ballBoard[BallPoints.get(BallPoints.size() - 1).x][BallPoints
							.get(BallPoints.size() - 1).y],
					new com.alvatro.nudge.Callback() {
						public void onReady(Object sender) {

							for (int i = 0; i < BallPoints.size(); i++) {
								ballBoard.ballBoard[BallPoints.get(i).x][BallPoints.get(i).y].changeType( Ball.NO_BALL );
							}
							checkLevelFinished();
							if ( doneListener != null)
							 doneListener.onReady();
						}
					});
		}
		
		
		// More than 10 balls (11 or more) add a bonus of 10 on top of the 1 per ball. The bonus is
		// shown as stroke and fill messages at the centre.
		if (BallPoints.size() > 10) {
			incrementScore(10);
			messageManager.showMessage( getResources().getString(R.string.bonus) , ScreenWidth() / 2, ScreenHeight() / 2,
						50, 1000, 70, Bonus_Paint, ScreenWidth(), Text.ALIGN_CENTER );
			messageManager.showMessage( getResources().getString(R.string.bonus) , ScreenWidth() / 2, ScreenHeight() / 2,
					50, 1000, 70, Bonus_stroke_Paint , ScreenWidth(), Text.ALIGN_CENTER );
			audio.playSoundFX(sound_achievment);
		}
		
	}
	/**
	 * Balls already popping are ignored. Otherwise it adds 1 to the score, shows "+1" at the ball,
	 * stops the ball and pops it. When the pop ends, the cell becomes NO_BALL and doneListener, if
	 * given, is called.
	 */
	public void destroyBall(final Ball ball, final com.alvatro.nudge.Callback doneListener) {
		if (!ball.isPopped) {
			incrementScore(1);
			
			messageManager.showMessage("+1"  , (int) ball.x ,  (int) ball.y, 30,
					500, 50, Instruction_Paint, ScreenWidth() * 0.3f,
					Text.ALIGN_CENTER) ;
			
			 ball.speedy = 0;
			 ball.speedx = 0;
			 
			ball.pop(new com.alvatro.nudge.Callback(){
				public void onReady(Object sender) {
					((Ball) sender).changeType( Ball.NO_BALL );
					if (doneListener != null) {
						doneListener.onReady(sender);
					}}});
		
		}
		
	}

	
	/**
	 * Coins skip the pop animation. The coin is counted and the cell emptied at once, then the
	 * level is checked, since the coin may have been the last ball.
	 */
	public void collectCoin(Ball ball) {
		audio.playSoundFX(sound_coin);
		
		  addCoins(1);
		ball.changeType(Ball.NO_BALL);

		checkLevelFinished();

	}
	public void checkLevelFinished() {
		// Once the level has ended, a later pop or coin cannot restart the countdown.
		if (game_over)
			return;


		if (ballBoard.isDone()) {
			gameOverWin = true;
			startGameOverCountDown();
		}
	}

	public void incrementScore(int x) {
		score += x;
		refreshScoreBar();
	}
	
	/**
	 * Percent of the level's expected score, cast to int: an expected score of 80 with a score of
	 * 40 gives 50. Scores above the expected score give more than 100.
	 */
	public void refreshScoreBar(){
		scoreBar.setProgress(  (int) (((float) score /  Configuration.LEVEL_EXPECTED_SCORE[levelManager.getCurrentLevel()] )* 100f)  );
	}
	

	/**
	 * Uses the same percent as refreshScoreBar: 95 or more gives 3 stars, above 60 gives 2, above
	 * 25 gives 1. With an expected score of 100, scores of 95, 61, 60 and 25 give 3, 2, 1 and 0
	 * stars.
	 */
	public int getStars() {
		int progressPercent = (int) (((float) score /  Configuration.LEVEL_EXPECTED_SCORE[levelManager.getCurrentLevel()] )* 100);
		if (progressPercent >= 95)
			return 3;
		else if (progressPercent > 60)
			return  2;
		else if (progressPercent > 25)
			return  1;
		else
			return  0;
	}
	
	/**
	 * Reloads the manager's levels and resets its y offset to 0 each time the level menu opens.
	 */
	public void LevelMenu() {

		state = LEVELMENU;
		levelManager.loadLevels();
		levelManager.setYOffset(0);
	}

	public void MainMenu() {
		state = MENU;
		btn_play.animateScale(100f, 20);
	
	}

	/**
	 * Resets everything for levelManager's current level: messages, best score, music, board, a
	 * new shot ball, game_over, score and the achievement counters. game_over is cleared before
	 * entering GAMEPLAY, so Step's counter starts again from 0.
	 */
	public void StartGame() {
		messageManager.removeAllMessages();
		wait_dont_show_adbanner_now = true;
		best_score =  leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));
		audio.PlayMusic();
   	
		ballBoard.initLevel(levelManager.getCurrentLevel()  );
	
		// A new Ball replaces any previous one, and restartBallShoot then gives it its position
		// and a random type.
		ballShoot = new Ball(screen, ScreenWidth() / 2, ScreenHeight() * 0.9f , Ball.NO_BALL);
		restartBallShoot();
		game_over = false;
		state = GAMEPLAY;
		score = 0;
		refreshScoreBar();
		gameStartTime = SystemClock.elapsedRealtime();
		ballsUsed = 0;
	}
	
	/**
	 * Ends a level. It can be reached from Step's countdown and from the interstitial close
	 * callback, whichever comes first.
	 */
	public synchronized void GameOver() {
		audio.StopMusic();


		// runOnUiThread makes showNotice show its dialog on the UI thread, whichever thread calls
		// GameOver.
		runOnUiThread(this::showNotice);

		
		if (gameOverWin) {
			
			levelManager.setLevelStars( levelManager.getCurrentLevel() , getStars());
			levelManager.unlockNextLevel();
			
			// On a win, level indices 5, 11 and 20 each unlock their own achievement.
			if (levelManager.getCurrentLevel() == 5)
				leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_level6));
			else 
				if (levelManager.getCurrentLevel() == 11)
					leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_level12));
				else 
					if (levelManager.getCurrentLevel() == 20)
						leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_level21));
						
			
			// The 5000 ms is measured from StartGame, so it includes the countdown steps after the
			// last pop.
			if (  SystemClock.elapsedRealtime() - gameStartTime <= 5000 ){
		
				leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_5sec));
				
			}
			if ( ballsUsed <= 5 ){
				
					leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_5bubbles));
				
			}
			
		}

		// The score is submitted whether the level was won or lost, and best_score is read back
		// afterwards.
		leaderboardmanager.updateScore( score , true, getResources().getString(R.string.leaderboard_id));
		best_score =  leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));
		
		// timerLike counts only when Step updates it, which happens in GAMEOVER.
		btn_like.y = - btn_like.getHeight();
		timerLike.delay( 2000, new com.alvatro.nudge.Callback() { 
	  		public void onReady(Object sender )
	  		{ 
	  			btn_like.animatePosition(ScreenWidth()/2, 0.0f, 20, null);
	  		}}); 

		// Leaving GAMEPLAY is what stops the second caller: Step's countdown and the interstitial
		// close callback both require GAMEPLAY.
		state = GAMEOVER;
		
		wait_dont_show_adbanner_now = false;
	}
	
	/**
	 * Starts the end of a level. It opens an interstitial, sets game_over so Step calls GameOver
	 * 21 steps later, and plays the win or loss sound.
	 */
	public void startGameOverCountDown() {

		// The counter is incremented before the test and reset after it, so with ad_counter at 0
		// or more an interstitial is requested on every call.
		ad_counter++;
		if (ad_counter >= 1) {
			advertHelper.openInterstitialAd(new AdvertHelper.InterstitialListener() {
				public void onClosed() {
					// The countdown may have shown the end screen already, or a new level begun.
					if (game_over && state == GAMEPLAY)
						GameOver();
				}

				// If no ad is loaded, Step's countdown still ends the level.
				public void onNotLoaded() {
				}

			});
			
			ad_counter = 0;
		}
		

		game_over = true;
		if (gameOverWin) {
			audio.playSoundFX(sound_levelwin);
		} else {
			audio.playSoundFX(sound_levelloose);
		}
		
		
	}
	
	/**
	 * Renders one frame into an off-screen ARGB_8888 bitmap with state set to GAMEPLAY, which
	 * leaves out the pause dialog and the level-end panel. It then restores state and shares the
	 * image.
	 */
	public void share(){
		Bitmap bmp = Bitmap.createBitmap( ScreenWidth(), ScreenHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(bmp);
		int currentState = state;
		state = GAMEPLAY;
		Draw(canvas);
		state = currentState;
			
		Share.share_screenshot(this, bmp);
	}
	/**
	 * Builds Java source text for the board as a 12-row by 9-column int array, with rows
	 * outermost. ballType + 1 indexes LEVEL_CREATION_EXPORT_BALL_NAME, so a type of −1 maps to the
	 * first name. Commas go between items but not after the last column or row.
	 */
	public void shareLevelData() {
		String levelData = "new int[][]{\n";
		
		for ( int i2 = 0; i2 < 12; i2++) {
			levelData += "{";
			for ( int i1 = 0; i1 < 9; i1++)
				{
				levelData += Configuration.LEVEL_CREATION_EXPORT_BALL_NAME[ (ballBoard.ballBoard[i1][i2].ballType+1) ];
				
				if (i1 != 8)
					levelData += ",";
				}
			levelData += "}";
			if (i2 != 11)
				levelData += ",";
			levelData += "\n";
			
			
		}
		
		levelData += "            }";
		sharer.share_text( screen ,"level data", levelData);
	}
	
	/*
	 * open facebook page
	 */
	public static void openFacebookPage(Activity activity, String fbPageName, String fbPageId, String unable_to_reach_page_error) {
	    // Uses the app URI with the page id when the package checked below is installed.
	    // getPackageInfo throws when it is not installed, and the web URL with the page name is
	    // used instead. If no activity can open the chosen intent, a toast shows the error text.
	    Intent intent;
	    try {
	    	activity.getPackageManager()
	                .getPackageInfo("com.facebook.katana", 0);
	        //Check if the Facebook App exists in Device
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fbPageId));
	    } catch (Exception e) {
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + fbPageName));
	    }
	    try {
	    	activity.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	    	Toast.makeText(activity, unable_to_reach_page_error, Toast.LENGTH_LONG).show();
	    }
	}
	
	/*
	 * DRAW
	 */

	// drawing loop
	@Override
	public void Draw(Canvas canvas) {
		// While loading, only the background colour, the loading bar and the base drawing are
		// shown, because sprites from LoadElements may not exist yet.
		if (getLoadingPercent() != 100) {
			
			canvas.drawColor(getResources().getColor(R.color.color_background));
			loadingBar.draw(canvas);
			super.Draw(canvas);
			return;
		}

		// bounds is reused to measure both the title and the level-end texts.
		Rect bounds = new Rect();
		canvas.drawColor(getColorRef(R.color.color_background));
		
		background.draw(canvas, 0, 0);

		if (state == MENU) {
			
			grass.draw(canvas, 0, ScreenHeight() - grass.getHeight());
			// Title sizes are set on every menu frame because the level menu branch draws them at
			// 70%.
			Title_Paint.setTextSize( (int) getResources().getDimension(R.dimen.title) );
			Title_stroke_Paint.setTextSize( (int) getResources().getDimension(R.dimen.title) );
			// The stroke is drawn before the fill. Both are centred using the fill paint's width
			// and shifted by the inherited cameraY.
			canvas.drawText(getResources().getString(R.string.Title), ScreenWidth()/2 - (Title_Paint.measureText(getResources().getString(R.string.Title))/2), ScreenHeight()*0.15f - cameraY, Title_stroke_Paint);
			canvas.drawText(getResources().getString(R.string.Title), ScreenWidth()/2 - (Title_Paint.measureText(getResources().getString(R.string.Title))/2), ScreenHeight()*0.15f - cameraY, Title_Paint);
		    Title_Paint.getTextBounds(getResources().getString(R.string.Title), 0, getResources().getString(R.string.Title).length(), bounds);
			// The subtitle's y is 10% of the height plus twice the title's measured height.
			canvas.drawText(getResources().getString(R.string.Subtitle), ScreenWidth()/2 - (subTitle_stroke_Paint.measureText(getResources().getString(R.string.Subtitle))/2), ScreenHeight()*0.1f +(bounds.height()*2) - cameraY, subTitle_stroke_Paint);
			canvas.drawText(getResources().getString(R.string.Subtitle), ScreenWidth()/2 - (subTitle_Paint.measureText(getResources().getString(R.string.Subtitle))/2), ScreenHeight()*0.1f +(bounds.height()*2) - cameraY, subTitle_Paint);
			
			btn_play.draw(canvas);
			if (getResources().getString(R.string.app_id).length() > 0)
				btn_leaderboard.draw(canvas);
			if (getResources().getString(R.string.app_id).length() > 0)
				btn_achievments.draw(canvas);
			btn_sound.draw(canvas);
			btn_exit.draw(canvas);
			
			btn_buy_coins.draw(canvas);
			Text.drawText(canvas, coins_Paint, "" + coins, ScreenWidth()*0.09f,   ScreenHeight() * 0.028f, ScreenWidth() * 2 , Text.ALIGN_NORMAL );
		
		} else if (state == LEVELMENU) {
			levelManager.drawLevels(canvas);
			Title_Paint.setTextSize( (int) getResources().getDimension(R.dimen.title) * 0.7f );
			Title_stroke_Paint.setTextSize( (int) getResources().getDimension(R.dimen.title) * 0.7f );
			canvas.drawText(getResources().getString(R.string.SelectLevel) , ScreenWidth()/2 - (Title_Paint.measureText(getResources().getString(R.string.SelectLevel))/2), ScreenHeight()*0.15f - cameraY, Title_stroke_Paint);
			canvas.drawText(getResources().getString(R.string.SelectLevel), ScreenWidth()/2 - (Title_Paint.measureText(getResources().getString(R.string.SelectLevel))/2), ScreenHeight()*0.15f - cameraY, Title_Paint);
				
			coinBar.draw(canvas, 0, ScreenHeight()*0.02f );
			Text.drawText(canvas, coins_Paint, "" + coins, ScreenWidth()*0.09f,   ScreenHeight() * 0.028f, ScreenWidth() * 2 , Text.ALIGN_NORMAL );
			
			grass.draw(canvas, 0, ScreenHeight() - grass.getHeight());
		} else if (state == GAMEPLAY || state == RESTART || state == GAMEOVER  ){
		
			// The pause and level-end screens also draw the play field, and their overlays are
			// painted on top of it afterwards.
			ballBoard.draw(canvas);
			
		
			scoreBar.draw(canvas);
			
	
			// A star is off when i > numStars − 1. With 2 stars, positions 0 and 1 are on and
			// position 2 is off; the stars sit at 60%, 75% and 90% of the width.
			int numStars = getStars();
			for (int i = 0; i < 3; i++) {
				if (i > numStars -1 )
					starOff.draw(canvas, (int) (ScreenWidth()*0.6f) + (i * ScreenWidth()*0.15f), (int) (ScreenHeight()*0.01f));
				else
					starOn.draw(canvas, (int) (ScreenWidth()*0.6f) + (i * ScreenWidth()*0.15f), (int) (ScreenHeight()*0.01f));
			}
			// Score paint sizes and stroke width are set on every frame because the level-end
			// panel enlarges them 2.4 times with a stroke of 20.
			score_stroke_Paint.setTextSize((int) getResources().getDimension(R.dimen.score));
		    score_Paint.setTextSize( (int) getResources().getDimension(R.dimen.score) );
			score_stroke_Paint.setStrokeWidth(10);
			
		    Text.drawText(canvas, score_stroke_Paint, "" + score, ScreenWidth()*0.5f,   scoreBar.getHeight()/2  + scoreBar.y, ScreenWidth()*0.46f, Text.ALIGN_OPPOSITE);
			Text.drawText(canvas, score_Paint, "" + score, ScreenWidth()*0.5f,   scoreBar.getHeight()/2  + scoreBar.y, ScreenWidth()*0.46f, Text.ALIGN_OPPOSITE);
			
			ballShoot.draw(canvas);
			cannon.draw(canvas);
			grass.draw(canvas, 0, ScreenHeight() - grass.getHeight());

			
			btn_powerup_multicolorball.draw( canvas );
			btn_powerup_ironball.draw( canvas );
			btn_powerup_moveup.draw( canvas );
			

			btn_buy_powerup_multicolorball.draw( canvas );
			btn_buy_powerup_ironball.draw( canvas );
			btn_buy_powerup_moveup.draw( canvas );
			

			coinBar.draw(canvas, 0, ScreenHeight()*0.02f );
			Text.drawText(canvas, coins_Paint, "" + coins, ScreenWidth()*0.09f,   ScreenHeight() * 0.028f, ScreenWidth() * 2 , Text.ALIGN_NORMAL );
			
			
			messageManager.draw(canvas);
			if (state == RESTART){
				// The pause dialog is a full-screen rectangle in menu_background_Paint, followed
				// by the question, No, Yes and share.
				canvas.drawRect(0,  0, ScreenWidth(), ScreenHeight(), menu_background_Paint);
				

			    canvas.drawText(getResources().getString(R.string.exit_question),  ScreenWidth()/2 - (restart_Paint.measureText(getResources().getString(R.string.exit_question))/2), ScreenHeight()*0.45f, restart_Paint);
				btn_no.draw(canvas);
				btn_yes.draw(canvas);
				btn_share.draw(canvas);
				} 
		}


		// This is drawn after the play-field branch, which also ran for GAMEOVER, so the panel
		// lies on top.
		if (state == GAMEOVER) {
			canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), game_over_win_overlay_Paint);
			
			gold_back.draw(canvas,  (ScreenWidth()*0.125f), (ScreenHeight()*0.15f));
			int numStars = getStars();
			for (int i = 0; i < 3; i++) {
				// Only earned stars are drawn on the panel; unearned positions stay empty.
				if ( !(numStars -1 < i))
					starGameover.draw(canvas,  (int) (ScreenWidth()*0.25f) + (i * ScreenWidth()*0.18f), (int) (ScreenHeight()*0.15f + gold_back.getHeight() * 0.33f));
			}
			
			if (gameOverWin) {
				// The text is centred by its measured bounds, and its y is lowered by half the
				// text height.
				gameover_Paint.getTextBounds(getResources().getString(R.string.game_over_win), 0, getResources().getString(R.string.game_over_win).length(), bounds);
				canvas.drawText(getResources().getString(R.string.game_over_win), ScreenWidth()/2 - (bounds.width()/2), ScreenHeight()*0.22f + (bounds.height()/2), gameover_Paint);
			} else {
				gameover_Paint.getTextBounds(getResources().getString(R.string.game_over_loose), 0, getResources().getString(R.string.game_over_loose).length(), bounds);
				canvas.drawText(getResources().getString(R.string.game_over_loose), ScreenWidth()/2 - (bounds.width()/2), ScreenHeight()*0.22f + (bounds.height()/2), gameover_Paint);
			}
			
			Text.drawText(canvas, your_score_Paint, getResources().getString(R.string.your_score), 0, 0.45f * ScreenHeight(), ScreenWidth() , Text.ALIGN_CENTER );
			
		    score_stroke_Paint.setTextSize((int) getResources().getDimension(R.dimen.score) * 2.4f );
		    score_Paint.setTextSize( ( (int) getResources().getDimension(R.dimen.score)) * 2.4f   );
			score_stroke_Paint.setStrokeWidth(20);
			
			Text.drawText(canvas, score_stroke_Paint, "" + score, 0, 0.50f * ScreenHeight(), ScreenWidth() , Text.ALIGN_CENTER);
			Text.drawText(canvas, score_Paint, "" + score, 0, 0.50f * ScreenHeight(), ScreenWidth() , Text.ALIGN_CENTER );
			
			btn_restart.draw(canvas);
			if (levelManager.isnextLevelUnlocked())
				btn_next.draw(canvas);
			if (getResources().getString(R.string.app_id).length() > 0)
				btn_leaderboard.draw(canvas);
			if (getResources().getString(R.string.app_id).length() > 0)
				btn_achievments.draw(canvas);
				
			btn_share.draw(canvas);
			
			btn_like.draw(canvas);
			
			coinBar.draw(canvas, 0, ScreenHeight()*0.02f );
			Text.drawText(canvas, coins_Paint, "" + coins, ScreenWidth()*0.09f,   ScreenHeight() * 0.028f, ScreenWidth() * 2 , Text.ALIGN_NORMAL );
		}
		super.Draw(canvas);
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Results go to the leaderboard manager and, once it has been created, to the billing
	    // helper.
	    leaderboardmanager.onActivityResult(requestCode, resultCode, data);
		if (billingHelper != null)
			billingHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // Music resumes only during GAMEPLAY; in the pause dialog it stays stopped.
	    if (state == GAMEPLAY)
	    	audio.unPauseMusic();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		// audio is created in LoadElements, so it may still be null if the activity pauses while
		// loading.
		if (audio != null)
			audio.PauseMusic();
		super.onPause();
	}
	
	@Override 
	public void onDestroy() {
		// audio is checked for the same reason as in onPause. billingHelper is released after the
		// base onDestroy.
		if (audio != null)
			audio.StopMusic();
	    super.onDestroy();
		if (billingHelper != null)
			billingHelper.onDestroy();
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        // leaderboardmanager is built in onCreate, which runs before onStart, so it is already set
        // here.
        leaderboardmanager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        leaderboardmanager.onStop();
    }
    
}
