/*
 * Mutable single-precision 2D vector with public fields that is serializable and does its
 * arithmetic and reflection in place.
 */
package se.braravo.android.gfx;

import java.io.Serializable;

public class Vector2f implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public float x;
	public float y;
	
	public Vector2f(float x, float y){
		this.x = x;
		this.y = y;
	}
	
	public Vector2f(int x, int y){
		this.x = x;
		this.y = y;
	}
	
	public Vector2f(){
		this.x = 0.0f;
		this.y = 0.0f;
	}
	
	public void set(float x, float y){
		this.x = x;
		this.y = y;
	}
	
	public void set(Vector2f vec){
		this.x = vec.x;
		this.y = vec.y;
	}
	
	public void add(Vector2f vec){
		this.x = x + vec.x;
		this.y = y + vec.y;
	}
	
	public float getLength(){
		float lengthSq = x * x + y * y;
		// A zero vector returns 0 without calling sqrt.
		return lengthSq > 0.0f ? (float)Math.sqrt(lengthSq) : lengthSq;
	}
	
	public void normalize(){
		float length = getLength();
		// Any nonzero length is divided through, while a zero vector stays zero.
		if(length > 0.0f){
			x /= length;
			y /= length;
		}
	}
	
	public void multiplyBy(float val){
		x *= val;
		y *= val;
	}
	
	public float dotProduct(Vector2f vec){
		return x * vec.x + y * vec.y;
	}
	
	public Vector2f normalVector(){
		return new Vector2f(-y, x);
	}

	public void negate(){
		x = -x;
		y = -y;
	}
	
	/**
	 * Computes v - 2(v·n)n, which mirrors v only when normal has unit length. Example: v (3, -4)
	 * with n (0, 1) gives dot -8 and the result (3, 4).
	 */
	public void reflectAround(Vector2f normal){
		
		float dot = 2.0f * (x * normal.x + y * normal.y);
		
		x = x - normal.x * dot;
		y = y - normal.y * dot;
		
	}
}
