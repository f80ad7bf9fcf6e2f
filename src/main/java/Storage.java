/*
 * Wraps record stores named "store" plus a number. Each call opens the store, does one thing and
 * closes it again. Failures are handled per call: reads give false or an empty array, while writes
 * and deletes are logged without an alert.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class Storage {
	private static String name(int store) {
		return new StringBuffer().append("store").append(store).toString();
	}
	
	public static boolean hasRecord(int store) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name(store), false);
			// A store that does not exist counts as having no record.
			boolean has = rs.getNumRecords() > 0;
			rs.closeRecordStore();
			return has;
		} catch(RecordStoreException e) {
			return false;
		}
	}
	
	// an unreadable record reads as empty, which its reader finds damaged
	public static byte[] readRecord(int store, int recordId) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name(store), false);
			byte[] data = rs.getRecord(recordId);
			rs.closeRecordStore();
			return data;
		} catch(RecordStoreException e) {
			return new byte[0];
		}
	}
	
	public static void writeRecord(int store, int recordId, byte[] data) {
		try {
			// The store is created if it is missing.
			RecordStore rs = RecordStore.openRecordStore(name(store), true);
			
			// When the store holds fewer records than recordId, the data is added as a new record;
			// otherwise record recordId is overwritten. Writing record 1 to an empty store adds
			// it.
			if(rs.getNumRecords() < recordId) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(recordId, data, 0, data.length);
			}
			
			rs.closeRecordStore();
		} catch(RecordStoreException e) {
			ErrorLog.report(e.toString(), false);
		}
	}
	
	public static void deleteRecord(int store) {
		try {
			RecordStore.deleteRecordStore(name(store));
		} catch(RecordStoreException e) {
			ErrorLog.report(e.toString(), false);
		}
	}
}
