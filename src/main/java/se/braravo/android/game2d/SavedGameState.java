/*
 * Plain holder for the lists that ObjectManager.dumpState fills and restoreState reads back; every
 * list starts empty, so restoring from a fresh instance leaves an empty scene.
 */
package se.braravo.android.game2d;

import java.util.ArrayList;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.explosions.Explosion;
import se.braravo.android.game2d.shots.Shot;

public class SavedGameState
{
    public ArrayList<Explosion> mExplosions 	    = new ArrayList<Explosion>();
    public ArrayList<Shot> mPlayerShots   = new ArrayList<Shot>();
    public ArrayList<Shot> mEnemyShots    = new ArrayList<Shot>();
    public ArrayList<Entity> mEnemyObjects 		    = new ArrayList<Entity>();
    public ArrayList<Entity>  mPlayerObjects 	    = new ArrayList<Entity>();
    public ArrayList<Entity>  mPowerUps		        = new ArrayList<Entity>();
    public ArrayList<Entity>  mControlObjects		= new ArrayList<Entity>();
}
