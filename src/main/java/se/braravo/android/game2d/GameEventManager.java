/*
 * Forwards each game event to every registered listener in the order they were added. Because it
 * implements the listener interface itself, game code can report an event once to one object.
 * Listeners are kept until removed.
 */
package se.braravo.android.game2d;

import java.util.ArrayList;

import se.braravo.android.game2d.entities.Entity;

public class GameEventManager implements GameEventListener
{
	/**
	 * This is a list, so adding the same listener twice delivers each event to it twice, and a
	 * single remove drops only the first copy.
	 */
	private ArrayList<GameEventListener> mListeners = new ArrayList<GameEventListener>();
	
	public final void addListener(GameEventListener listener)
	{
		mListeners.add(listener);
	}
	
	public final void removeListeners(GameEventListener listener)
	{
		mListeners.remove(listener);
	}
	
	@Override
	public void onEnemyDied(Entity enemy, float x, float y)
	{
		// Callbacks must not add or remove listeners, because changing the ArrayList during this
		// for-each makes its iterator throw ConcurrentModificationException.
		for( GameEventListener listener : mListeners )
		{
			listener.onEnemyDied(enemy, x, y);
		}
	}

	@Override
	public void onEnemyHit(Entity enemy, float x, float y)
	{
		for( GameEventListener listener : mListeners )
		{
			listener.onEnemyHit(enemy, x, y);
		}
	}

	@Override
	public void onFriendCreated(Entity friend)
	{
		for( GameEventListener listener : mListeners )
		{
			listener.onFriendCreated(friend);
		}
	}

	@Override
	public void onFriendDied(Entity friend)
	{
		for( GameEventListener listener : mListeners )
		{
			listener.onFriendDied(friend);
		}
	}

	@Override
	public void onEnemyCreated(Entity enemy)
	{
		for( GameEventListener listener : mListeners )
		{
			listener.onEnemyCreated(enemy);
		}
	}

	@Override
	public void onPowerUpReceived(Entity grantedBy )
	{
		for( GameEventListener listener : mListeners )
		{
			listener.onPowerUpReceived(grantedBy);
		}
	}

	@Override
	public void scorePoints( float x, float y, int points, float secondsToLive)
	{
		for( GameEventListener listener : mListeners )
		{
			// The third value is passed on as the interface's fontSize argument.
			listener.scorePoints(x, y, points, secondsToLive);
		}
	}

	@Override
	public void onFriendlyImpact(Entity shot, Entity victim)
	{
		for( GameEventListener listener : mListeners )
		{
			listener.onFriendlyImpact(shot, victim);
		}
	}
}
