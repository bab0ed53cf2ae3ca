// Stand-in for the ad SDK (com.google.ads): not served by any registry here. Only what Main uses.
package com.google.ads;

public class AdSize
{
	public final static AdSize BANNER = new AdSize(320, 50);

	final int width;  // dp
	final int height; // dp

	private AdSize(int width, int height)
	{
		this.width  = width;
		this.height = height;
	}
}
