package com.rennolix.efw.ui;

/**
 * A component that can take the focus of its screen.
 */
public interface IFocusable {

	public boolean isSelected();

	/**
	 * May leave the component unselected; Screen checks isSelected afterwards before sending
	 * onSelected.
	 */
	public void setSelected(boolean selected);
}
