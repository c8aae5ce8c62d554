/*
 * A single board cell. It holds its screen rectangle and centre, visibility and usability flags,
 * an occupied flag, the ball it holds and links to up to six neighbours. GameBoard wires these
 * links. The slot uses them to count balls recursively upward, to count free slots below and to
 * collect runs of combinable balls in one direction. The occupied flag and the held ball are set
 * separately: assignBall sets both, releaseBall clears only the ball and setIsFree clears only the
 * flag, so a slot can stay reserved without a ball.
 */
package se.braravo.xmastree.game;

import android.graphics.RectF;

import java.util.ArrayList;

import se.braravo.android.gfx.Vector2f;

/**
 * Represents a slot in a gameboard.
 *
 */
public class GameBoardSlot {
	/**
	 * Equals the slot's index in the board's row-major array.
	 */
	public int mID;
	/**
	 * Neighbour links are null at the board's edges.
	 */
	protected GameBoardSlot mLeft;
	protected GameBoardSlot mRight;
	protected GameBoardSlot mTopLeft;
	protected GameBoardSlot mTopRight;
	protected GameBoardSlot mBottomLeft;
	protected GameBoardSlot mBottomRight;
	private RectF mArea;
	private Vector2f mPosition;
	private boolean mVisible;
	private boolean mUsable;
	private boolean mOccupied;
	private Ball mBall;
	
	
	public GameBoardSlot(int id) {
		mArea = new RectF();
		mPosition = new Vector2f();
		mVisible = true;
		mUsable = true;
		mOccupied = false;
		mID = id;
	}
	
	
	public int getID() {
		return mID;
	}
	
	
	public void reset() {
		mOccupied = false;
		mBall = null;
	}
	
	
	public void setHorizontalNeighbours(GameBoardSlot left, GameBoardSlot right) {
		mLeft = left;
		mRight = right;
	}
	
	
	public void setAboveNeighbours(GameBoardSlot topLeft, GameBoardSlot topRight) {
		mTopLeft = topLeft;
		mTopRight = topRight;
	}
	
	
	public void setBelowNeighbours(GameBoardSlot bottomLeft, GameBoardSlot bottomRight) {
		mBottomLeft = bottomLeft;
		mBottomRight = bottomRight;
	}
	
	
	public RectF getArea() {
		return mArea;
	}
	
	
	/**
	 * Stores the rectangle and its centre. For example, x=10, y=20, width=40, height=40 gives the
	 * area 10..50 by 20..60 and the position (30,40).
	 */
	public void setArea(float x, float y, float width, float height) {
		mArea.left = x;
		mArea.top = y;
		mArea.right = mArea.left + width;
		mArea.bottom = mArea.top + height;
		mPosition.x = x + width*0.5f;
		mPosition.y = y + height*0.5f;
	}
	
	
	public void setVisible(boolean visible) {
		mVisible = visible;
	}
	

	public void setUsable(boolean usable) {
		mUsable = usable;
	}
	
	
	public boolean isVisible() {
		return mVisible;
	}

	
	public boolean isUsable() {
		return mUsable;
	}

	
	/**
	 * Unusable slots always report occupied, so countDropOpportunities never counts them as free.
	 */
	public boolean isOccupied() {
		return mOccupied || !mUsable;
	}


	public Vector2f getPosition() {
		return mPosition;
	}


	/**
	 * Leaves mOccupied set, so the slot stays blocked until setIsFree is called.
	 */
	public void releaseBall() {
		mBall = null;
	}


	public void assignBall(Ball ball) {
		mBall = ball;
		mOccupied = true;
	}


	public int countRecursiveBallsUpLeft() {
		return mTopLeft != null ? mTopLeft.countRecursiveBallsUp() : 0;
	}


