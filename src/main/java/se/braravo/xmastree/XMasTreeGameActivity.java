/*
 * Android activity that hosts the 2D game. On creation it runs a version check and initializes the
 * ad manager. The overriding factory methods inflate the main layout, build a GameEngine2D and
 * create an XMasTreeGameController from that layout and its popup container. The FPS bounds and
 * sleep time tune the engine loop, and the ad manager is paused, resumed and destroyed right after
 * each matching base lifecycle call.
 */
package se.braravo.xmastree;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.game2d.EngineController;
import se.braravo.android.game2d.GameActivity2D;
import se.braravo.android.game2d.GameEngine2D;
import se.braravo.android.version.VersionManager;

public class XMasTreeGameActivity extends GameActivity2D {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VersionManager.checkVersion(this, this, true);
		
        AdManager2.getInstance().initialize(
        		this, 
        		"ca-app-pub-0000000000000000~0000000000", 
        		"pub-0000000000000000", 
        		true,
        		false,
        		null,
        		false);
	}

	@Override
	public View createMainView() {
		return LayoutInflater.from(this).inflate(R.layout.main, null);
	}

	@Override
	public GameEngine2D createEngine(EngineController controller) {
		return new GameEngine2D(this, 7, false, controller);
	}

	@Override
	public EngineController createEngineController() {
		ViewGroup mainView = getMainView();
		// The popup container is looked up inside the main view, so the main layout must define a
		// view with id popupParent, and it must be a ViewGroup.
		ViewGroup popupParent = (ViewGroup) mainView.findViewById(R.id.popupParent);
		return new XMasTreeGameController(this, mainView, popupParent);
	}

	@Override
	public boolean getUseLongEngineDelay() {
		return true;
	}

	@Override
	public long getShortSleepTime() {
		return 4;
	}

	@Override
	public double getMaxFPS() {
		return 40;
	}

	@Override
	public double getMinFPS() {
		return 24;
	}

	@Override
	public void applyUpdates(int currentVersionCode, int latestVersionCode) {
	}

	@Override
	public void versionOK() {
		super.versionOK();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdManager2.getInstance().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdManager2.getInstance().resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdManager2.getInstance().destroy();
	}
}
