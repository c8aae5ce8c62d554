/*
 * Models one ball on the board: it moves between board slots through a MoveToAction, then drops
 * into a free slot below, and it can switch to a free fall that ends once it is below the screen.
 * reset must run before update or isMoving, because mMoveAction is created only there. Slot
 * bookkeeping lives in mParentSlotID, the slot the ball is assigned to, and mPreviousSlotID, the
 * slot it left, which stays reserved until the move ends. The type object, board and area are
 * transient, so after deserialization setType must restore them from the stored name and level.
 */
package se.braravo.xmastree.game;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.Serializable;

import se.braravo.android.gfx.Vector2f;

public class Ball implements Serializable
{
	private static final long serialVersionUID = 1L;
	// Render area
	private transient RectF mArea = new RectF();
	// Position within board
	private transient GameBoard mBoard;
	/**
	 * Slot IDs use -1 for "none", and every slot access checks for a value of zero or more first.
	 */
	private int mParentSlotID = -1;
	private int mPreviousSlotID = -1;
	private transient BallType mBallType;
	/**
	 * The name and level are kept next to the transient mBallType so that BallTypeManager.getType
	 * can find the type again after deserialization.
	 */
	private String mBallTypeName;
	private int mBallTypeLevel;
	public Vector2f mPosition = new Vector2f();
	public Vector2f mVelocity = new Vector2f();
	private float mWidth;
	private float mHeight;
	private float mBallSpeed = 100.0f;
	private MoveToAction mMoveAction = null;
	private boolean mLastMoveLeft = false;
	private boolean mFreeFalling = false;
	/**
	 * Counts down in seconds before a free fall starts moving; see update.
	 */
	private double mDropFreeDelay = 0.0;

	private float mScreenHeight;
	// Animation
	private BallAnimator mAnimator = new BallAnimator();
	// Status flags
	public boolean mActive = false;

