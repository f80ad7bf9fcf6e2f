/*
 * Fills Localization.texts from the current locale's text file, read as UTF-8, replacing any texts
 * loaded before. localeIndex has to point at a listed code first.
 */
import java.io.UnsupportedEncodingException;

final class LocaleLoader {
	// one line an entry: "614=text"
	public static void load() {
		try {
			String[] lines = Props.split(new String(Assets.load(new StringBuffer().append('/').append(Localization.CODES[Localization.localeIndex]).append(".txt").toString()), "UTF-8"), '\n');
			Localization.texts.clear();
			
			for(int i = 0; i < lines.length; ++i) {
				int at = lines[i].indexOf('=');
				// Lines with no '=' or starting with one are skipped. A key that is not a number
				// throws, and the value is trimmed, which also drops a carriage return.
				if(at > 0) Localization.texts.put(Integer.valueOf(lines[i].substring(0, at)), lines[i].substring(at + 1).trim());
			}
		} catch(UnsupportedEncodingException e) {
			throw new RuntimeException(e.toString());
		}
	}
}