	public int countRecursiveBallsUpRight() {
		return mTopRight != null ? mTopRight.countRecursiveBallsUp() : 0;
	}

	
	/**
	 * Counts this slot's ball plus, recursively, the balls reachable through the top-left and
	 * top-right links. Each branch stops at an empty slot or the board edge.
	 */
	public int countRecursiveBallsUp() {
		if(mBall == null)
			return 0;
		
		int count = 1;
		if(mTopLeft != null)
			count += mTopLeft.countRecursiveBallsUp();
		if(mTopRight != null)
			count += mTopRight.countRecursiveBallsUp();
		
		return count;
	}


	/**
	 * Returns 0, 1 or 2 depending on how many slots below are present, usable and not occupied.
	 */
	public int countDropOpportunities() {
		int count = 0;
		
		if(mBottomLeft != null && !mBottomLeft.isOccupied() )
				++count;
		
		if(mBottomRight != null && !mBottomRight.isOccupied() )
			++count;

		return count;
	}
	
	
	public void ballArrived() {
		
	}

	public void setIsFree() {
		mOccupied = false;
	}

	public Ball getBall() {
		return mBall;
	}


	/**
	 * Walks right, adding each ball that is combinable with compareTo. It stops at an unusable or
	 * empty slot, a non-matching ball, the edge, or when the list reaches the type's maximum
	 * length. The limit counts entries already in the list: with a maximum of 3 and one entry
	 * passed in, at most 2 are added. The other five direction methods follow the same rule along
	 * their own link.
	 */
	public void getCombinableChainRight(ArrayList<Ball> combinables, BallType compareTo) {
		if(!mUsable)
			return;
		
		if(mBall != null && mBall.isCombinableWith(compareTo)) {
			combinables.add(mBall);
			if(combinables.size() < compareTo.getMaxCombinationLength() && mRight != null)
				mRight.getCombinableChainRight(combinables, compareTo);
		}
	}
	
	
	public void getCombinableChainLeft(ArrayList<Ball> combinables, BallType compareTo) {
		if(!mUsable)
			return;
		
		if(mBall != null && mBall.isCombinableWith(compareTo)) {
			combinables.add(mBall);
			if(combinables.size() < compareTo.getMaxCombinationLength() && mLeft != null)
				mLeft.getCombinableChainLeft(combinables, compareTo);
		}
	}
	
	public void getCombinableChainUpRight(ArrayList<Ball> combinables, BallType compareTo) {
		if(!mUsable)
			return;
		
		if(mBall != null && mBall.isCombinableWith(compareTo)) {
			combinables.add(mBall);
			if(combinables.size() < compareTo.getMaxCombinationLength() && mTopRight != null)
				mTopRight.getCombinableChainUpRight(combinables, compareTo);
		}
	}
	
	public void getCombinableChainUpLeft(ArrayList<Ball> combinables, BallType compareTo) {
		if(!mUsable)
			return;
		
		if(mBall != null && mBall.isCombinableWith(compareTo)) {
			combinables.add(mBall);
			if(combinables.size() < compareTo.getMaxCombinationLength() && mTopLeft != null)
				mTopLeft.getCombinableChainUpLeft(combinables, compareTo);
		}
	}
	
	

	public void getCombinableChainDownRight(ArrayList<Ball> combinables, BallType compareTo) {
		if(!mUsable)
			return;
		
		if(mBall != null && mBall.isCombinableWith(compareTo)) {
			combinables.add(mBall);
			if(combinables.size() < compareTo.getMaxCombinationLength() && mBottomRight != null)
				mBottomRight.getCombinableChainDownRight(combinables, compareTo);
		}
	}
	
	public void getCombinableChainDownLeft(ArrayList<Ball> combinables, BallType compareTo) {
		if(!mUsable)
			return;
		
		if(mBall != null && mBall.isCombinableWith(compareTo)) {
			combinables.add(mBall);
			if(combinables.size() < compareTo.getMaxCombinationLength() && mBottomLeft != null)
				mBottomLeft.getCombinableChainDownLeft(combinables, compareTo);
		}
	}
}
