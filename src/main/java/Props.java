/*
 * Parses text settings: a flag is true only for "true" or "1", split cuts at every separator and
 * keeps empty pieces ("a,,b" gives "a", "", "b"), and parseInts reads a trimmed line of numbers.
 */
import java.util.Vector;

final class Props {
	public static boolean parseBool(String value) {
		return "true".equals(value) || "1".equals(value);
	}
	
	public static String[] split(String value, int separator) {
		Vector parts = new Vector();
		int from = 0;
		
		for(int at; (at = value.indexOf(separator, from)) >= 0; from = at + 1) {
			parts.addElement(value.substring(from, at));}
		
		parts.addElement(value.substring(from));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
	
	public static int[] parseInts(String line) {
		// Cells must be separated by exactly one space; two spaces leave an empty cell, which
		// Integer.parseInt rejects.
		String[] cells = split(line.trim(), ' ');
		int[] values = new int[cells.length];
		for(int i = 0; i < values.length; ++i) {
			values[i] = Integer.parseInt(cells[i]);}
		return values;
	}
}
