/*
 * Builds a hexagonal-style board of slots from a level definition and tracks how many ball slots
 * it has and how many hold balls. The private constructor allocates the slots and links each one
 * to its neighbours. The static create then marks slots visible or usable from the level's block
 * codes and records the drop zone. Later, the increase and decrease calls keep a clamped ball
 * count that isFull compares with the number of ball slots.
 */
package se.braravo.xmastree.game;

/**
 *
 * Grid of game slots, stored row by row.
 */
public class GameBoard {
	/*
	 * Slot ID=0 is in the upper left corner, slot ID = y*width + x.
	 */
	
	private int mSizeX;
	private int mSizeY;
	private GameBoardSlot[] mSlots;
	private int mDropZoneX;
	private int mDropZoneY;
	private int mNumBallSlots;
	private int mNumActiveBalls;
	
	/**
	 * Width comes from the definition and height from the number of block rows. A row shorter than
	 * the width leaves its trailing slots at their constructor defaults: visible and usable, but
	 * not counted as ball slots.
	 */
	public static GameBoard create(BoardDefinition levelBoard) {
		String[][] blocks = levelBoard.getBlocks();	
		int sizeX = levelBoard.getNumBlocksX();
		int sizeY = blocks.length;
		GameBoard gameBoard = new GameBoard(sizeX, sizeY);
		GameBoardSlot[] slots = gameBoard.getSlots();
		
		//  Apply level setting
		for(int y=0;y<sizeY;++y) {
			for(int x=0;x<sizeX;++x) {
				if(x < blocks[y].length) {
					String block = blocks[y][x];
					
					// Only "s" and "d" blocks count toward mNumBallSlots; "*" and any other code
					// hide the slot and make it unusable. With several "d" blocks the last one
					// sets the drop zone. With none, the drop zone stays at (0,0).
					if(block.equals("*")) {
						// Row-major index, for example x=3, y=2 on a width of 7 gives slot 17.
						int slot = y*sizeX + x;
						slots[slot].setVisible(false);
						slots[slot].setUsable(false);
					}
					else if(block.equals("s")) { // Ball slot
						int slot = y*sizeX + x;
						slots[slot].setVisible(true);
						slots[slot].setUsable(true);
						++gameBoard.mNumBallSlots;
					}
					else if(block.equals("d")) { // Drop position
						int slot = y*sizeX + x;
						slots[slot].setVisible(true);
						slots[slot].setUsable(true);
						gameBoard.setDropZone(x, y);
						++gameBoard.mNumBallSlots;
					}
					else {
						int slot = y*sizeX + x;
						slots[slot].setVisible(false);
						slots[slot].setUsable(false);
					}
				}
			}
		}
		
		return gameBoard;
	}
	

	private GameBoard(int x, int y) {
		mDropZoneX = 0;
		mDropZoneY = 0;
		mNumBallSlots = 0;
		mNumActiveBalls = 0;
		
		mSizeX = x;
		mSizeY = y;
		mSlots = new GameBoardSlot[x*y];
		
		// Allocate board content
		for(int i=0;i<mSlots.length;++i)
			mSlots[i] = new GameBoardSlot(i);
		
		// Set neighbours
		for(int row=0;row<mSizeY;++row) {
			for(int col=0;col<mSizeX;++col) {
				this.mSlots[row*mSizeX + col].setHorizontalNeighbours(getSlot(col-1, row), getSlot(col+1, row));
				
				// Even rows sit half a step to the right of odd rows. At (2,0) the slots below are
				// (2,1) and (3,1). At (2,1), an odd row, the slots above are (1,0) and (2,0), so
				// each link matches the link back.
				if((row%2)==0) {
					this.mSlots[row*mSizeX + col].setAboveNeighbours(getSlot(col, row-1), getSlot(col+1, row-1));
					this.mSlots[row*mSizeX + col].setBelowNeighbours(getSlot(col, row+1), getSlot(col+1, row+1));
				}
				else { // Odd rows use neighbours shifted one step to the left
					this.mSlots[row*mSizeX + col].setAboveNeighbours(getSlot(col-1, row-1), getSlot(col, row-1));
					this.mSlots[row*mSizeX + col].setBelowNeighbours(getSlot(col-1, row+1), getSlot(col, row+1));
				}				
			}
		}
	}
	
	
	/*
	 * Reset to initial state.
	 */
	public void reset() {
		for(int i=0;i<mSlots.length;++i)
			mSlots[i].reset();
		mNumActiveBalls = 0;
	}
	
	public GameBoardSlot getSlot(int x,int y) {
		if(x<0 ||y<0 || x>=mSizeX || y>=mSizeY)
			return null;
		
		return mSlots[y*mSizeX + x];
	}
	
	
	public GameBoardSlot[] getSlots() {
		return mSlots;
	}


	public int getWidth() {
		return mSizeX;
	}


	public int getHeight() {
		return mSizeY;
	}
	
	
	public void setDropZone(int gridPositionX, int gridPositionY) {
		mDropZoneX = gridPositionX;
		mDropZoneY = gridPositionY;
	}
	
	
	/**
	 * Falls back to slot 0 when the level defined no drop position.
	 */
	public GameBoardSlot getDropSlot() {
		return mSlots[mDropZoneY * mSizeX + mDropZoneX];
	}
	
	
	public int getNumBallSlots() {
		return mNumBallSlots;
	}
	
	/**
	 * Clamped so the count never exceeds the ball slots, so repeated calls cannot push isFull past
	 * equality.
	 */
	public void increaseNumBalls() {
		++mNumActiveBalls;
		
		if(mNumActiveBalls > mNumBallSlots)
			mNumActiveBalls = mNumBallSlots;
	}
	
	/**
	 * Clamped at zero, so extra decrements are absorbed.
	 */
	public void decreaseNumBalls() {
		--mNumActiveBalls;
		if(mNumActiveBalls < 0)
			mNumActiveBalls = 0;
	}
	
	
	/**
	 * True only when every counted ball slot holds a ball, as tracked by the increase and decrease
	 * calls rather than by scanning the slots.
	 */
	public boolean isFull() {
		return mNumActiveBalls == mNumBallSlots;
	}


	public GameBoardSlot getSlot(int index) {
		if(index < 0 || index >= mSlots.length)
			return null;
		
		return mSlots[index];
	} 
}
