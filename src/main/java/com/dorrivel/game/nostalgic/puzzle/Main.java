/*
 * Runs an N-by-N sliding-number puzzle screen, where N comes from saved settings and the cell
 * holding the value N*N is the blank. onCreate reads settings and best scores, shuffles a solved
 * board with random legal slides, builds one button per cell and lays them into rows. Each tap
 * goes from onClick to handlePOS. handlePOS asks isvalidMoves, and through it validMoves, whether
 * the cell lines up with the blank, then shifts tiles, redraws and checks for a solved board.
 * validMoves writes the direction fields that handlePOS then reads, so that order matters. Winning
 * swaps the controls for play-again and exit buttons, and the best time and move count for each
 * board size are saved when the screen pauses or stops.
 */
package com.dorrivel.game.nostalgic.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class Main extends Activity implements OnClickListener{

	/**
	 * Tile values by cell index, row by row. Only the first boardFullSize entries are used, so
	 * with 36 entries the board side can be at most 6. Starting in order puts the blank, valued
	 * boardFullSize, in the last cell of a solved board.
	 */
	private Integer [] gameBoard = {
			1, 2, 3, 4,
			5, 6, 7, 8,
			9, 10, 11, 12,
			13, 14, 15,16,
			17, 18, 19, 20,
			21, 22, 23, 24,
			25,26,27,28,
			29,30,31,32,
			33,34,35,36};
	
	ArrayList <Button> boardButtons  = new ArrayList <Button>();
	/**
	 * boardPos is the blank's index, and boardPosLin/boardPosCol cache its row and column for
	 * validMoves. boardMoveCol/boardMoveLin hold the slide direction validMoves last computed.
	 * onCreate replaces these starting values.
	 */
	private Integer boardGridSize = 5, boardFullSize = 25, boardPos = 24, boardPosLin = 0, boardPosCol = 0, boardMoveCol = 0, boardMoveLin = 0;
	/**
	 * Counts single-tile shifts, so a tap that slides three tiles adds 3.
	 */
	private Integer ScoreMoves = 0;
	/**
	 * Best time in milliseconds and best move count for the current board size.
	 */
	private int GameTimeScore, GameMoveScore;
	private Typeface tf;
	/**
	 * Congratulations becomes true once the board is solved, and from then on onClick only handles
	 * the end-of-game buttons.
	 */
	private Boolean SoundFX, GamePaused = false, Congratulations = false;
	private MediaPlayer mMediaPlayer;
	private TextView vScoreMoves = null;
	/**
	 * Chronometer base minus the real time at pause. This is a negative offset that managePause
	 * adds back on resume.
	 */
	private long timeWhenStopped = 0;

	Chronometer mChronometer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		HideNotificationBar();
		
		setContentView(R.layout.main_game);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");

		SharedPreferences settings = getSharedPreferences("game_settings", MODE_PRIVATE);
		boardGridSize = settings.getInt("BoardSize",3);	
		SoundFX = settings.getBoolean("SoundFX", true);

		// Best scores are stored per board size, e.g. keys ending in 3 for a 3x3 board. The
		// defaults, 900000 ms (15:00) and 500 moves, are what a first win must beat.
		GameTimeScore = settings.getInt("GameTimeScore"+Integer.toString(boardGridSize), 900000);	
		GameMoveScore = settings.getInt("GameMoveScore"+Integer.toString(boardGridSize), 500);	
		
		boardFullSize = boardGridSize * boardGridSize;
		boardPos = boardFullSize - 1;
		
		TextView txt = findViewById(R.id.scoretime);	
		txt.setText("Best Time:\n"+ElapsedTimeStr(GameTimeScore));
		
		TextView txt1 = findViewById(R.id.scoremove);	
		txt1.setText("Best Move:\n"+Integer.toString(GameMoveScore)+"  moves");
				
		
		// mixNumbers must run before initScreenLayout, because the buttons take their labels from
		// the shuffled board.
		mixNumbers();
		initScreenLayout();
		
		LinearLayout gameLayout = findViewById(R.id.board);
		int k = 0;
		
		// Button k goes into row k/boardGridSize at column k%boardGridSize, matching the index
		// arithmetic used for boardPos.
		for (int i = 0; i < boardGridSize; i ++){
			
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams llp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			
			linearLayout.setId(i+1);
			
				for (int j = 0; j < boardGridSize; j ++){
						linearLayout.addView(boardButtons.get(k++));
						boardButtons.get(k-1).setOnClickListener(this);
				}
		
			linearLayout.setLayoutParams(llp);
			gameLayout.addView(linearLayout);
		}
		
		Button button = findViewById(R.id.pause);
		button.setOnClickListener(this);
		
		Button button1 = findViewById(R.id.exit);
		button1.setOnClickListener(this);		
		
		applyFonts(findViewById(R.id.gamepuzzle), tf);
		AppRater.app_launched(this);	
	} 
	
	@Override
	public void onPause() {
		super.onPause();

		SharedPreferences settings = getSharedPreferences("game_settings", MODE_PRIVATE);
		SharedPreferences.Editor prefeditor = settings.edit();

		// commit writes synchronously, so the stored best scores are current whenever the screen
		// leaves the foreground.
		prefeditor.putInt("GameTimeScore"+Integer.toString(boardGridSize), GameTimeScore);
		prefeditor.putInt("GameMoveScore"+Integer.toString(boardGridSize), GameMoveScore);
		prefeditor.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		HideNotificationBar();
	}

	@Override
	public void onStop() {
		super.onStop();

		SharedPreferences settings = getSharedPreferences("game_settings", MODE_PRIVATE);
		SharedPreferences.Editor prefeditor = settings.edit();

		prefeditor.putInt("GameTimeScore"+Integer.toString(boardGridSize), GameTimeScore);
		prefeditor.putInt("GameMoveScore"+Integer.toString(boardGridSize), GameMoveScore);
		prefeditor.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void managePause(){
		Button button = findViewById(R.id.pause);
		
		GamePaused = !GamePaused;
		
		if (GamePaused){
			// Example: with base 1000 and a pause at 61000, timeWhenStopped is -60000. A resume at
			// 100000 sets base 40000, so the clock still shows 60 s and the paused time is not
			// counted.
			timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
			mChronometer.stop();
			button.setBackgroundResource(R.drawable.menu_continue);
		}else {
			mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
			mChronometer.start();
			button.setBackgroundResource(R.drawable.menu_pause);
		}
	}
	
	@Override
	public void onClick(View v) {

		// Board buttons whose ids are neither 1 nor 2 fall through both checks and do nothing.
		if (Congratulations){
			if (v.getId() == BUTTON_PLAY_AGAIN){
				PlayAgain();
			}else if (v.getId() == BUTTON_EXIT){	
				finish();
			}
		
		}else if (v.getId() == R.id.pause){
			managePause();
		}else if (v.getId() == R.id.exit){		
			finish();
		}else if (!GamePaused){
			// Board button ids are the cell index plus 1.
			Boolean isvalid = handlePOS(v.getId()-1);
			// A new player is made for each tap and releases itself when done. On the winning tap,
			// handlePOS has already started the clap sound, and this player takes its place in
			// mMediaPlayer.
			if (SoundFX) {
				if (isvalid){
					mMediaPlayer = MediaPlayer.create(this, R.raw.click);		
				}else {
					mMediaPlayer = MediaPlayer.create(this, R.raw.boing);
				}
				
				mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				
				mMediaPlayer.start();
				
			}	
			
			// handlePOS set Congratulations during this same tap.
			if (Congratulations){
				GameOverWinner();
			}

		}
	}
	
	private void mixNumbers(){
		int pick, nextPos, norpt = 0, totalmix;
		
		Random generator = new Random( System.currentTimeMillis() );
		
		// A 3x3 board gets 300 to 499 random slides.
		totalmix = generator.nextInt(200) + boardGridSize*100;
		
		for (int i = 0; i < totalmix; i++){
			do{
				// Passing -1 lists the neighbours without touching the direction fields. The loop
				// draws again while the pick is the cell the blank just left, so no step undoes
				// the one before. Because norpt starts at 0, the first step also skips index 0.
				pick = generator.nextInt(validMoves(boardPos, -1).length()/2 ); //returns num >= 0 & num < n
				nextPos = Integer.parseInt(validMoves(boardPos, -1).substring(pick*2, (pick*2)+2));
			}
			while (norpt == nextPos); /* this finds out the old index value and avoids repeating it */
				
			norpt = boardPos;
		    // Each step swaps the blank with a neighbour, a legal slide, so the shuffled board can
		    // always be solved.
		    gameBoard[boardPos] = gameBoard[nextPos];
		    gameBoard[nextPos] = boardFullSize;
		    boardPos = nextPos;
	    }
		
		boardPosCol = boardPos%boardGridSize;
		boardPosLin = boardPos/boardGridSize;
	}
	
	private void initScreenLayout(){
		
		LinearLayout linearLayout = findViewById(R.id.logo);
		DisplayMetrics dm = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		vScoreMoves = findViewById(R.id.scoremoves);
		
		mChronometer = findViewById(R.id.chronometer);
		mChronometer.start();
		// A base of now makes the clock start from 00:00.
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.setFormat(null);

		timeWhenStopped = 0;
		
		// Example: 1080 px wide at density 3 on a 3x3 board gives (1080 - 144) / 3 = 312 px per
		// button.
		int btn_size = (int) ((dm.widthPixels - (48 * dm.density)) / boardGridSize);		
		
		for (int i = 0; i < boardFullSize; i ++){
			boardButtons.add(new Button(this));
		}
		int j = 0;
		for (Button b : boardButtons) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.width = btn_size;
			params.height = btn_size;		
			
			b.setText(Integer.toString(gameBoard[j]));
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			b.setTextColor(Color.BLACK);
			b.setGravity(Gravity.CENTER);
			
			// Only the blank holds boardFullSize. It still shows its number as text but gets the
			// empty background.
			if (gameBoard[j] < boardFullSize) { 
				b.setBackgroundResource(R.drawable.number_bg);	
			}else{
				b.setBackgroundResource(R.drawable.empty_bg);
			}
			
			b.setLayoutParams(params);
			// The ids run from 1 to n so onClick can subtract 1 to get the board index. These ids
			// overlap the row layout ids and BUTTON_PLAY_AGAIN/BUTTON_EXIT. onClick checks
			// Congratulations before anything else to tell them apart.
			b.setId(j+1);
			j++;
		}	

		// Screens 800 px tall or less drop the logo and shrink the score texts to 14 sp, or to 12
		// sp below 480 px.
		if (dm.heightPixels <= 800){
			linearLayout.setVisibility(View.GONE);
			int tsize = 14;
			
			if (dm.heightPixels < 480){
				tsize = 12;
			}
			
			TextView txt = findViewById(R.id.scoretime);	
			txt.setTextSize(tsize);
			
			TextView txt1 = findViewById(R.id.scoremoves);	
			txt1.setTextSize(tsize);
			
			TextView txt2 = findViewById(R.id.scoremove);	
			txt2.setTextSize(tsize);			
			
			mChronometer.setTextSize(tsize);
		}
	}
	
	private void updateBoard(){
		for (int j = 0; j < boardFullSize; j ++){
		   
		   boardButtons.get(j).setText(Integer.toString(gameBoard[j]));
		   
		   if (gameBoard[j] < boardFullSize){
				boardButtons.get(j).setBackgroundResource(R.drawable.number_bg);			   
		   }else{
				boardButtons.get(j).setBackgroundResource(R.drawable.empty_bg);
		   }
		}
	}

	private Boolean handlePOS(int num){
		
		if (isvalidMoves(num)){
			if (boardMoveCol + boardMoveLin == 0) {
				gameBoard[boardPos] = gameBoard[num];
				gameBoard[num] = boardFullSize;
			}else if (boardMoveCol < 0){
				for (int i = boardPos; i > num; i -= boardGridSize){
	        		gameBoard[i] = gameBoard[i-boardGridSize];
	        		gameBoard[i-boardGridSize] = boardFullSize;
	        		ScoreMoves++;
				}
			}else if (boardMoveCol > 0){
				for (int i = boardPos; i < num; i += boardGridSize){
	        		gameBoard[i] = gameBoard[i+boardGridSize];
	        		gameBoard[i+boardGridSize] = boardFullSize;
	        		ScoreMoves++;
				}				
			}else if (boardMoveLin < 0){
				for (int i = boardPos; i > num; i--){
	        		gameBoard[i] = gameBoard[i-1];
	        		gameBoard[i-1] = boardFullSize;
	        		ScoreMoves++;
				}	
			}else if (boardMoveLin > 0){
				for (int i = boardPos; i < num; i++){
	        		gameBoard[i] = gameBoard[i+1];
	        		gameBoard[i+1] = boardFullSize;
	        		ScoreMoves++;
				}				
			}	
			// The blank ends at the tapped cell, and the cached row and column must follow it
			// before the next validMoves call.
			boardPos = num;
			boardPosCol = boardPos%boardGridSize;
			boardPosLin = boardPos/boardGridSize;
			updateBoard();
			
			vScoreMoves.setText(Integer.toString(ScoreMoves)+" moves");
			
			Congratulations = isBoardOrdered();
			
			return true;
		}
		
		return false;
	}
	
	private Boolean isvalidMoves(int num){
		
		// Besides listing the neighbours, this call sets the direction fields that handlePOS reads
		// next.
		String vmoves = validMoves(boardPos, num);
		String nmoves = String.format("%02d", num);
		
		for (int i = 0; i < vmoves.length(); i+=2){
			if (vmoves.substring(i, i+2).equals(nmoves)) { 
				return true; 
			}
		}
		
		// A cell that is not next to the blank is still valid when it shares the blank's row or
		// column. Tapping the blank itself leaves both fields 0 and returns false.
		return boardMoveCol + boardMoveLin != 0;
	}

	/**
	 * Returns the cells orthogonally next to num as two-digit indices, each "%02d", joined
	 * together. For example, on a 3x3 board with num 8 it returns "0705". When numnew is 0 or
	 * more, it also sets boardMoveCol (or boardMoveLin) to ±1 if the tapped cell shares the
	 * blank's column (or row), as held in boardPosCol and boardPosLin. The sign is -1 when the
	 * blank's index is the larger one. When num equals numnew, it returns an empty string and
	 * sets both direction fields to 0.
	 */
	private String validMoves(int num, int numnew){
		String str = "";

		Integer ncol = num%boardGridSize;
		Integer nlin = num/boardGridSize;
		Integer nmoves = ncol - 1; 
		
		if (numnew >= 0){
			boardMoveCol = 0;
			boardMoveLin = 0;
		}
		if (num != numnew) {
			 if (nmoves >= 0) str += String.format("%02d", num-1); //move left
			 nmoves = ncol + 1;
			 if (nmoves < boardGridSize) str += String.format("%02d", num+1); //move right
			 
			 nmoves = num - boardGridSize;
			 if (nmoves >= 0) str += String.format("%02d", nmoves); //move up
			 nmoves = num + boardGridSize;
			 if (nmoves < boardFullSize) str += String.format("%02d", nmoves); //move down
			 
			 if (numnew >= 0){
				 // These checks compare against the cached blank row and column. That is right
				 // because both callers pass boardPos as num.
				 if (boardPosCol == numnew%boardGridSize) {
					boardMoveCol = 1;
					if (num > numnew){
						boardMoveCol = -1;
					}
				 }
				 if (boardPosLin == numnew/boardGridSize){
					 boardMoveLin = 1;
					 if (num > numnew){
						 boardMoveLin = -1;
					 } 
				 }
			 }
		}
		return str;
	} 

	private Boolean isBoardOrdered(){
		
		int i;
		
		// Solved means cell i holds i+1 everywhere, which also puts the blank in the last cell.
		for (i = 0; i < boardFullSize; i++) {
			if (gameBoard[i] != (i+1)) break;
		}
		
		if (i == boardFullSize) {
			
			mChronometer.stop();
			
			Toast.makeText(this, "Congratulations!\nPUZZLE COMPLETED", Toast.LENGTH_LONG).show();
			
			// The earlier player is released before the clap sound is created.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}			
			
			if (SoundFX) {
				mMediaPlayer = MediaPlayer.create(this, R.raw.clap);
				
				mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
				});	
				
				mMediaPlayer.start();
			}
			return true;
		}else {
			return false;
		}
	}

	private final static int BUTTON_PLAY_AGAIN = 1;

	private final static int BUTTON_EXIT = 2;
	
	private void GameOverWinner(){
		
		// Removes the listeners from the buttons at indices below boardGridSize, which is the top
		// row.
		for (int j = 0; j < boardGridSize; j ++){ boardButtons.get(j).setOnClickListener(null);
		}

		findViewById(R.id.pause).setVisibility(View.GONE);
		findViewById(R.id.exit).setVisibility(View.GONE);
		
		ViewGroup layout = findViewById(R.id.gamemenus);
		
		Button b = new Button(this);
		b.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		b.setBackgroundResource(R.drawable.menu_play_again);
		// Ids 1 and 2 are what onClick checks while Congratulations is true.
		b.setId(BUTTON_PLAY_AGAIN);
		b.setOnClickListener(this);
		layout.addView(b);		
		
		Button b1 = new Button(this);
		b1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		b1.setBackgroundResource(R.drawable.menu_exit);
		b1.setId(BUTTON_EXIT);
		b1.setOnClickListener(this);
		layout.addView(b1);

		
		// Read from the clock text, which isBoardOrdered froze when it found the board solved.
		int ScoreTime = ElapsedTimeMilli();
		
		// Lower is better for both scores. onPause and onStop store the result.
		if (ScoreTime < GameTimeScore) {
			GameTimeScore = ScoreTime;		
		}	
		
		if (ScoreMoves < GameMoveScore) {
			GameMoveScore = ScoreMoves;
		}
		 
		TextView txt = findViewById(R.id.scoretime);	
		txt.setText("Best Time:\n"+ElapsedTimeStr(GameTimeScore));
		
		TextView txt1 = findViewById(R.id.scoremove);	
		txt1.setText("Best Move:\n"+Integer.toString(GameMoveScore)+"  moves");	
	}
	
	public void PlayAgain(){
		// Restarting with the same intent runs onCreate again, which rereads the saved scores and
		// reshuffles.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}
	
	private String ElapsedTimeStr(int num){
		
		String str = "";
		int hours, minutes, seconds;
		
		// Example: 3725000 ms gives 1 h, 2 min, 5 s, shown as "01:02:05". 900000 gives "15:00"
		// with no hours part.
		hours = (num/(3600*1000))%24;
		minutes = (num/(60*1000))%60;
		seconds = (num/(1000))%60;
		
		if (hours > 0) {
			str = String.format("%02d:", hours);
		}
		
		str += String.format("%02d:", minutes);
		str += String.format("%02d", seconds);
		
        return str;
	}
	
	private int ElapsedTimeMilli(){
		// Parses the Chronometer text as "MM:SS" or "H:MM:SS", e.g. "01:05" gives 65000. Any other
		// shape gives 0.
		String[] array = mChronometer.getText().toString().split(":");
		int stoppedMilliseconds = 0;

		if(array.length == 2){
		    stoppedMilliseconds = Integer.parseInt(array[0]) * 60 * 1000 + Integer.parseInt(array[1]) * 1000;
		}else if(array.length == 3){
		    stoppedMilliseconds = Integer.parseInt(array[0]) * 60 * 60 * 1000 + Integer.parseInt(array[1]) * 60 * 1000 + Integer.parseInt(array[2]) * 1000;
		}
		
		return stoppedMilliseconds;
	}

	private void applyFonts(View v, Typeface fontToSet){
		// Walks the view tree depth-first and sets the typeface on every TextView it reaches. An
		// exception is printed and that view is skipped.
		try{
	        if (v instanceof ViewGroup){
	            ViewGroup vg = (ViewGroup) v;
	            for (int i = 0; i < vg.getChildCount(); i++){
	                View child = vg.getChildAt(i);
	                applyFonts(child, fontToSet);
	            }
	        }else if (v instanceof TextView ){
	            ((TextView) v).setTypeface(fontToSet);
	        }
	    } catch (Exception e){
	        e.printStackTrace();
	    }
	}
	
	private void HideNotificationBar(){
		// Also called from onResume, so the screen is set full-screen again each time it comes
		// back.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	}

}
