package se.braravo.android.game2d;

/**
 * Creates engine states from their class.
 */
public interface StateFactory
{
	public EngineState createState(Class<? extends EngineState> stateClass);
}
