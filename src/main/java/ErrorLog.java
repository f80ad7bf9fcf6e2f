/*
 * Prints an error and, when asked, also shows it in an alert that stays until the user dismisses
 * it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class ErrorLog {
	public static void report(String message, boolean show) {
		System.out.println(message);
		
		if(show) {
			Alert alert = new Alert("Error", message, null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			GameEngine.display.setCurrent(alert);
		}
	}
}
