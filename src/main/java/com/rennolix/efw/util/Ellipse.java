package com.rennolix.efw.util;

/**
 * An ellipse on the screen: its centre, the semi-axes a (along its own x axis) and b, and the
 * angle in degrees by which it is turned. Angles count anticlockwise as seen on the screen, 0 being
 * the end of the a axis (on an unturned ellipse, to the right of the centre) and 90 the end of the
 * b axis (above it).
 */
public class Ellipse {

	private int x;
	private int y;
	private int a;
	private int b;
	private int angle;

	public void setAB(int a, int b) {
		this.a = a;
		this.b = b;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The point at the given angle of the ellipse, as {x, y} screen coordinates.
	 */
	public int[] getPoint(int degrees) {
		double t = Math.toRadians(degrees);
		double turn = Math.toRadians(angle);
		double px = a * Math.cos(t);
		double py = b * Math.sin(t);
		// This turns the point anticlockwise by angle. With a 10, b 5 and angle 90, degree 0 gives
		// sx 0 and sy 10: the point 10 pixels above the centre.
		double sx = px * Math.cos(turn) - py * Math.sin(turn);
		double sy = px * Math.sin(turn) + py * Math.cos(turn);
		// screen y grows downwards
		return new int[] { x + round(sx), y - round(sy) };
	}

	private static int round(double value) {
		// Halves round upwards: -2.5 gives -2 and 2.5 gives 3, where a cast would give -2 and 2.
		return (int) Math.floor(value + 0.5);
	}
}
