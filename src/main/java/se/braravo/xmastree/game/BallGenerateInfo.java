/*
 * Holds the type name and level that BallCombinationSchema gives back for a combination.
 */
package se.braravo.xmastree.game;

public class BallGenerateInfo
{
	public String type;
	public int level;
}
