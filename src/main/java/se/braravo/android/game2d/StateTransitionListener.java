/*
 * Callbacks for a transition's start, halfway point and finish, each given both states.
 */
package se.braravo.android.game2d;

public interface StateTransitionListener {
    void onStart(EngineState from, EngineState to);
    void onHalf(EngineState from, EngineState to);
    void onFinish(EngineState from, EngineState to);
}
