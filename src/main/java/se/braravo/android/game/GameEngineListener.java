package se.braravo.android.game;

/**
 * Notified by GameEngine about view and game life cycle events.
 */
public interface GameEngineListener {
	public void onGameViewCreated();
	public void onGameViewChanged();
	public void onGameStarted();
	public void onGameStopped();
	public void onGameOver();
}
