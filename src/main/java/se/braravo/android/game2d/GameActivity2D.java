/*
 * Hosts a 2D game in an activity: subclasses supply the engine, its controller, the root view and
 * the timing settings, and versionOK builds all of these and puts the surface view into the
 * layout. Play begins only when the game view reports a change, which starts the engine, the
 * executor and the controller on the UI thread. After that, onPause and onResume stop and restart
 * the same three, and back presses go to the controller first.
 */
package se.braravo.android.game2d;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import se.braravo.android.game.GameEngineExecutor;
import se.braravo.android.game.GameEngineListener;
import se.braravo.android.game.GameSurfaceView2D;
import se.braravo.android.version.VersionInterface;

public abstract class GameActivity2D extends Activity implements VersionInterface, GameEngineListener
{
	private RelativeLayout mMainView;
	private GameEngineExecutor mGameEngineExecutor;
	private GameSurfaceView2D mGameView;
    private GameEngine2D mGameEngine;
    private EngineController mEngineController;
    private ViewGroup mGameViewGroup;
    
    /**
     * Stays false until the first onGameViewChanged, so onResume cannot restart a game that has
     * never begun.
     */
    private boolean mStarted = false;
    
    public RelativeLayout getMainView()
    {
    	return mMainView;
    }
    
    public abstract boolean getUseLongEngineDelay();
    public abstract long getShortSleepTime();
    public abstract double getMinFPS();
    public abstract double getMaxFPS();

    public abstract GameEngine2D createEngine(EngineController engineController);
    public abstract EngineController createEngineController();
    public abstract View createMainView();
    
    // Called when the activity is first created. 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	public void versionOK()
	{
		// The view from createMainView must contain views with the ids mainView and gameView,
		// because both are looked up right after it is set.
		setContentView(createMainView());
		
		mMainView = (RelativeLayout)findViewById(R.id.mainView);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);		
		
		mEngineController = createEngineController();
        mGameEngine = createEngine(mEngineController);
        // Registers this activity with the engine so the GameEngineListener callbacks below can
        // reach it.
        mGameEngine.addGameEventListener(this);
		mGameView = new GameSurfaceView2D(getApplicationContext(), mGameEngine);
        mGameEngineExecutor = new GameEngineExecutor(mGameEngine, mGameView, getUseLongEngineDelay(), getShortSleepTime(), getMinFPS(), getMaxFPS());

        mGameViewGroup = (ViewGroup) findViewById(R.id.gameView);
        mGameViewGroup.addView(mGameView);
	}

	@Override
	public void onGameViewCreated()
	{	
	}

	@Override
	public void onGameViewChanged()
	{
		// Only the first change starts play; once mStarted is true, later changes are ignored.
		if(!mStarted)
		{
			runOnUiThread(new Runnable()
			{
			    public void run()
                {
			    	mStarted = true;
                    mGameEngine.startRunning();
	            	mGameEngineExecutor.resume();
	            	mEngineController.start();
	            }
	        });
		}
	}

	@Override
	public void onGameStarted()
	{
	}

	@Override
	public void onGameStopped()
	{
	}

	@Override
	public void onGameOver()
	{
	}
	
	@Override
	protected void onPause()
	{
        super.onPause();
        // A null executor means versionOK has not run yet, so there is nothing to pause. Otherwise
        // the controller pauses first and the engine stops last.
        if ( mGameEngineExecutor != null )
        {
        	mEngineController.pause();
        	mGameEngineExecutor.pause();
            mGameEngine.stopRunning();
        }
    }

	@Override
	protected void onResume()
	{
        super.onResume();

        // Before the first start there is nothing to resume, because starting waits for
        // onGameViewChanged. The order reverses the order used in onPause.
        if ((mGameEngineExecutor != null) && mStarted)
        {
        	mGameEngine.startRunning();
        	mGameEngineExecutor.resume();
        	mEngineController.resume();
        }
    }
	
	@Override
	public void onBackPressed()
	{
		if ( mEngineController != null )
		{
			// A false result, meaning the controller did not handle the press, closes the
			// activity, and so does having no controller yet.
			if ( !mEngineController.handleBackPressed() )
			{
				finish();
			}
		}
		else
		{
			finish();
		}
	}
}