	public String getTypeName()
	{
		return mBallTypeName;
	}
	public int getTypeLevel()
	{
		return mBallTypeLevel;
	}
	public void setType(BallType type, GameBoard board)
	{
		mBoard = board;
		mBallType = type;
		mBallTypeName = type.getTypeName();
		mBallTypeLevel = type.getLevel();
		
		// mArea is transient, so it is rebuilt from the serialized position and size rather than
		// reused.
		mArea = new RectF(mPosition.x - mWidth*0.5f, mPosition.y - mHeight*0.5f, 
				mPosition.x + mWidth*0.5f, mPosition.y + mHeight*0.5f);
		
		// Animation
		int numAnimations = mBallType.mImageMatrix.getNumImages();
		int startAnim = 0;
		// With several frames, frame 0 is left out of the loop; for example, 4 images cycle 1, 2,
		// 3, 1, … with 0.15 s per frame.
		if(numAnimations > 1)
			startAnim = 1;
		
		mAnimator.reset(startAnim, numAnimations, 0.15);
	}
	public BallType getType()
	{
		return mBallType;
	}
	public void deactivate()
	{
		// Frees both the assigned slot and the one being left, so a ball removed mid-move reserves
		// neither.
		if(mParentSlotID >= 0)
		{
			GameBoardSlot slot = mBoard.getSlot(mParentSlotID);
			slot.releaseBall();
			slot.setIsFree();
		}
		if(mPreviousSlotID >= 0)
		{
			GameBoardSlot slot = mBoard.getSlot(mPreviousSlotID);
			slot.setIsFree();
		}
		mActive = false;
	}
	public void render(Canvas canvas)
	{
		canvas.drawBitmap(
				mBallType.mImageMatrix.getImage(mAnimator.mImageIndex), 
				null, 
				mArea, null);
	}
	public void reset(
			BallType type, 
			RectF area, 
			float ballSpeed,
			GameBoard board,
			float screenHeight)
	{
		mFreeFalling = false;
		mBoard = board;
		// A new RectF replaces the old one because deserialization can leave the transient mArea
		// null.
		mArea = new RectF();
		mParentSlotID = -1;
		mPreviousSlotID = -1;
		mBallType = type;
		mBallTypeName = type.getTypeName();
		mBallTypeLevel = type.getLevel();
		mBallSpeed = ballSpeed;
		mActive = true;
		
		mArea.set(area);
		mPosition.x = mArea.centerX();
		mPosition.y = mArea.centerY();
		mWidth = mArea.width();
		mHeight = mArea.height();
		
		// Right now, balls only move towards one specific slot.
		if(mMoveAction == null)
		{
			// The action is created once, targeting the ball's own position, and later moves only
			// call reset on it.
			mMoveAction = new MoveToAction(this, mPosition.x, mPosition.y, mBallSpeed, 5.0f);
		}
		
		mScreenHeight = screenHeight; // So we know when the ball has left the screen
		
		// Animation
		int numAnimations = mBallType.mImageMatrix.getNumImages();
		int startAnim = 0;
		if(numAnimations > 1)
			startAnim = 1;
		
		mAnimator.reset(startAnim, numAnimations, 0.15);
	}
	public void setPosition(Vector2f position)
	{
		mPosition.x = position.x;
		mPosition.y = position.y;
		mArea.offsetTo(mPosition.x - mWidth*0.5f, mPosition.y - mHeight*0.5f);
	}
	public void setVelocity(float vx, float vy)
	{
		mVelocity.x = vx;
		mVelocity.y = vy;
	}
	private void updatePosition(double deltaT)
	{
		mPosition.x += mVelocity.x*deltaT;
		mPosition.y += mVelocity.y*deltaT;
		mArea.offsetTo(mPosition.x - mWidth*0.5f, mPosition.y - mHeight*0.5f);
	}
	public void update(double deltaT)
	{
		mAnimator.step(deltaT);
		if(!mFreeFalling)
		{
			// While a move runs the ball steps toward the target; once it finishes, the ball drops
			// where it is, or looks for a lower slot if the move had already finished.
			if(!mMoveAction.isFinished())
			{
				mMoveAction.update(deltaT);
				if(mMoveAction.isFinished())
				{
					GameBoardSlot slot = mBoard.getSlot(mParentSlotID);
					// Snaps exactly onto the slot so that any overshoot from the last step is
					// removed.
					setPosition(slot.getPosition());
					if(mPreviousSlotID >= 0)
					{
						// The previous slot stays reserved for the whole move and is freed only on
						// arrival.
						mBoard.getSlot(mPreviousSlotID).setIsFree();
						mPreviousSlotID = -1;
					}
					slot.ballArrived();
				}
				else
				{
					updatePosition(deltaT);
				}
			}
			else
			{
				checkForDropOpportunity();
			}
		}
		else
		{
			// The ball holds still until the delay has gone below zero. It is deactivated when its
			// centre is more than one ball height below the screen; for example, with screenHeight
			// 800 and height 40 that happens once centerY passes 840.
			if(mDropFreeDelay < 0.0f)
			{
				updatePosition(deltaT);
				if(mArea.centerY() > mScreenHeight + mHeight)
				{
					// Deactivate
					mActive = false;
				}
			}
			else
			{
				mDropFreeDelay -= deltaT;
			}
		}
	}
	private void checkForDropOpportunity()
	{
		// Is there a free slot below. Which one?
		if(mParentSlotID >= 0)
		{
			GameBoardSlot slot = mBoard.getSlot(mParentSlotID);
			int numPossibleSlots = slot.countDropOpportunities();
			// When both slots below are possible, the side whose slot has more balls above it is
			// avoided. For example, 3 balls up-left and 1 up-right send the ball to the bottom
			// right. mLastMoveLeft records each choice so that ties alternate sides.
			if(numPossibleSlots == 2)
			{
				// Move towards the side with fewer balls above, alternating on a tie.
				int ballsLeft = slot.countRecursiveBallsUpLeft();
				int ballsRight = slot.countRecursiveBallsUpRight();
				if(ballsLeft > ballsRight)
				{
					mLastMoveLeft = false;
					moveToSlot(slot.mBottomRight);
				}
				else if(ballsRight > ballsLeft)
				{
					mLastMoveLeft = true;
					moveToSlot(slot.mBottomLeft);
				}
				else
				{
					if(mLastMoveLeft)
					{
						mLastMoveLeft = false;
						moveToSlot(slot.mBottomRight);
					}
					else
					{
						mLastMoveLeft = true;
						moveToSlot(slot.mBottomLeft);
					}
				}
			}
			else
			{
				// With fewer than two options, an unoccupied bottom-left slot wins over
				// bottom-right; if neither is free, the ball stays put.
				if(slot.mBottomLeft != null)
				{
					if(!slot.mBottomLeft.isOccupied())
					{
						mLastMoveLeft = true;
						moveToSlot(slot.mBottomLeft);
						return;
					}
				}
				if(slot.mBottomRight != null)
				{
					if(!slot.mBottomRight.isOccupied())
					{
						mLastMoveLeft = false;
						moveToSlot(slot.mBottomRight);
					}
				}
			}
		}
	}
	public void moveToSlot(GameBoardSlot slot)
	{
		if(slot != null)
		{
			// The old parent becomes mPreviousSlotID without being freed, so no other ball can
			// claim it until this move ends.
			if(mParentSlotID >= 0)
			{
				// Release the ball from the current slot.
				GameBoardSlot parentSlot = mBoard.getSlot(mParentSlotID);
				parentSlot.releaseBall();
				mPreviousSlotID = mParentSlotID;
			}
			mParentSlotID = slot.getID();
			slot.assignBall(this);
			Vector2f pos = slot.getPosition();
			mMoveAction.reset(pos.x, pos.y, mBallSpeed);
		}
	}
	public boolean isMoving()
	{
		return !mMoveAction.isFinished();
	}
	public boolean isCombinableWith(Ball ball)
	{
		return mBallType == ball.mBallType;
	}
	public boolean isCombinableWith(BallType type)
	{
		return mBallType == type;
	}
	public int getParentSlotID()
	{
		return mParentSlotID;
	}
	public int getPreviousSlotID()
	{
		return mPreviousSlotID;
	}
	public Vector2f getPosition()
	{
		return mPosition;
	}
	public void dropBallFree(double delay)
	{
		// Falls straight down at the ball's own speed once mDropFreeDelay has counted down in
		// update.
		mFreeFalling = true;
		mVelocity.x = 0.0f;
		mVelocity.y = mBallSpeed;
		mDropFreeDelay = delay;
	}
}
