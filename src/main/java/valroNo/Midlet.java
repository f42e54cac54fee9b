/*
 * Starts the application: start reads the highest unlocked level from the saved "lastlevel"
 * setting, then creates the game canvas with 35 ms tick and paint durations and installs it.
 * pause, resume and destroy each set the text font to "space".
 */
package valroNo;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.text.TextWriter;

public class Midlet extends EMidlet {
	
	private MIDPCanvas canvas;
	public static int lastLevelValue = 1;

	public Midlet() {

	}

	public void start() {
		
		String lastLevel = this.getSettings().get("lastlevel");
		// A missing or non-numeric setting leaves lastLevelValue at its default of 1.
		try {
			lastLevelValue = Integer.parseInt(lastLevel);
		} catch (Exception e) {
		}
		
		canvas = new MIDPCanvas();
		canvas.setTickDuration(35);
		canvas.setPaintDuration(35); 
		setUserCanvas(canvas);
	}
	
	public void pause() {
		TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));
	}

	public void resume() {
		TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));

	}

	public void destroy() {
		TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));
	}
}
