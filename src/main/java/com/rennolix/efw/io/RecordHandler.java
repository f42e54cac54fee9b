package com.rennolix.efw.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps key/value pairs in one record store, one record per key: each record holds the key and
 * then the value, both written with writeUTF. Saving a key that already has a record replaces
 * that record. Only one store is open at a time; while none is open (no store name, or the store
 * could not be opened) nothing is read or saved.
 */
public class RecordHandler {

	private static final RecordHandler instance = new RecordHandler();

	private RecordStore store;

	private RecordHandler() {
	}

	public static RecordHandler getInstance() {
		return instance;
	}

	/**
	 * Creates the store when it does not exist yet. A null name (no config read) opens nothing.
	 */
	public void openRecordStore(String name) {
		// The store open before is closed first, so at most one is held; a failed open leaves none
		// open.
		closeRecordStore();
		if (name == null) {
			return;
		}
		try {
			// On any RecordStoreException the store stays null, and every later read and save then
			// does nothing.
			store = RecordStore.openRecordStore(name, true);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public void closeRecordStore() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			store = null;
		}
	}

	/**
	 * Null when no record holds the key.
	 */
	public KeyValuePair getRecord(String key) {
		int id = findRecordId(key);
		if (id < 0) {
			return null;
		}
		try {
			// Any failure while reading counts as no record.
			return decode(store.getRecord(id));
		} catch (Exception e) {
			return null;
		}
	}

	public KeyValuePair[] getAllRecords() {
		Vector pairs = new Vector();
		if (store != null) {
			try {
				RecordEnumeration records = store.enumerateRecords(null, null, false);
				while (records.hasNextElement()) {
					// A record that cannot be decoded ends the listing; the pairs read before it
					// are still returned.
					pairs.addElement(decode(records.nextRecord()));
				}
				records.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		KeyValuePair[] result = new KeyValuePair[pairs.size()];
		pairs.copyInto(result);
		return result;
	}

	public void saveRecord(KeyValuePair pair) {
		if (store == null) {
			return;
		}
		try {
			byte[] data = encode(pair);
			// The lookup decodes every record, so each save costs one full scan of the store.
			int id = findRecordId(pair.getKey());
			if (id < 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(id, data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveRecords(KeyValuePair[] pairs) {
		for (int i = 0; i < pairs.length; i++) {
			saveRecord(pairs[i]);
		}
	}

	/**
	 * The id of the record that holds the key, or -1.
	 */
	private int findRecordId(String key) {
		if (store == null) {
			return -1;
		}
		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			try {
				while (records.hasNextElement()) {
					int id = records.nextRecordId();
					// The first record holding the key wins. Because saves replace that record, a
					// key should never gain a second one.
					if (decode(store.getRecord(id)).getKey().equals(key)) {
						return id;
					}
				}
			} finally {
				records.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	private static byte[] encode(KeyValuePair pair) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(pair.getKey());
		out.writeUTF(pair.getValue());
		// writeUTF limits each string to 65535 bytes of modified UTF-8; a longer one throws, and
		// the save is skipped.
		out.close();
		return bytes.toByteArray();
	}

	private static KeyValuePair decode(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		String key = in.readUTF();
		String value = in.readUTF();
		in.close();
		return new KeyValuePair(key, value);
	}
}
