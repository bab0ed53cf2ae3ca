/*
 * Activity hosting the game: it builds GameView and places it in the layout, adds a banner ad when
 * ADSINCLUDE is 1, ends the process on Back, and releases the ad when destroyed.
 */
package sylezo.android.games.backtooriginal2;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Main extends Activity
{
	private GameView gameview;
	private AdView adView;
	
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Built before setContentView because GameView's constructor calls requestWindowFeature,
        // which Android rejects once content is set.
        gameview = new GameView(this);
        
        setContentView(R.layout.main);
        
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.gameLayout);	
        linearLayout.addView(gameview);

        if (Constants.ADSINCLUDE == 1)
        {
	        // Create an ad with admob.
			try
			{
				// Any failure while creating or loading the ad is swallowed, leaving the game
				// running without a banner.
				adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");          
				
				// Add the ad to a view group.
				LinearLayout layout = (LinearLayout) findViewById(R.id.adsLayout);
				layout.addView(adView);
				
				// Initiate a generic request to load it with an ad.
				adView.loadAd(new AdRequest());
			}
			catch(Exception e){}
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 if(event.getAction() == KeyEvent.ACTION_DOWN)
		 {
			 switch(keyCode)
			 {
			    case KeyEvent.KEYCODE_BACK:
		    		// Back ends the whole process through GameView instead of finishing the
		    		// activity.
		    		gameview.quitControl();
			    	break;
			 }
		 }
		 return false;
	}	 
    
    protected void onDestroy()
    {
    	if(adView != null)
        {
            adView.destroy();
        }
    	
        super.onDestroy();
    }
}
