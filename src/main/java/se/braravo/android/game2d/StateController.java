package se.braravo.android.game2d;

import android.view.ViewGroup;

/*
    States can request services from StateController
 */
public interface StateController
{
    /**
     * Request a state transition according to a transition type
     * @param toState
     * @param type
     */
    public void setState(EngineState toState, StateTransition.Type type);

    public void pushState(EngineState toState, StateTransition.Type type);
    public void popState();

    public ViewGroup getMainView();
    public ViewGroup getPopupParent();
    public GameContext getGameContext();
    public StateFactory getStateFactory();

    public void terminateApplication();

    public void onSettingsChanged();
}
