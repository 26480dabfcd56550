/*
 * Holds a login and password in memory and persists them to a primary and a backup file in the
 * app's files directory. Each record is a zero short, a presence flag and two length-prefixed
 * UTF-8 strings, padded to 1024 bytes. load first migrates any older-format file into both current
 * files. It then reads the primary, falls back to the backup, and clears the fields if neither
 * yields credentials.
 */
package com.welrira.services.core;

import android.content.Context;

import com.pellevio.io.IOUtil;
import com.welrira.io.IoUtils;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CredentialStore implements AuthProvider {
	private static final String TAG = "an";
	private final Context context;
	public String login;
	public String password;
    private final DefaultRegistry settings;

    public CredentialStore(final Context context) {
		this.context = context;
        this.settings = new DefaultRegistry(context);
	}

	@Override
	public final boolean hasCredentials() {
		return this.login != null && this.password != null;
	}

	/**
	 * Removes the SSO token only when fresh is true. The credentials are cleared and the cleared
	 * state persisted either way.
	 */
	public final void clearSession(final boolean fresh) {
		if (fresh)
			this.settings.remove(RegistryKeys.SSO_TOKEN);
		clearCredentials();
	}

	/**
	 * Clears the old pair first, also dropping the SSO token unless preserveSession is set, then
	 * stores and persists the new pair. If persisting fails, the token and the fields are cleared
	 * and false is returned.
	 */
	public final boolean saveCredentials(String login, String password, final boolean preserveSession) {
		this.clearSession(!preserveSession);
		this.login = login;
        this.password = password;
        {
            try {
                this.persist();
                return true;
            } catch (IOException e) {
            }
            this.clearSession(true);
            return false;
        }
	}

	/**
	 * Persist failures are swallowed, so memory is cleared even when the files still hold the old
	 * pair.
	 */
	public final void clearCredentials() {
		this.login = null;
		this.password = null;
		try {
			this.persist();
		} catch (IOException e) {
			/* ignored */
		}
	}
	
	/**
	 * Migrates the oldest format: a zero short, a flag and two short-length-prefixed UTF-8
	 * strings. Found credentials go to both current files and the legacy file is deleted. A false
	 * flag or any read or write failure returns false and keeps the file.
	 */
	private boolean loadFromLegacyFile() {
		boolean b = false;
		final File storageFile = this.getStorageFile("mp.reginfo");
		try {
			final DataInputStream dataInputStream = new DataInputStream(new FileInputStream(storageFile));
			(new Object[1])[0] = storageFile;
			try {
				if (dataInputStream.readShort() != 0)
					throw new IOException();
				if (dataInputStream.readBoolean()) {
					final String shortString = readShortString(dataInputStream);
					final String shortString2 = readShortString(dataInputStream);
					b = true;
					this.writeRegInfo("nx.reginfo", shortString, shortString2);
					this.writeRegInfo("nx.reginfo.bak", shortString, shortString2);
				}
			} finally {
				IoUtils.closeQuietly(dataInputStream);
			}
		}
		catch (IOException ex) {
			b = false;
		}
		if (b) {
			storageFile.delete();
		}
		return b;
	}
	
	/**
	 * Migrates a format whose first 14 bytes are skipped before the flag and strings. On success
	 * both current files are written, and both intermediate files are deleted whichever one was
	 * read.
	 */
	private boolean loadFromFile(final String s) {
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(this.getStorageFile(s));
			IOUtil.skipExactly(fileInputStream, 14);
			if (!IOUtil.readBoolean(fileInputStream)) {
				return false;
			}
			final String byteString = readByteString(fileInputStream);
			final String byteString2 = readByteString(fileInputStream);
			this.writeRegInfo("nx.reginfo", byteString, byteString2);
			this.writeRegInfo("nx.reginfo.bak", byteString, byteString2);
			this.getStorageFile("nx.reginfo.1.rsr").delete();
			this.getStorageFile("nx.reginfo.bak.1.rsr").delete();
			return true;
		}
		catch (IOException ex) {
			return false;
		}
		finally {
			IoUtils.closeQuietly(fileInputStream);
		}
	}
	
	private static String readShortString(final DataInputStream dataInputStream) throws IOException {
		final byte[] array = new byte[dataInputStream.readShort()];
		dataInputStream.readFully(array);
		return new String(array, "UTF-8");
	}
	
	/**
	 * Writes the primary, then the backup. If either write throws, the backup is written once
	 * more, and an exception from that retry reaches the caller.
	 */
	final void persist() throws IOException {
		try {
			final Object[] args = {this.primaryFileName(), this.backupFileName()};
			this.persistTo(this.primaryFileName());
			this.persistTo(this.backupFileName());
		}
		catch (IOException ex) {
			this.persistTo(this.backupFileName());
		}
	}
	
	private void persistTo(final String s) throws IOException {
		this.writeRegInfo(s, this.login, this.password);
	}
	
	/**
	 * Builds the record in memory before touching the file. The flag is true only when both
	 * strings are non-null. The encoded record must fit in the 1024-byte buffer.
	 */
	private void writeRegInfo(final String s, final String s2, final String s3) throws IOException {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			IOUtil.writeShort(byteArrayOutputStream, (short)0);
			if (s2 != null && s3 != null) {
				IOUtil.writeBoolean(byteArrayOutputStream, true);
				IOUtil.saveByteTable(s2.getBytes("UTF-8"), byteArrayOutputStream);
				IOUtil.saveByteTable(s3.getBytes("UTF-8"), byteArrayOutputStream);
			}
			else {
				IOUtil.writeBoolean(byteArrayOutputStream, false);
			}
			byteArrayOutputStream.close();
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		final byte[] byteArray = byteArrayOutputStream.toByteArray();
		final byte[] array = new byte[1024];
		System.arraycopy(byteArray, 0, array, 0, byteArray.length);
		final File storageFile = this.getStorageFile(s);
		OutputStream closeable = null;
		try {
			closeable = new FileOutputStream(storageFile);
			closeable.write(array);
			closeable.flush();
		}
		catch (Throwable ex) {
			if (closeable != null) {
				try {
					closeable.close();
				}
				catch (IOException ex2) {
					// On a failed close the file is deleted, so no half-written record is left
					// behind.
					storageFile.delete();
					throw ex2;
				}
			}
			throw ex;
		}
		try {
			closeable.close();
		}
		catch (IOException ex3) {
			storageFile.delete();
			throw ex3;
		}
		(new Object[1])[0] = s;
	}
	
	/**
	 * Reads the whole file, then parses it from memory, so the zero padding after the strings is
	 * ignored. It returns false for a nonzero leading short, a false flag or malformed content. It
	 * throws only when the file cannot be opened or read.
	 */
	private boolean readFile(final String s) throws IOException {
		(new Object[1])[0] = s;
		final FileInputStream fileInputStream = new FileInputStream(this.getStorageFile(s));
		byte[] buffer = null;
		try {
			buffer = IOUtil.readFully(fileInputStream);
		}
		finally {
			IoUtils.closeQuietly(fileInputStream);
		}
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
		try {
			final short short1;
			if ((short1 = IOUtil.readShort(byteArrayInputStream)) != 0) {
				(new Object[1])[0] = short1;
				return false;
			}
			if (IOUtil.readBoolean(byteArrayInputStream)) {
				this.login = readByteString(byteArrayInputStream);
				this.password = readByteString(byteArrayInputStream);
				return true;
			}
			return false;
		}
		catch (IOException ex) {
			return false;
		}
	}
	
	private File getStorageFile(final String s) {
		return new File(this.context.getFilesDir(), s);
	}
	
	private static String readByteString(final InputStream inputStream) throws IOException {
		return new String(IOUtil.readByteTable(inputStream), "UTF-8");
	}
	
	private void clearFields() {
		this.login = null;
		this.password = null;
	}
	
	public final void load() {
		if (!this.loadFromLegacyFile() && !this.loadFromFile("nx.reginfo.1.rsr")) {
			this.loadFromFile("nx.reginfo.bak.1.rsr");
		}
		final Object[] args = {this.primaryFileName(), this.backupFileName()};
		try {
			// A false result from the primary moves on to the backup. Any exception leads to one
			// more read of the backup below. The fields are cleared only when nothing loads.
			if (!this.readFile(this.primaryFileName()) && !this.readFile(this.backupFileName())) {
				this.clearFields();
			}
			return;
		}
		catch (IOException ex) {}
		try {
			if (!this.readFile(this.backupFileName())) {
				this.clearFields();
			}
		}
		catch (IOException ex2) {
			this.clearFields();
		}
	}
	
	/**
	 * Subclasses may rename these files. persist and the reads in load use these names, while both
	 * migration steps write the fixed names.
	 */
	protected String primaryFileName() {
		return "nx.reginfo";
	}
	
	protected String backupFileName() {
		return "nx.reginfo.bak";
	}
}
