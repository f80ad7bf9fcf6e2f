/*
 * Holds the chosen locale and the loaded texts, and looks up a text by its id.
 */
import java.util.Hashtable;

final class Localization {
	static final String[] CODES = {"en", "fr", "it", "de", "es", "pt", "ptbr"};
	static boolean testMode;
	static boolean audioPaused;
	static int localeIndex = -1;
	// entry (low 16 bits of an id) to its text
	static Hashtable texts = new Hashtable();
	
	public static void setLocale(String code) {
		// An unlisted code leaves localeIndex at -1.
		localeIndex = -1;
		for(int i = 0; i < CODES.length; ++i) {
			if(CODES[i].equals(code)) localeIndex = i;}
	}
	
	public static String getText(int id) {
		// Test mode shows the id number instead of its text.
		if(testMode) return String.valueOf(id);
		String text = (String) texts.get(new Integer(id & 0xFFFF));
		// A missing entry gives an empty string.
		return text == null ? "" : text;
	}
}
