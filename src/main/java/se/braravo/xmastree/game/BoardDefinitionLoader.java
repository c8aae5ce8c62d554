/*
 * Reads a board layout from an asset file, line by line, into a BoardDefinition with one row per
 * line. Any exception while opening or reading makes load return null instead of a partial
 * definition.
 */
package se.braravo.xmastree.game;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BoardDefinitionLoader
{
	public static BoardDefinition load(Context context, String filename)
	{
		try
		{
			InputStream is = context.getAssets().open(filename);
			
			BufferedReader fs = new BufferedReader(new InputStreamReader(is));
			
			BoardDefinition def = new BoardDefinition();
			
			String line = fs.readLine();
			while(line != null)
			{
				parseLine(line, def);
				line = fs.readLine();
			}
			
			fs.close();
			return def;
		}
		catch(Exception ex)
		{
			
		}
		return null;
	}
	private static void parseLine(String line, BoardDefinition def)
	{
		// Cells are split on commas and trimmed, so "a, b ,c" gives three cells. By String.split
		// rules, trailing empty cells are dropped, and an empty line still adds a row holding a
		// single empty string.
		String[] split = line.split(",");
		for(int i = 0; i < split.length; ++i)
		{
			split[i] = split[i].trim();
		}
		def.addBlockRow(split);
	}
}
