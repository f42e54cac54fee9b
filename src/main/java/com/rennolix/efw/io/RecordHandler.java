package com.rennolix.efw.io;

/** SKELETON: behaviour to be written. */
public class RecordHandler {
	private static final RecordHandler instance = new RecordHandler();
	public static RecordHandler getInstance() { return instance; }
	public void openRecordStore(String name) { }
	public void closeRecordStore() { }
	public KeyValuePair getRecord(String key) { return null; }
	public KeyValuePair[] getAllRecords() { return new KeyValuePair[0]; }
	public void saveRecord(KeyValuePair pair) { }
	public void saveRecords(KeyValuePair[] pairs) { }
}
