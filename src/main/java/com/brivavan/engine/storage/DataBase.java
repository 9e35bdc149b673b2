package com.brivavan.engine.storage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A named record file in external storage. What SubSys.save writes is buffered here and commit()
 * writes it to the file; open() gives the record back for SubSys.load.
 */
public class DataBase extends DataOutputStream {

	private final String name;

	/**
	 * @param name the record's path under the external storage root, as "towerdefense/powerofmagic/shop"
	 */
	public DataBase(String name) {
		super(new ByteArrayOutputStream());
		this.name = name;
	}

	/**
	 * Writes what was buffered to the record file, making its folders first.
	 */
	public void commit() throws IOException {
		flush();
		File file = file(name);
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			((ByteArrayOutputStream) out).writeTo(fos);
		} finally {
			fos.close();
		}
	}

	/**
	 * The record for SubSys.load, or null when there is none.
	 */
	public static DataInputStream open(String name) throws IOException {
		File file = file(name);
		if (!file.isFile())
			return null;
		return new DataInputStream(new FileInputStream(file));
	}

	/**
	 * Android's external storage where Android is there, else the user's home (as libgdx's desktop
	 * external files).
	 */
	private static File file(String name) {
		File root;
		try {
			root = android.os.Environment.getExternalStorageDirectory();
		} catch (NoClassDefFoundError e) {
			root = new File(System.getProperty("user.home"));
		}
		return new File(root, name);
	}
}
