package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps one string per key, as the first record of the record store named by the key.
 */
public final class PreferenceStore {

	/**
	 * @return the stored string, or "" if there is none.
	 */
	public static String read(String key) {
		byte[] data = BackgroundLayer.readRecord(key);
		// Uses the platform's default encoding, the same one getBytes uses in write.
		return data == null ? "" : new String(data);
	}

	public static void write(String key, String value) {
		RecordStore recordStore = null;
		byte[] data = value.getBytes();

		try {
			// true creates the store on the first write for a key.
			recordStore = RecordStore.openRecordStore(key, true);

			// Overwrites an existing record in place, so the store keeps a single one.
			if (recordStore.getNumRecords() > 0) {
				RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
				int recordId = re.nextRecordId();
				re.destroy();
				recordStore.setRecord(recordId, data, 0, data.length);
			} else {
				recordStore.addRecord(data, 0, data.length);
			}
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException e) {}
			}
		}
	}
}
