/*
 * Extends RectF with helpers for area, overlap-ratio tests, intersection and keeping a fixed
 * center while resizing or moving.
 */
package se.braravo.android.gfx;

import android.graphics.Point;
import android.graphics.RectF;

public class RectFE extends RectF{
	
	public RectFE(){		
		super();		
	}
	
	public RectFE(RectFE rect){		
		super(rect);		
	}
	
	public RectFE(float left, float top, float right, float bottom){	
		super(left, top, right, bottom);		
	}
	
	public double calculateArea(){
		return this.width() * this.height();
	}
	
	/**
	 * Returns true when the rects overlap and the overlapped area is more than diff times the area
	 * of rect. Example: this (0,0,10,10) and rect (5,0,15,10) overlap by 50 out of 100, a ratio of
	 * 0.5, so diff 0.4 gives true and 0.5 gives false.
	 */
	public boolean intersects(RectFE rect, double diff){
		
		if(this.intersects(this, rect)){
			if(this.intersection(rect).calculateArea() / rect.calculateArea() > diff){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The result is a proper rect only when the two overlap. Otherwise right can end up left of
	 * left.
	 */
	public RectFE intersection(RectF rect){
		
		RectFE result = new RectFE();
		
		result.left = Math.max(left, rect.left);
    	result.top 	= Math.max(top, rect.top);
    	result.right = Math.min(right, rect.right);
    	result.bottom 	= Math.min(bottom, rect.bottom);  
		
		return result;
	}
	
	public RectFE copy(){	
		return new RectFE(this);	
	}
	
	/**
	 * Keeps the current center and takes width and height from size.
	 */
	public void setSize(Point size){
		float cx = this.centerX();
		float cy = this.centerY();
		this.left = cx - size.x / 2;
		this.right = cx + size.x / 2;
		this.top = cy - size.y / 2;
		this.bottom = cy + size.y / 2;
	}
	
	public void setCenter(float cx, float cy){
		final float halfWidth = this.width() / 2.0f;
		final float halfHeight = this.height() / 2.0f;
		
		this.left 	= cx - halfWidth;
		this.right 	= cx + halfWidth;
		this.top 	= cy - halfHeight;
		this.bottom = cy + halfHeight;
	}
}
