/*
 * Float point or vector; set and add change it in place and return this, so calls chain.
 */
package com.cyvara.funnyphotostickers1;

/** A mutable point or vector in the plane, in floats. */
public class Vector2D {
	private float x;
	private float y;

	public Vector2D() {
	}

	public Vector2D set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** Adds other to this vector in place. */
	public Vector2D add(Vector2D other) {
		x += other.x;
		y += other.y;
		return this;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * The signed angle in radians from a's direction to b's, within -π..π. Example: a along the x
	 * axis and b along the y axis give π/2.
	 */
	public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
		double angle = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);
		// Two atan2 results differ by up to 2π either way, so one wrap is enough. With a at 170°
		// and b at -170°, the raw -340° folds to 20°.
		if (angle > Math.PI) {
			angle -= 2 * Math.PI;
		} else if (angle < -Math.PI) {
			angle += 2 * Math.PI;
		}
		return (float) angle;
	}
}
