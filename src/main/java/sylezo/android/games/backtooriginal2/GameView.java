/*
 * Runs a sliding-tile picture puzzle as one custom view with three screens: a logo shown for two
 * seconds, a menu choosing a 3x3 or 5x5 grid, and the game. A picture is cut into tiles numbered
 * by their home cell. blocks records which tile sits in each cell, with 0 as the empty cell, and
 * each board is shuffled by legal random moves from the solved order. onTouchEvent tests taps
 * against hit rectangles that registerTouch builds from the same formulas the draw helpers use, so
 * the two must change together. A timer thread ticks every 83 ms to advance the blink counter and
 * the zoom preview and to request a redraw, while setScreen resets state and rebuilds the hit
 * rectangles on each screen change.
 */
package sylezo.android.games.backtooriginal2;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameView extends View
{
	/**
	 * Also paces the main-screen blink, a 10-tick cycle of about 0.83 s, and the growth of the
	 * zoom preview.
	 */
	private final int animPeriod = 83; //12 frames per second
	
	/**
	 * Canvas of the current onDraw call; the draw helpers read it, so they only work when called
	 * from onDraw.
	 */
	private Canvas canvas;
	
	/**
	 * One of the Constants screen ids; onDraw, onTouchEvent, registerTouch and AnimationTask all
	 * switch on it.
	 */
	private int    screenNo;
	
	/**
	 * Full display size, read once in the constructor; every drawn position and tap rectangle is
	 * derived from these two values.
	 */
	private int    screenWidth;
	private int    screenHeight;
	
	/**
	 * Tick counter incremented by AnimationTask and wrapped to 0 after 9999; drawMainScreen uses
	 * it for blinking.
	 */
	private int    timer;
	private Paint  paint;
	private Random rnd;
	
	private Bitmap logo;
	private Bitmap cover;
	private Bitmap title;
	private Bitmap quit;
	private Bitmap win;
	/**
	 * Sprite sheet of totalButton frames laid side by side, each button.getWidth()/totalButton
	 * wide; drawButton picks a frame by index.
	 */
	private Bitmap button;
	/**
	 * Current puzzle picture; resetBlocks recycles it and decodes a random one of listOfImages for
	 * each new game.
	 */
	private Bitmap image;
	private Bitmap touch;
	private Bitmap zoom;
	
	/**
	 * True once the menu has been tapped and its two size buttons are shown and hit-tested.
	 */
	private boolean touched;
	/**
	 * While set, the quit confirmation overlays the board and only its two buttons respond.
	 */
	private boolean quitMenu;
	/**
	 * Set by winConditionChecking; the whole picture and the win image are shown, and the next tap
	 * starts a new game.
	 */
	private boolean gameEnd;
	
	/**
	 * Constants direction the last shuffle move slid a tile in, or -1 before the first;
	 * randomMoveBlock refuses to pull that same tile back.
	 */
	private int prevDirection;
	private int totalBlock;
	/**
	 * totalBlockRow is the number of cells in a row and totalBlockCol the number of rows, as
	 * blocks[row][col] and the index totalBlockRow*row + col show.
	 */
	private int totalBlockRow;
	private int totalBlockCol;
	private int totalButton;
	/**
	 * 0 means the hint preview is closed; 1 to 5 is its growth step, the preview being zoomSpeed
	 * tenths of the picture's size.
	 */
	private int zoomSpeed;
	/**
	 * blocks[row][col] holds the number of the tile in that cell, which is the tile's home index
	 * totalBlockRow*row + col; 0 marks the empty cell.
	 */
	private int[][] blocks;
	private int[] listOfImages;
	/**
	 * Per-index flags consumed by checkAvailableBlock; init clears them by reallocating the array.
	 */
	private int[] blockNum;
	
	/**
	 * Tap rectangles for each cell, indexed by cell number like blocks, rebuilt by registerTouch.
	 */
	private Rect[] registeredTouch;
	/**
	 * Button tap rectangles whose meaning depends on the screen and on the quit menu; see
	 * onTouchEvent.
	 */
	private Rect[] registeredSystemTouch;
	
	private Timer animTimer;
	private Vibrator vibrator;
	private Main main;
	
	public GameView(Context context)
	{
		super(context);
		
		// The context must be a Main or this cast throws. These window calls run before
		// Main.onCreate calls setContentView, which requestWindowFeature requires.
		main = (Main) context;		
		//for rotate the screen (portrait)
		main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//for remove the title bar
		main.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//for hide the status bar
		main.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//define the vibrator
		vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		
		WindowManager wm = main.getWindowManager();
		Display display  = wm.getDefaultDisplay();
		screenWidth  = display.getWidth();
		screenHeight = display.getHeight();
		
		paint = new Paint();
		rnd   = new Random();
		
		// Sets up a 3x3 grid whose cells stay all 0 until a game screen shuffles it; the logo and
		// menu screens never read it.
		init(3, 3);
		loadResources(context);
		// Needs the bitmaps loaded above, since the first frame draws the logo.
		setScreen(Constants.LOGOSCREEN);
		
		// create & start Timer to launch our animation task
		if (animTimer == null)
		{
			animTimer = new Timer();
			// First run is immediate, then every animPeriod ms on the timer's own thread, which is
			// why AnimationTask redraws through postInvalidate.
			animTimer.schedule(new AnimationTask(), 0, animPeriod);
		}	
	}
	
	/**
	 * The view leaves its window when the activity is destroyed, so its timer stops with it.
	 */
	protected void onDetachedFromWindow()
	{
		animTimer.cancel();
		super.onDetachedFromWindow();
	}
	
	/**
	 * Prepares a grid of row by col cells: clears the flags and reallocates every grid array, so
	 * earlier tap rectangles and cell values are dropped and blocks is all 0 until resetBlocks
	 * fills it.
	 */
	public void init(int row, int col)
	{
		touched     = false;
		quitMenu    = false;
		gameEnd     = false;
		
		totalBlockRow = row;
		totalBlockCol = col;
		totalBlock    = totalBlockRow * totalBlockCol;	
		registeredTouch = new Rect[totalBlock];
		registeredSystemTouch = new Rect[3]; //left, right and zoom buttons
		blocks        = new int[totalBlockCol][totalBlockRow];
		blockNum      = new int[totalBlock];
	}
	
	/**
	 * Decodes every bitmap once; image starts as the first picture and is replaced on each new
	 * game.
	 */
	public void loadResources(Context context)
	{
		listOfImages =  new int[]{R.drawable.image1,
				  				  R.drawable.image2,
				  				  R.drawable.image3,
				  				  R.drawable.image4,
				  				  R.drawable.image5,
				  				  R.drawable.image6};
		
		Resources resource = context.getResources();
		logo        = BitmapFactory.decodeResource(resource, R.drawable.logo);
		cover       = BitmapFactory.decodeResource(resource, R.drawable.cover);
		title       = BitmapFactory.decodeResource(resource, R.drawable.title);
		touch       = BitmapFactory.decodeResource(resource, R.drawable.touch);	
		image       = BitmapFactory.decodeResource(resource, listOfImages[0]);	
		button      = BitmapFactory.decodeResource(resource, R.drawable.button);
		// Must equal the frame count of the button sheet, since every frame width is
		// button.getWidth()/totalButton.
		totalButton = 6; //constant number
		quit        = BitmapFactory.decodeResource(resource, R.drawable.quit);
		win         = BitmapFactory.decodeResource(resource, R.drawable.win);
		zoom        = BitmapFactory.decodeResource(resource, R.drawable.zoom);
	}
	
	/**
	 * Starts a new board: picks a random picture, lays the tiles in solved order, then scrambles
	 * them with random legal moves, so the result can always be solved. Example 3x3: cells become
	 * 0 to 8 row by row, with 0, the empty cell, at top-left.
	 */
	public void resetBlocks()
	{
		// Frees the previous picture's pixels before the next one is decoded.
		image.recycle();
		image = null;
		image = BitmapFactory.decodeResource(main.getResources(), listOfImages[Math.abs(rnd.nextInt(6))]);
		
		for (int row=0;row<totalBlockCol;row++)
		{
			for (int col=0;col<totalBlockRow;col++)
			{
				blocks[row][col] = totalBlockRow*row + col;				
			}
		}
		
		int totalMove; //this will make the images more chaos
		
		// More shuffle moves for the larger grid: 200 for 3x3, 500 otherwise.
		if (totalBlock == 9) totalMove = 200;
		else                 totalMove = 500;
		
		// Lets the first shuffle move take any direction.
		prevDirection = -1;
		
		for (int i=0;i<totalMove;i++)
		{
			randomMoveBlock();
		}		
	}
	
	/**
	 * Scans row by row for the cell holding 0 and returns its index totalBlockRow*row + col, or -1
	 * if no cell holds 0, as right after init.
	 */
	public int getTheEmptyBlock()
	{
		for (int row=0;row<totalBlockCol;row++)
		{
			for (int col=0;col<totalBlockRow;col++)
			{
				if (blocks[row][col] == 0)
				{	
					return totalBlockRow*row + col;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Slides one random tile into the empty cell. direction names the side of the empty cell the
	 * tile comes from, and moveDirection is the opposite way the tile travels. Example: with the
	 * empty cell at row 1, col 1, direction TOP pulls the tile at row 0 down and BOTTOM is stored;
	 * on the next call the empty cell is at row 0, and direction BOTTOM would pull that tile
	 * straight back, so it is refused.
	 */
	public void randomMoveBlock()
	{
		int emptyBlock    = getTheEmptyBlock();
		// col is the horizontal position and row the vertical one, as in the grid loops.
		int col           = emptyBlock % totalBlockRow;
		int row           = emptyBlock / totalBlockRow;	
		int direction;
		int moveDirection = 0;
		
		// 1 marks a side of the empty cell that has a neighbouring tile; the checks below clear
		// the sides on the grid's edges.
		int[] movableDirection = new int[] {1, 1, 1, 1};
		
		//check which direction that can be move
		if (row < 1)                    movableDirection[Constants.TOP]    = 0;
		if (row >= totalBlockCol - 1)   movableDirection[Constants.BOTTOM] = 0;
		if (col < 1)                    movableDirection[Constants.LEFT]   = 0;
		if (col >= totalBlockRow - 1)   movableDirection[Constants.RIGHT]  = 0;
		
		// Retries until it finds an allowed side that differs from the last move; on 3x3 and 5x5
		// grids a corner keeps two sides and at most one is refused, so one always remains.
		while(true)
		{
			direction = Math.abs(rnd.nextInt(4));
			
			if (movableDirection[direction] == 1 && direction != prevDirection) //not to move back to the same place
				break;
		}
		
		if (direction == Constants.TOP)
		{
			moveDirection = Constants.BOTTOM;
			doMoveChecking((row-1) * totalBlockRow + col);
		}
		else if (direction == Constants.BOTTOM)
		{
			moveDirection = Constants.TOP;
			doMoveChecking((row+1) * totalBlockRow + col);
		}
		else if (direction == Constants.LEFT)
		{
			moveDirection = Constants.RIGHT;
			doMoveChecking(row * totalBlockRow + (col-1));
		}
		else if (direction == Constants.RIGHT)
		{
			moveDirection = Constants.LEFT;
			doMoveChecking(row * totalBlockRow + (col+1));
		}
		
		prevDirection = moveDirection;
	}
	
	/**
	 * Returns true only on the first request for a given index since the last init, marking that
	 * index taken; later requests for it return false.
	 */
	public boolean checkAvailableBlock(int blockNo)
	{
		boolean isAvailable = false;
		if (blockNum[blockNo] == 0)
		{
			blockNum[blockNo] = 1;
			isAvailable       = true;
		}
		return isAvailable;
	}

	/**
	 * Rebuilds the tap rectangles for the current screen from the same formulas the draw methods
	 * use, so any change to a drawn position must be copied here. Nothing is rebuilt on the logo
	 * screen or after the game has ended.
	 */
	public void registerTouch()
	{
		int x;
		int y;
		int width;
		int height;
		
		switch(screenNo)
		{
			case Constants.MAINSCREEN:
				if (touched)
				{
					for (int row=0;row<2;row++)
					{
						// Two menu buttons, one frame wide and centred horizontally, the second
						// two button heights below the first, matching frames 4 and 5 in
						// drawMainScreen.
						x = screenWidth/2  - button.getWidth()/totalButton/2;
						y = screenHeight/2 + row*2*button.getHeight();
						
						width  = x + button.getWidth()/totalButton;
						height = y + button.getHeight();
						
						registeredSystemTouch[row] = new Rect(x, y, width, height);					
					}
				}
				break;
				
			case Constants.GAMESCREEN:
				
				if (quitMenu)
				{
					// onDraw draws the quit image; the canvas of the last frame is not valid here.
					invalidate();
					
					// The two quit buttons are centred on the left and right edges of the quit
					// image, just below it.
					x = screenWidth/2 - quit.getWidth()/2 - button.getWidth()/totalButton/2;
					y = screenHeight/2 + quit.getHeight()/2;					
					
					width  = x + button.getWidth()/totalButton;
					height = y + button.getHeight();
							
					registeredSystemTouch[0] = new Rect(x, y, width, height);
					
					x = screenWidth/2 + quit.getWidth()/2 - button.getWidth()/totalButton/2;
					y = screenHeight/2 + quit.getHeight()/2;
					
					width  = x + button.getWidth()/totalButton;
					height = y + button.getHeight();
					
					registeredSystemTouch[1] = new Rect(x, y, width, height);
				}
				else if (!gameEnd)
				{
				
					//register the images block in x and y axis
					for (int row=0;row<totalBlockCol;row++)
					{
						for (int col=0;col<totalBlockRow;col++)
						{
							// Tiles cover the picture, which is centred horizontally and raised by
							// a sixth of its height. Example 480x800 screen, 300x300 picture, 3x3:
							// x = 90 + 100*col, y = 200 + 100*row, each tile 100 square.
							x = screenWidth/2  - image.getWidth()/2 + image.getWidth()*col/totalBlockRow; 
							y = screenHeight/2 - image.getHeight()/2 - image.getHeight()/3/2 + image.getHeight()*row/totalBlockCol; 
							
							width  = x + image.getWidth()/totalBlockRow;
							height = y + image.getHeight()/totalBlockCol;
							
							registeredTouch[col + row*totalBlockRow] = new Rect(x, y, width, height);	
						}	
					}
					
					//register the button in x and y axis
					
					//left button
					x = 0;
					// The bottom margin scales with the screen as 50/480 of its height; on an 800
					// px high screen the button sits 83 px above the bottom.
					y = screenHeight - button.getHeight() - (screenHeight*50)/480;					
					
					width  = x + button.getWidth()/totalButton;
					height = y + button.getHeight();
							
					registeredSystemTouch[0] = new Rect(x, y, width, height);
					
					//right button
					x = screenWidth - button.getWidth()/totalButton;
					y = screenHeight - button.getHeight() - (screenHeight*50)/480;
					
					width  = x + button.getWidth()/totalButton;
					height = y + button.getHeight();	
					
					registeredSystemTouch[1] = new Rect(x, y, width, height);
					
					//zoom button
					x = screenWidth - zoom.getWidth();
					y = 0;
					
					width  = x + zoom.getWidth();
					height = y + zoom.getHeight();	
					
					registeredSystemTouch[2] = new Rect(x, y, width, height);
				}
				break;
		}
	}
	
	/**
	 * Terminates the whole process immediately rather than finishing the activity.
	 */
	public void quitControl()
	{
		System.exit(0);
	}
		
	/**
	 * Acts only on finger-down events and is synchronized with the zoom step in AnimationTask.
	 * Returning false for the down event means Android sends no later events of that gesture, and
	 * none are needed here.
	 */
	public synchronized boolean onTouchEvent(MotionEvent event)
    {        
		int xPos;
		int yPos;
		
        if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			xPos = (int) event.getX();
			yPos = (int) event.getY();
			
			switch(screenNo)
			{
				case Constants.MAINSCREEN:
					// The first tap on the menu only reveals the size buttons; a later tap picks
					// 3x3 with button 0 or 5x5 with button 1.
					if (!touched)
					{
						touched = true;
						registerTouch();
						
					}					
					else
					{
						for (int i=0;i<2;i++)
						{
							if (registeredSystemTouch[i] != null)
							{
								if (registeredSystemTouch[i].contains(xPos, yPos))
								{
									if (i == 0)	
									{	
										// init replaces the grid and its arrays; setScreen then
										// shuffles the board and registers the game's rectangles.
										init(3, 3);
									}
									else				
									{ 
										init(5, 5);
									}
									setScreen(Constants.GAMESCREEN);
								}
							}							
						}						
					}
					break;
					
				case Constants.GAMESCREEN:
					if (gameEnd)
					{
						// Any tap after a win starts a new shuffled game of the same size with a
						// new random picture.
						setScreen(Constants.GAMESCREEN);
					}
					else if (quitMenu)
					{
						for (int i=0;i<2;i++)
						{
							if (registeredSystemTouch[i] != null)
							{
								if (registeredSystemTouch[i].contains(xPos, yPos))
								{
									// Button 0 leaves for the menu; button 1 closes the quit menu
									// and restores the board's tap rectangles.
									if (i == 0)	setScreen(Constants.MAINSCREEN);
									else
									{
										quitMenu = false;
										registerTouch();
									}
									break;
								}							
							}	
						}	
					}
					else
					{
						// While the preview is open, a tap only closes it.
						if (zoomSpeed > 0)
						{
							zoomSpeed = 0;
						}
						else
						{
							// Buttons are tested before tiles: 0 reshuffles, 1 opens the quit menu
							// and 2 starts the preview growing from step 1.
							for(int i=0;i<3;i++)
							{
								if (registeredSystemTouch[i] != null)
								{	
									if (registeredSystemTouch[i].contains(xPos, yPos))
									{				
										if (i == 0)			setScreen(Constants.GAMESCREEN);
										else if (i == 1)
										{
											quitMenu = true;
											registerTouch();
										}
										else				zoomSpeed = 1;
										return false;
									}
								}
							}
							
							for (int row=0;row<totalBlockCol;row++)
							{
								for (int col=0;col<totalBlockRow;col++)
								{
									// The empty cell is skipped. A tapped tile moves only if a
									// neighbouring cell is empty, and the board is then checked
									// for a win.
									if (blocks[row][col] > 0)
									{							
										if (registeredTouch[col + row*totalBlockRow].contains(xPos, yPos))
										{
											doMoveChecking(col + row*totalBlockRow);								
											winConditionChecking();
											return false;
										}
									}
								}	
							}															
						}						
					}
					break;
			}		
		}
		return false;
	}
	
	/**
	 * Moves the tile at blockNo into an adjacent empty cell, checking above, below, left and then
	 * right. With a single 0 on the board at most one side can match, and nothing changes if none
	 * does. Example 3x3: blockNo 7 gives row 2, col 1, and if cell 4 holds 0 the tile moves up.
	 */
	public void doMoveChecking(int blockNo)
	{
		int col = blockNo % totalBlockRow;
		int row = blockNo / totalBlockRow;
		
		     if (row >= 1 && blocks[row-1][col] == 0)					//top check
		{
			blocks[row-1][col] = blocks[row][col];
			blocks[row][col]   = 0;
		}
		else if (row < totalBlockCol-1 && blocks[row+1][col] == 0)		//bottom check
		{
			blocks[row+1][col] = blocks[row][col];
			blocks[row][col]   = 0;
		}
		else if (col >= 1 && blocks[row][col-1] == 0)					//left check
		{
			blocks[row][col-1] = blocks[row][col];
			blocks[row][col]   = 0;
		}
		else if (col < totalBlockRow-1 && blocks[row][col+1] == 0)		//right check
		{
			blocks[row][col+1] = blocks[row][col];
			blocks[row][col]   = 0;
		}
	}
	
	/**
	 * Declares a win when every cell holds its own index, with the empty cell back at top-left,
	 * and stops at the first mismatch. It never clears gameEnd; setScreen does that.
	 */
	public void winConditionChecking()
	{
		boolean win = true;
		
		for (int row=0;row<totalBlockCol;row++)
		{
			for (int col=0;col<totalBlockRow;col++)
			{
				if (blocks[row][col] != totalBlockCol*row + col)
				{
					win = false;
					break;
				}				
			}
			
			if (!win) break;
		}
		
		if (win)
		{
			gameEnd = true;
		}
	}

	/**
	 * Stores the canvas for the draw helpers, then draws the current screen.
	 */
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		this.canvas = canvas;
		
		switch(screenNo)
		{
			case Constants.LOGOSCREEN:  drawLogoScreen(); break;
			case Constants.MAINSCREEN:  drawMainScreen(); break;
			case Constants.GAMESCREEN:  drawGameScreen(); break;
		}
	}
	
	/**
	 * Draws the logo at its own size, centred on white.
	 */
	public void drawLogoScreen()
	{
		canvas.drawColor(Color.WHITE);
		
		int imageX = 0;
		int imageY = 0;
		int newWidth = imageX + logo.getWidth();
		int newHeight = imageY + logo.getHeight();
		
		int nimageX = screenWidth/2 - logo.getWidth() / 2;
		int nimageY = screenHeight/2 - logo.getHeight() / 2;
		int nnewWidth = nimageX + logo.getWidth();
		int nnewHeight = nimageY + logo.getHeight();
		
		Rect src  = new Rect(imageX, imageY, newWidth, newHeight);
		Rect dest = new Rect(nimageX, nimageY, nnewWidth, nnewHeight);	
		canvas.drawBitmap(logo, src, dest, paint);
	}
	
	/**
	 * Stretches the cover over the full screen and centres the title at the top, then draws either
	 * the blinking tap prompt or the two size buttons.
	 */
	public void drawMainScreen()
	{
		canvas.drawColor(Color.rgb(119, 215, 255));		
		
		int imageX = 0;
		int imageY = 0;
		int newWidth = imageX + cover.getWidth();
		int newHeight = imageY + cover.getHeight();
		
		int nimageX = 0;
		int nimageY = 0;
		int nnewWidth = nimageX + screenWidth;
		int nnewHeight = nimageY + screenHeight;
		
		Rect src  = new Rect(imageX, imageY, newWidth, newHeight);
		Rect dest = new Rect(nimageX, nimageY, nnewWidth, nnewHeight);
		canvas.drawBitmap(cover, src, dest, paint);
		
		imageX = 0;
		imageY = 0;
		newWidth = imageX + title.getWidth();
		newHeight = imageY + title.getHeight();
		
		nimageX = screenWidth/2  - title.getWidth()/2;
		nimageY = 0;
		nnewWidth = screenWidth/2  + title.getWidth()/2;
		nnewHeight = title.getHeight();
		
		src  = new Rect(imageX, imageY, newWidth, newHeight);
		dest = new Rect(nimageX, nimageY, nnewWidth, nnewHeight);	
		canvas.drawBitmap(title, src, dest, paint);
		
		if (!touched)
		{
			// Shown while timer % 10 is 4 to 9 and hidden for 0 to 3, so the prompt is visible for
			// 6 of every 10 ticks.
			if (timer%10 > 3)
			{
				imageX = 0;
				imageY = 0;
				newWidth = imageX + touch.getWidth();
				newHeight = imageY + touch.getHeight();
				
				nimageX = screenWidth/2  - touch.getWidth()/2;
				nimageY = screenHeight*2/3;
				nnewWidth = screenWidth/2  - touch.getWidth()/2 + touch.getWidth();
				nnewHeight = screenHeight*2/3  + touch.getHeight();
				
				src  = new Rect(imageX, imageY, newWidth, newHeight);
				dest = new Rect(nimageX, nimageY, nnewWidth, nnewHeight);
				canvas.drawBitmap(touch, src, dest, paint);
			}
		}
		else
		{
			for (int i=0;i<2;i++)
			{
				drawButton(4 + i, screenWidth/2 - button.getWidth()/totalButton/2, screenHeight/2 + i*2*button.getHeight());
			}
		}
	}
	
	/**
	 * Draws the frame and the tiles in their cells, then one overlay: the quit menu, the win
	 * image, or the zoom button, preview and two game buttons. Tile positions must match
	 * registerTouch.
	 */
	public void drawGameScreen()
	{
		canvas.drawColor(Color.GRAY);
		
		paint.setColor(Color.BLUE);
		// squareY centres a screen-wide square on the picture's vertical centre. Example 480x800
		// with a 300x300 picture: 400 - 200 + 150 - 240 = 110, so the square spans 110 to 590 and
		// the picture 200 to 500, both centred at 350.
		int squareY = screenHeight/2  - image.getHeight()*2/3 + image.getHeight()/2 - screenWidth/2;
		Rect square = new Rect(0, squareY, screenWidth, screenWidth + squareY);
		canvas.drawRect(square, paint);
		
		int imageX = screenWidth/2 - image.getWidth()/2;
		int imageY = screenHeight/2 - image.getHeight()/2 - image.getHeight()/3/2;
		
		paint.setColor(Color.WHITE);
		// The white square is inset by half the picture's side margin: with imageX 90 it sits 45
		// px inside the blue square on each side.
		Rect whiteSquare = new Rect(imageX/2, squareY + imageX/2, screenWidth - imageX/2, screenWidth + squareY - imageX/2);
		canvas.drawRect(whiteSquare, paint);
		
		for (int row=0;row<totalBlockCol;row++)
		{
			for (int col=0;col<totalBlockRow;col++)
			{
				int textureNo = blocks[row][col];
				
				drawImage(textureNo, screenWidth/2  - image.getWidth()/2 + image.getWidth()*col/totalBlockRow, screenHeight/2 - image.getHeight()/2 - image.getHeight()/3/2 + image.getHeight()*row/totalBlockCol); 
            }	
		}
		
		//default quit buttons
		if (quitMenu)
		{
			imageX = screenWidth/2 - quit.getWidth()/2;
			imageY = screenHeight/2 - quit.getHeight()/2;
	        
	        drawQuitImage(imageX, imageY);
	        
	        //left button
	        imageX = screenWidth/2 - quit.getWidth()/2 - button.getWidth()/totalButton/2;
			imageY = screenHeight/2 + quit.getHeight()/2;
			
			drawButton(2, imageX, imageY);
			
			//right button
			imageX = screenWidth/2 + quit.getWidth()/2 - button.getWidth()/totalButton/2;
			imageY = screenHeight/2 + quit.getHeight()/2;
			
			drawButton(3, imageX, imageY);
			
		}
		else if (gameEnd)
		{
			imageX = screenWidth/2 - win.getWidth()/2;
			imageY = screenHeight/2 - win.getHeight()/2;
	        
	        drawWinImage(imageX, imageY);
		}
		else
		{
			//hint button
			imageX = 0;
			imageY = 0;
			int newWidth  = imageX + zoom.getWidth();
			int newHeight = imageY + zoom.getHeight();
			
			int nimageX = screenWidth - zoom.getWidth();
			int nimageY = 0;
			int nnewWidth = screenWidth;
			int nnewHeight = zoom.getHeight();
			
			Rect src  = new Rect(imageX, imageY, newWidth, newHeight);
			Rect dest = new Rect(nimageX, nimageY, nnewWidth, nnewHeight);					
			canvas.drawBitmap(zoom, src, dest, paint);
			// The preview is drawn only while zoomSpeed is above 0.
			zoomHint(screenWidth - image.getWidth(), 0);
			
			//left button
			imageX = 0;
			imageY = screenHeight - button.getHeight() - (screenHeight*50)/480;
			
			drawButton(0, imageX, imageY);
			
			//right button
			imageX = screenWidth - button.getWidth()/totalButton;
			imageY = screenHeight - button.getHeight() - (screenHeight*50)/480;
			
			drawButton(1, imageX, imageY);
		}
	}
	
	/**
	 * Draws the picture scaled to zoomSpeed tenths of its size, right-aligned at the top, with a 2
	 * px black edge on its left and bottom. The passed x only feeds that alignment and y is
	 * ignored. Example: 480 px wide screen, 300 px picture, step 5 gives 150x150 at x = 300 + 180
	 * - 150 = 330.
	 */
	public void zoomHint(int x, int y)
	{
		if (zoomSpeed > 0)
		{
			int newWidth  = zoomSpeed * image.getWidth()/2/5;
			int newHeight = zoomSpeed * image.getHeight()/2/5;
			
			x = image.getWidth() + x - zoomSpeed * image.getWidth()/2/5;
			y = 0;
			
			Rect src  = new Rect(0, 0, image.getWidth(), image.getHeight());
			Rect dest = new Rect(x, y, x + newWidth, y + newHeight);
			
			paint.setColor(Color.BLACK);
			Rect sq = new Rect(x-2, y, x + newWidth, y + newHeight+2);
			canvas.drawRect(sq, paint);
			
			canvas.drawBitmap(image, src, dest, paint);
		}	
	}
	
	/**
	 * Copies frame no of the button sheet to (x, y) at its own size. Example: a 600 px sheet of 6
	 * frames gives 100 px frames, and no 4 copies source x 400 to 500.
	 */
	public void drawButton(int no, int x, int y)
	{
		int imageX = no*button.getWidth()/totalButton;
		int imageY = 0;
		
		int nimageX = x;
		int nimageY = y;
		int nnewWidth = nimageX + button.getWidth()/totalButton;
		int nnewHeight = nimageY + button.getHeight();
		
		Rect src  = new Rect(imageX, imageY, imageX + button.getWidth()/totalButton, imageY + button.getHeight());
		Rect dest = new Rect(nimageX, nimageY, nnewWidth, nnewHeight);					
		canvas.drawBitmap(button, src, dest, paint);
	}
	
	public void drawQuitImage(int x, int y)
	{
		int imageX = 0;
		int imageY = 0;
		int newWidth = imageX + quit.getWidth();
		int newHeight = imageY + quit.getHeight();
		
		int nimageX = x;
		int nimageY = y;
		int nnewWidth = x + quit.getWidth();
		int nnewHeight = y + quit.getHeight();
		
		Rect src  = new Rect(imageX, imageY, newWidth, newHeight);
		Rect dest = new Rect(nimageX, nimageY, nnewWidth, nnewHeight);					
		canvas.drawBitmap(quit, src, dest, paint);
	}
	
	public void drawWinImage(int x, int y)
	{
		int imageX = 0;
		int imageY = 0;
		int newWidth = imageX + win.getWidth();
		int newHeight = imageY + win.getHeight();
		
		int nimageX = x;
		int nimageY = y;
		int nnewWidth = x + win.getWidth();
		int nnewHeight = y + win.getHeight();
		
		Rect src  = new Rect(imageX, imageY, newWidth, newHeight);
		Rect dest = new Rect(nimageX, nimageY, nnewWidth, nnewHeight);					
		canvas.drawBitmap(win, src, dest, paint);
	}
	
	/**
	 * Draws the part of the picture a tile belongs to at the tile's current cell; textureNo is the
	 * tile's home index, so the source rectangle is its home cell. The empty cell is blue during
	 * play, and after a win tile 0 is drawn too, completing the picture. Example 3x3 with a 300 px
	 * picture: tile 5 has home col 2, row 1, source x 200 to 300 and y 100 to 200.
	 */
	public void drawImage(int textureNo, int x, int y)
	{		
		if (gameEnd || textureNo > 0)
		{		
			//draw the tile of the image that belongs to this texture number
			int oldCol = textureNo%totalBlockRow;
			int oldRow = textureNo/totalBlockRow;
			
			Rect src  = new Rect(image.getWidth()*oldCol/totalBlockRow,
					             image.getHeight()*oldRow/totalBlockCol,
					             image.getWidth()*oldCol/totalBlockRow + image.getWidth()/totalBlockRow,
					             image.getHeight()*oldRow/totalBlockCol + image.getHeight()/totalBlockCol);
			
			Rect dest = new Rect(x,
							     y,
							     x + image.getWidth()/totalBlockRow,
							     y + image.getHeight()/totalBlockCol);		
			
			canvas.drawBitmap(image, src, dest, paint);		
		}
		else
		{
			Rect dest = new Rect(x,
				     y,
				     x + image.getWidth()/totalBlockRow,
				     y + image.getHeight()/totalBlockCol);		
			
			paint.setColor(Color.BLUE);
			canvas.drawRect(dest, paint);
		}		
	}
	
	/**
	 * Applies the per-screen reset, then sets screenNo and rebuilds the tap rectangles;
	 * registerTouch must run after screenNo changes because it switches on it.
	 */
	public void setScreen(int num)
	{	
		Thread actionThread;
		
		switch(num)
		{
			case Constants.LOGOSCREEN:
				
				// The logo screen ends by itself after 2 s on a background thread; an interrupt
				// cuts the wait short but the switch still happens.
				actionThread = new Thread()
				{
					public void run()
					{
						try
						{
							sleep(2000);
						}
						catch (InterruptedException e){}					
				      
						setScreen(Constants.MAINSCREEN);
					}
				};
				actionThread.start();
				
				break;

			case Constants.MAINSCREEN:
					// Hides the size buttons until the next tap.
					touched = false;
				break;
				
			case Constants.GAMESCREEN:
					zoomSpeed = 0;
					quitMenu  = false;		     
					gameEnd   = false;
					// Shuffles with a new picture; this runs again on every restart at the same
					// grid size.
					resetBlocks();
				break;
		}
		screenNo = num;
		
		registerTouch();
	}
	
	//advances the frame timer and the zoom animation, then redraws
	final class AnimationTask extends TimerTask {
		
		public void run() 
		{
			timer++;
			
			// The range 0 to 9999 is a multiple of 10 long, so the wrap does not break the 10-tick
			// blink cycle.
			if (timer > 9999) timer = 0;
			
			switch(screenNo)
			{
				case Constants.GAMESCREEN: 
					// A running zoom grows one step per tick up to 5, reaching full size after
					// four ticks, about a third of a second.
					// Locked like onTouchEvent, so a tap that closes the preview is not undone.
					synchronized (GameView.this)
					{
						if (zoomSpeed > 0)
						{
							zoomSpeed++;
							if (zoomSpeed > 5) zoomSpeed = 5;
						}
					}
					break;
			}
			// postInvalidate is used because this runs on the timer thread, not the UI thread.
			postInvalidate(); //invalidate whole screen
		}
		
    }	
}
