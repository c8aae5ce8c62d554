/*
 * Holds a board layout as rows of cell strings, which may have different lengths. mNumBlocksX
 * records the widest row. createBoard passes this object to GameBoard.create.
 */
package se.braravo.xmastree.game;

public class BoardDefinition
{
	private String[][] mBlocks;
	private int mNumBlocksX;
	public BoardDefinition()
	{
		mBlocks = null;
		mNumBlocksX = 0;
	}
	public int getNumBlocksX()
	{
		return mNumBlocksX;
	}
	public String[][] getBlocks()
	{
		return mBlocks;
	}
	public void addBlockRow(String[] blocks)
	{
		// expand the blocks array
		if(mBlocks != null)
		{
			// The array grows by one row each time, and existing row arrays are shared rather than
			// copied.
			String[][] newBlocks = new String[mBlocks.length+1][];
			for(int i = 0; i < mBlocks.length; ++i)
				newBlocks[i] = mBlocks[i];
			mBlocks = newBlocks;
		}
		else
		{
			mBlocks = new String[1][];
		}
		
		// For example, rows of 3 and then 5 cells leave mNumBlocksX at 5; a shorter row later does
		// not reduce it.
		if(blocks.length > mNumBlocksX)
			mNumBlocksX = blocks.length;
		
		mBlocks[mBlocks.length-1] = blocks;
	}
	public GameBoard createBoard()
	{
		return GameBoard.create(this);
	}
}
