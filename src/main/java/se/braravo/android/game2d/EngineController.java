/*
 * Callbacks the engine uses for startup, back presses, state transitions and removals, empty
 * state, pause and resume.
 */
package se.braravo.android.game2d;

public interface EngineController {
	
	public boolean start();
	public boolean handleBackPressed();
	public void onEmptyState();
	public void onTransitionFinished(EngineState oldState, EngineState newState);
	public void setEngine(GameEngine2D engine);
	public void stateRemoved(EngineState state);
	
	public void pause();
	public void resume();

}
