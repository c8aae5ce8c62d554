/*
 * Cuts a sprite sheet into a grid of equally sized frames, stores them row by row, and looks them
 * up by column and row or by flat index. The sheet is expected to have a 1-pixel separator before
 * each cell and after the last, so a cell spans (sheet size - count - 1) / count pixels. The
 * factory methods extract frames at the cell size, at a scale factor, or at a given width and
 * height. A null bitmap leaves the matrix with zero counts and no images.
 */
package se.braravo.android.gfx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ImageMatrix{

	private Vector<Bitmap> 	mImages;
	/**
	 * Columns in x and rows in y. The x count is the row stride for index lookups.
	 */
	private Point 			mImageCount;
	/**
	 * Size of one frame after extraction, or of the last image added.
	 */
	private Point 			mImageSize;
	
	public ImageMatrix(int xCount, int yCount){
		mImages 	= new Vector<Bitmap>();
		mImageCount = new Point(0,0);
		mImageSize 	= new Point(0,0);
		
		mImageCount.set(xCount, yCount);
	}
	
	public static ImageMatrix fromBitmap(Bitmap bitmap, int xCount, int yCount){
		
		ImageMatrix result = new ImageMatrix(xCount, yCount);
		result.extractImages(bitmap);
		
		return result;
	}
	
	public static ImageMatrix fromBitmap(Bitmap bitmap, int xCount, int yCount, float factor){
		
		ImageMatrix result = new ImageMatrix(xCount, yCount);
		result.extractImages(bitmap, factor);
		
		return result;
	}
	
	public static ImageMatrix fromBitmap(Bitmap bitmap, int xCount, int yCount, int width, int height){
		
		ImageMatrix result = new ImageMatrix(xCount, yCount);
		result.extractImages(bitmap, width, height);
		
		return result;
	}
	
	public static ImageMatrix fromStream(InputStream bitmapStream, int xCount, int yCount){
		
		ImageMatrix result = new ImageMatrix(xCount, yCount);
		Bitmap bitmap = null;
		try{
			bitmap = BitmapFactory.decodeStream(bitmapStream);
			// An undecodable stream, or an IOException when closing, leaves the bitmap null and
			// the matrix empty.
			bitmapStream.close();
		}catch(IOException e){
			bitmap = null;
		}
		
		if(bitmap != null){
			result.extractImages(bitmap);
			bitmap.recycle();
		}
		
		return result;
	}
	
	protected void extractImages(Bitmap bitmap, int width, int height){
				
		if(bitmap != null){
			
			Point superImageSize = new Point();
			
			// Example: a sheet 101 pixels wide with 4 columns gives (101 - 4 - 1) / 4 = 24, since
			// 4 cells of 24 plus 5 separators make 101. Integer division drops any leftover
			// pixels.
			superImageSize.x = (bitmap.getWidth() - mImageCount.x - 1) / mImageCount.x;
			superImageSize.y = (bitmap.getHeight() - mImageCount.y - 1) / mImageCount.y;	

			mImageSize.set(width, height);
			
			Rect rect = new Rect(0, 0, width, height);
			
			// sx and sy start at 1 to skip the leading separator, and each step of cell size plus
			// 1 skips the next separator.
			int sy = 1;
			for(int y = 0; y < mImageCount.y; y++){
					
				int sx = 1;
				for(int x = 0; x < mImageCount.x; x++){
					
					// Each cell is drawn scaled into a new bitmap of the requested size, so frame
					// proportions can differ from the sheet cells.
					Bitmap image = Bitmap.createBitmap(width, height, bitmap.getConfig());
					
					Canvas canvas = new Canvas(image);
					canvas.drawBitmap(bitmap, 		new Rect(sx, sy, (superImageSize.x + sx), (superImageSize.y + sy)), 
											rect,	null);
					mImages.add(image);										
					sx += superImageSize.x + 1;
				}			
				sy += superImageSize.y + 1;
			}
			
		}else{
			mImageCount.set(0, 0);
		}
	}
	
	protected void extractImages(Bitmap bitmap, float factor){
		
		if(bitmap != null){
																								
			Point superImageSize = new Point();
			
			superImageSize.x = (bitmap.getWidth() - mImageCount.x - 1) / mImageCount.x;
			superImageSize.y = (bitmap.getHeight() - mImageCount.y - 1) / mImageCount.y;
			
			// Example: a 24x24 cell with factor 1.5 gives 36x36 frames, and the cast truncates any
			// fraction.
			int width = (int)(superImageSize.x * factor);
			int height = (int)(superImageSize.y * factor);
			mImageSize.set(width, height);
			
			Rect rect = new Rect(0, 0, width, height);
			
			int sy = 1;
			for(int y = 0; y < mImageCount.y; y++){
					
				int sx = 1;
				for(int x = 0; x < mImageCount.x; x++){
					
					Bitmap image = Bitmap.createBitmap(width, height, bitmap.getConfig());
					
					Canvas canvas = new Canvas(image);
					canvas.drawBitmap(bitmap, 		new Rect(sx, sy, (superImageSize.x + sx), (superImageSize.y + sy)), 
											rect,	null);
					mImages.add(image);										
					sx += superImageSize.x + 1;
				}			
				sy += superImageSize.y + 1;
			}
			
		}else{
			mImageCount.set(0, 0);
		}
	}
	
	protected void extractImages(Bitmap bitmap){
		
		if(bitmap != null){		
			
			Point superImageSize = new Point();
			
			superImageSize.x = (bitmap.getWidth() - mImageCount.x - 1) / mImageCount.x;
			superImageSize.y = (bitmap.getHeight() - mImageCount.y - 1) / mImageCount.y;
			
			mImageSize = new Point();
			mImageSize.set(superImageSize.x, superImageSize.y);
			
			int sy = 1;
			for(int y = 0; y < mImageCount.y; y++){
					
				int sx = 1;
				for(int x = 0; x < mImageCount.x; x++){
					// Frames are subsets of the sheet at the cell's own size, with no scaling.
					Bitmap image = Bitmap.createBitmap(bitmap, sx, sy, superImageSize.x, superImageSize.y);
					mImages.add(image);										
					sx += superImageSize.x + 1;
				}			
				sy += superImageSize.y + 1;
			}
			
		}else{
			mImageCount.set(0, 0);
		}
	}
	
	public Bitmap getImage(int xIdx, int yIdx){
		
		// Row-major index: with 4 columns, (2, 1) maps to 1 * 4 + 2 = 6. An index out of range
		// returns null, but an x past the column count lands on a later row.
		int idx = yIdx * mImageCount.x + xIdx;
		if(idx >= 0 && idx < mImages.size()){
			return mImages.get(idx);
		}else{
			return null;
		}
	}
	
	public Bitmap getImage(int idx){
	
		if(idx >= 0 && idx < mImages.size()){
			return mImages.get(idx);
		}else{
			return null;
		}
	}
	
	public void putImage(Bitmap image, int xIdx, int yIdx){
		
		int idx = yIdx * mImageCount.x + xIdx;
		// Only an existing slot is replaced, so the vector never grows here.
		if(image!=null && 
			idx >= 0 && idx < mImages.size()){
			mImages.set(idx, image);
		}
	}
	
	public void putImage(Bitmap image, int idx){
		
		if(image!=null && 
			idx >= 0 && idx < mImages.size()){				
			mImages.set(idx, image);
		}
	}
	
	public void addImage(Bitmap image){
		
		// Adding stops at columns times rows images. mImageSize takes each added image's size, so
		// with mixed sizes it holds the last one's.
		if(mImages.size() < mImageCount.x * mImageCount.y){
			mImages.add(image);
			mImageSize.set(image.getWidth(), image.getHeight());
		}
	}
	
	public Point getImageSize(){
		return mImageSize;
	}
	
	public Point getImageCount(){
		return mImageCount;
	}
	
	public int getImageCountX(){
		return mImageCount.x;
	}
	
	public int getImageCountY(){
		return mImageCount.y;
	}

	public int getNumImages(){
		return mImages.size();
	}
	
}
