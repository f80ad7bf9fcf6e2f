/*
 * Stores the best score as a single int in a data stream, or parses it from a string.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class SettingsIO {
	static int bestScore;
	
	public static void readSettings(DataInputStream in) throws IOException {
		bestScore = in.readInt();
	}
	
	public static void writeSettings(DataOutputStream out) throws IOException {
		out.writeInt(bestScore);
	}
	
	public static void parseSettings(String settings) {
		// A null string gives 0; a string that is not a number throws NumberFormatException.
		bestScore = settings == null ? 0 : Integer.parseInt(settings);
	}
}
