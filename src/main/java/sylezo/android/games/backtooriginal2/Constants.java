/*
 * Integer codes: direction indexes used in GameView's shuffling, screen ids choosing what it draws
 * and how taps act, and Main's ads switch.
 */
package sylezo.android.games.backtooriginal2;

public class Constants
{
	public final static int TOP     	= 0;
	public final static int BOTTOM  	= 1;
	public final static int LEFT    	= 2;
	public final static int RIGHT   	= 3;
	public final static int LOGOSCREEN	= 0;
	public final static int MAINSCREEN	= 1;
	public final static int GAMESCREEN	= 2;
	public final static int ADSINCLUDE  = 1; //0 = no, 1 = yes
}
