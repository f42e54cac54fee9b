/*
 * Compile-time stand-in, not shipped: the main code is compiled to Java 8 class files against the
 * CLDC 1.1 / MIDP 2.0 API, which has no StringBuilder, and javac 8+ joins strings with one. Only
 * the members javac calls are declared; at run time the host's own class is used.
 */
package java.lang;

public final class StringBuilder {

	public StringBuilder() {
	}

	public StringBuilder(String text) {
	}

	public StringBuilder append(String text) {
		return this;
	}

	public StringBuilder append(Object object) {
		return this;
	}

	public StringBuilder append(int value) {
		return this;
	}

	public StringBuilder append(long value) {
		return this;
	}

	public StringBuilder append(char value) {
		return this;
	}

	public StringBuilder append(boolean value) {
		return this;
	}

	public StringBuilder append(float value) {
		return this;
	}

	public StringBuilder append(double value) {
		return this;
	}

	/**
	 * Null here; the JDK's toString gives the appended text.
	 */
	public String toString() {
		return null;
	}
}
