/*
 * Compile-time stand-in for the phone's JSR-135 (MMAPI) VideoControl, not shipped (the jar leaves
 * out javax/**): only the members VideoScreen calls are declared, and the phone supplies the real
 * control. MicroEmulator has no video player, so there VideoScreen closes at once.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

	public static final int USE_DIRECT_VIDEO = 1;

	public Object initDisplayMode(int mode, Object arg);

	public void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

	public void setVisible(boolean visible);
}
