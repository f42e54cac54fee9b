package com.rennolix.efw.manager;

/**
 * Base of the listeners that components and screens run on their events; every event does
 * nothing until a subclass says otherwise.
 */
public class ActionAdapter {

	public void actionPerformed() {
	}

	public void onSelected() {
	}

	public void onDeselected() {
	}

	public void onValueChange(String value) {
	}

	public void onShown() {
	}

	public void onClose() {
	}

	public void onAnimationTimeChange() {
	}

	/**
	 * This takes no action; an action is kept only by a subclass that overrides this.
	 */
	public void addAction(int event, Action action) {
	}
}
