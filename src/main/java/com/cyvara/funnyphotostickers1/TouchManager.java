/*
 * Keeps, for each finger still down, its position at this event and at the one before, so gesture
 * code can read drags, pinches and turns as differences. update must run once per event before the
 * getters. The three arrays run in parallel by place, and null marks an empty place.
 */
package com.cyvara.funnyphotostickers1;

import android.view.MotionEvent;

/**
 * Tracks up to maxPoints pointers of the events handed to update. Pointer i is the i-th finger
 * still down; a finger that lifts no longer counts, and the ones after it move up one place.
 */
public class TouchManager {
	private final Vector2D[] points;
	private final Vector2D[] previousPoints;
	private final int[] pointerIds;

	public TouchManager(int maxPoints) {
		points = new Vector2D[maxPoints];
		previousPoints = new Vector2D[maxPoints];
		pointerIds = new int[maxPoints];
	}

	/**
	 * A place whose finger was not there at the previous event takes its current position as its
	 * previous one too, so that a finger going down or another lifting makes no jump.
	 */
	public void update(MotionEvent event) {
		int action = event.getActionMasked();
		// A lift event still lists the lifting pointer, so that pointer is skipped. After the last
		// ACTION_UP every place is null.
		int lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
				? event.getActionIndex() : -1;
		int place = 0;
		for (int i = 0; i < event.getPointerCount() && place < points.length; i++) {
			if (i == lifted) {
				continue;
			}
			Vector2D point = new Vector2D().set(event.getX(i), event.getY(i));
			// Example: fingers 0 and 1 hold places 0 and 1. When finger 0 lifts, finger 1 takes
			// place 0, whose stored id is 0, so its previous point is its current one and
			// moveDelta(0) is zero.
			boolean wasDown = points[place] != null && pointerIds[place] == event.getPointerId(i);
			previousPoints[place] = wasDown ? points[place] : point;
			points[place] = point;
			pointerIds[place] = event.getPointerId(i);
			place++;
		}
		for (; place < points.length; place++) {
			points[place] = null;
			previousPoints[place] = null;
		}
	}

	public int getPressCount() {
		int count = 0;
		for (Vector2D point : points) {
			if (point != null) {
				count++;
			}
		}
		return count;
	}

	public Vector2D getPoint(int index) {
		return points[index];
	}

	public Vector2D getPreviousPoint(int index) {
		return previousPoints[index];
	}

	/** Pointer index now less at the previous event. */
	public Vector2D moveDelta(int index) {
		return difference(previousPoints[index], points[index]);
	}

	/** Point b less point a. */
	public Vector2D getVector(int a, int b) {
		return difference(points[a], points[b]);
	}

	public Vector2D getPreviousVector(int a, int b) {
		return difference(previousPoints[a], previousPoints[b]);
	}

	private static Vector2D difference(Vector2D from, Vector2D to) {
		return new Vector2D().set(to.getX() - from.getX(), to.getY() - from.getY());
	}
}
