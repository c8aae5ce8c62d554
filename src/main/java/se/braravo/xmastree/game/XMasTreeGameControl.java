/*
 * Runs one round of the ball-merging game on the GameState, Level and GameBoard that reset
 * installs; reset must come before update and handleDrag, which use those fields without null
 * checks. update is the per-frame clock: it first drops the level's initial ball count, then drops
 * balls on a countdown whose interval shrinks by a level factor. handleDrag turns a drag from a
 * resting ball into a same-type chain in one of six directions. A chain of two or more is removed
 * and replaced by one result, which counts toward a goal, becomes a package or lands as a new
 * ball. Each event is reported to the PlayListener.
 */
package se.braravo.xmastree.game;

import java.util.ArrayList;

import se.braravo.android.game2d.GameContext;
import se.braravo.xmastree.levels.Level;
import se.braravo.xmastree.levels.LevelGoal;

public class XMasTreeGameControl 
{
	private PlayListener mPlayListener;
	
	private GameState mGameState;
	
	private Level mLevel;	
	
	private float mBallSpeed;
		
	private GameBoard mGameBoard;
	
	private float mScreenHeight;
	
	public XMasTreeGameControl(PlayListener playListener, GameContext context)
	{
		mPlayListener = playListener;		
	}
	
	public void reset(GameState gameState, Level level, float ballSpeed, GameBoard gameBoard, float screenHeight)
	{
		mGameState = gameState;
		mLevel = level;
		mBallSpeed = ballSpeed;		
		mGameBoard = gameBoard;
		mScreenHeight = screenHeight;
	}

	public void update(double dt) 
	{
		if (mGameState.isGameOver())
		{
			return;
		}
		
		mGameState.increaseTime(dt);
		
		// Initiate balls
		if (mGameState.mNumBallsInitiated < mLevel.getInitialBallCount())
		{
			if (generateBallAtDrop())
			{
				mGameState.mNumBallsInitiated++;
				
				// Do we have initiated all?
				if (mGameState.mNumBallsInitiated >= mLevel.getInitialBallCount())
				{
					// Entering the timed phase seeds the drop countdown, the countdown to the next
					// interval change and the current interval, all from the level.
					mGameState.mTimeToDropBall = mLevel.getGenerateInterval();
					mGameState.mTimeToDecreaseDropBallTime = mLevel.getIntervalChangeInterval();
					mGameState.mTimeToDropBallResetTime = mLevel.getGenerateInterval();
				}				
			}
		}
		else
		{
			// Issue new ball
			mGameState.mTimeToDropBall -= dt;
			if (mGameState.mTimeToDropBall <= 0.0)
			{
				// On a failed drop the countdown is not reset, so it stays at or below zero and
				// the drop is retried every frame; each failure also checks for a full board.
				if (generateBallAtDrop())
				{
					mGameState.mTimeToDropBall = mGameState.mTimeToDropBallResetTime;
				}
				else
				{
					checkGameOver();
				}
			}
			
			// Increase ball issue frequency?
			mGameState.mTimeToDecreaseDropBallTime -= dt;
			if (mGameState.mTimeToDecreaseDropBallTime <= 0.0)
			{
				mGameState.mTimeToDecreaseDropBallTime = mLevel.getIntervalChangeInterval();
				// The interval shrinks geometrically: with interval 2.0 and factor 0.9, later
				// resets use 1.8, then 1.62 seconds. Only future resets change; the running
				// countdown keeps its value.
				mGameState.mTimeToDropBallResetTime *= mLevel.getIntervalChangeFactor();
				
				mPlayListener.onIntervalDecreased();
			}
		}
	}
	
	public void handleDrag(DragAction dragAction)
	{
		if (!dragAction.mValid)
		{
			return;
		}

		// Garbage object
		ArrayList<Ball> chain = new ArrayList<Ball>();

		// Start slot must be occupied
		GameBoardSlot startSlot = mGameBoard.getSlot(dragAction.mGridPosition.x, dragAction.mGridPosition.y);
		if (startSlot == null || !startSlot.isOccupied() || startSlot.getBall() == null || startSlot.getBall().isMoving())
		{
			return;
		}
		
		// The angle is in degrees, with 0 pointing right and positive pointing down the screen
		// (see findGridPositions). Angles within 5 degrees of straight up or down, and exact
		// boundary values such as 22.5, match no branch, so the chain stays empty and nothing
		// happens.
		float dragAngle = dragAction.mDragAngleInDegrees;
		if (dragAngle > -22.5f && dragAngle < 22.5f)
		{
			startSlot.getCombinableChainRight(chain, startSlot.getBall().getType());
		}
		else if (dragAngle < -157.5f || dragAngle > 157.5f)
		{
			startSlot.getCombinableChainLeft(chain, startSlot.getBall().getType());
		}
		else
		{
			if (dragAngle > -85.0f && dragAngle < -22.5f)
			{
				startSlot.getCombinableChainUpRight(chain, startSlot.getBall().getType());
			}
			else if (dragAngle > -157.5f && dragAngle < -95.0f)
			{
				startSlot.getCombinableChainUpLeft(chain, startSlot.getBall().getType());
			}			
			else if (dragAngle > 22.5f && dragAngle < 85.0f)
			{
				startSlot.getCombinableChainDownRight(chain, startSlot.getBall().getType());
			}
			else if (dragAngle > 95.0f && dragAngle < 157.5f)
			{
				startSlot.getCombinableChainDownLeft(chain, startSlot.getBall().getType());
			}
		}
		
		if (chain.size() >= 2)
		{
			handleBallCombination(chain);
		}
	}
	
