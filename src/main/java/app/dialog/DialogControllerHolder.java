/*
 * Gives process-wide static access to one shared DialogController.
 */
package app.dialog;

public class DialogControllerHolder
{
	private static DialogController controller;

	public static DialogController getController()
	{
		return controller;
	}
}
