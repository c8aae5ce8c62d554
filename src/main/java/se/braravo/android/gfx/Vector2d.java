/*
 * Double-precision 2D vector with length, normalization, scaling, dot product and a perpendicular.
 */
package se.braravo.android.gfx;

public class Vector2d {

	private double x;
	private double y;
	
	public Vector2d(double x, double y){
		this.x = x;
		this.y = y;
	}
	
	public Vector2d(int x, int y){
		this.x = x;
		this.y = y;
	}
	
	public double getX(){
		return x;
	}
	
	public double getY(){
		return y;
	}
	
	public double getLength(){
		double lengthSq = x * x + y * y;
		return lengthSq > 0.0 ? Math.sqrt(lengthSq) : lengthSq;
	}
	
	public void normalize(){
		double length = getLength();
		// Vectors shorter than 0.00001 stay unchanged, which avoids dividing by a near-zero
		// length.
		if(length > 0.00001){
			x /= length;
			y /= length;
		}
	}
	
	public void multiplyBy(double val){
		x *= val;
		y *= val;
	}
	
	public double dotProduct(Vector2d vec){
		return x * vec.x + y * vec.y;
	}
	
	/**
	 * (x, y) becomes (-y, x), so (1, 0) gives (0, 1): perpendicular and the same length.
	 */
	public Vector2d normalVector(){
		return new Vector2d(-y, x);
	}

}
