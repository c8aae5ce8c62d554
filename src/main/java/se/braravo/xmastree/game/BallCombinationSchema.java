/*
 * Maps a ball type and the number of balls combined to the type and level of the ball that
 * results; the type name never changes.
 */
package se.braravo.xmastree.game;

public class BallCombinationSchema
{
	public static BallGenerateInfo getCombinationResult(BallType ball, int numCombined)
	{
		BallGenerateInfo info = new BallGenerateInfo();
		info.level = 1;
		// For level 0, combining 3 gives level 2, 4 gives level 3, and any other count gives 1.
		// For level 1, 3 gives level 3 and any other count gives 2. For level 2, every count gives
		// 3.
		if(ball.getLevel() == 0)
		{
			if(numCombined == 3)
			{
				info.level = 2;
			}
			else if(numCombined == 4)
			{
				info.level = 3;
			}
		}
		else if(ball.getLevel() == 1)
		{
			info.level = 2;
			if(numCombined == 3)
			{
				info.level = 3;
			}
		}
		else if(ball.getLevel() == 2)
		{
			info.level = 3;
		}
		info.type = ball.getTypeName();
		return info;
	}
}
