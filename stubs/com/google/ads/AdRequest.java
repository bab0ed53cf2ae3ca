// Stand-in for the ad SDK (com.google.ads): not served by any registry here. Asks for nothing.
package com.google.ads;

public class AdRequest
{
}