	/**
	 * The result goes into the slot of the last chain ball, looked up before any ball is
	 * deactivated, and takes that ball's type; the chain length selects the result from
	 * BallCombinationSchema.
	 */
	private void handleBallCombination(ArrayList<Ball> chain)
	{
		// Generate result slot		
		GameBoardSlot resultSlot = mGameBoard.getSlot(chain.get(chain.size() - 1).getParentSlotID());		
		
		// Eliminate balls
		for (int i = 0; i < chain.size(); ++i)
		{
			// Each ball reports the chain length and its own index, so a chain of three reports
			// indices 0, 1 and 2.
			eliminateBall(chain.get(i), chain.size(), i);
		}		

		// Issue result ball
		combineBalls(resultSlot, chain.get(chain.size() - 1).getType(), chain.size());
	}
	
	private boolean generateBallAtDrop()
	{
		GameBoardSlot dropSlot = mGameBoard.getDropSlot();
		if (dropSlot != null && !dropSlot.isOccupied())
		{
			// The second argument is the ball level, so dropped balls start at level 0.
			Ball ball = mGameState.mBallManager.create(mGameState.mBallGenerator.generateToken(), 0, dropSlot.getArea(), mBallSpeed, mGameBoard, mScreenHeight);
			ball.moveToSlot(dropSlot);
			mGameBoard.increaseNumBalls();
			
			mPlayListener.onBallDropped(dropSlot.getPosition().x, dropSlot.getPosition().y);
			
			return true;
		}
		
		return false;
 	}
	
	private void eliminateBall(Ball ball, int numBallsAtStart, int numMergesAtStart)
	{
		mPlayListener.onBallEliminated(ball.getType(), numBallsAtStart, ball.getPosition().x, ball.getPosition().y, numMergesAtStart);
		
		ball.deactivate();		
		
		mGameBoard.decreaseNumBalls();
	}
	
	private void combineBalls(GameBoardSlot resultSlot, BallType combinationType, int numBallsInCombination)
	{
		BallGenerateInfo result = BallCombinationSchema.getCombinationResult(combinationType, numBallsInCombination);
		
		mPlayListener.onBallsCombined(result, resultSlot.getPosition().x, resultSlot.getPosition().y);
		
		boolean goalAddressed = updateGoalFullfillment(result);
		
		// A result that matches a goal is absorbed by it and never placed, even once that goal is
		// already met.
		if (goalAddressed)
		{
			mPlayListener.onSubGoalCompleted(result, resultSlot.getArea());
		}
		else
		{
			if (isPackage(result))
			{
				// Packages, which are results of level 3, are only reported and add no ball, so
				// the board count falls by the whole chain length.
				mPlayListener.onPackageCreated(result, resultSlot.getArea());
			}
			else
			{
				Ball resultBall = mGameState.mBallManager.create(result.type, result.level, resultSlot.getArea(), mBallSpeed, mGameBoard, mScreenHeight);
				resultBall.moveToSlot(resultSlot);
				mGameBoard.increaseNumBalls();
			}
		}
	}	
	
	private boolean updateGoalFullfillment(BallGenerateInfo result)
	{
		int goalIndex = mLevel.getGoalIndexByInfo(result.type, result.level);
		if (goalIndex >= 0)
		{
			mGameState.mGoalCompletion[goalIndex]++;
			LevelGoal goal = mLevel.getGoal(goalIndex);
			// onGoalCompleted fires only when the counter reaches the amount exactly, so later
			// matching results don't repeat it, but the level-finished check runs every time.
			if (mGameState.mGoalCompletion[goalIndex] >= goal.mTokenAmount)
			{
				if (mGameState.mGoalCompletion[goalIndex] == goal.mTokenAmount)
				{
					// Complete goal!
					mPlayListener.onGoalCompleted(goalIndex);					
				}
				
				checkGameOver();
			}
			
			return true;
		}
		
		return false;
	}
	
	private boolean isPackage(BallGenerateInfo result)
	{
		return (result.level == 3);
		
	}
	
	private void checkGameOver()
	{
		// Once the game is over it is not evaluated or announced again. setGameOver gets true for
		// a finished level and false for a full board, and the listener is told only if the state
		// then reads as over.
		if (!mGameState.isGameOver())
		{
			if (mLevel.isLevelFinished(mGameState.mGoalCompletion))
			{
				mGameState.setGameOver(true);
			}
			else if (mGameBoard.isFull())
			{
				mGameState.setGameOver(false);
			}
			
			if (mGameState.isGameOver())
			{
				// Set up game over
				mPlayListener.onGameOver();
			}
		}
	}
	
	public void resign()
	{
		// Ends the round without checking goals or the board.
		mGameState.resign();
		mPlayListener.onGameOver();
	}
	
	public void dropBallsFree()
	{
		GameBoardSlot[] slots = mGameBoard.getSlots();
		float waitTime = 0.0f;
		// Walks the slots from last to first, giving each ball a delay 0.1 s longer than the one
		// before: three balls wait 0, 0.1 and 0.2.
		for (int i = (slots.length - 1); i >= 0; --i)
		{
			Ball ball = slots[i].getBall();
			if (ball != null)
			{
				ball.dropBallFree(waitTime);
				waitTime += 0.1f;
			}
		}
	}
}
