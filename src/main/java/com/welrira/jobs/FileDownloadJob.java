/*
 * For each manifest entry, sends a GET to its URL, saves the body under an unused file name in the
 * target directory, and hashes the bytes as they are written. Entries whose hash matches get full
 * metadata; the others keep their file but have no type or hash and a length of -1. Any network,
 * SSL or digest failure aborts the whole batch with an exception, and files saved earlier stay on
 * disk. One copy buffer is shared by all entries of a job.
 */
package com.welrira.jobs;

import android.support.annotation.Nullable;

import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.JobException;
import com.welrira.net.protocol.objects.EulaUrl;
import com.welrira.net.protocol.objects.EulaUrlList;
import com.welrira.resources.AppResources.StringResources;
import com.welrira.utils.FormatUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLException;

/**
 * Downloads the files listed in the manifest into the given directory
 * and checks their SHA-1 hashes.
 */
public final class FileDownloadJob extends Job<FileDownloadJob.DownloadedFile[]> {


  /**
   * Result for one manifest entry, stored at the same index as that entry.
   */
  public static final class DownloadedFile {

    @Nullable
    public final File file;

    @Nullable
    public final String contentType;

    public final long length;

    @Nullable
    public final String sha1;


    public DownloadedFile(@Nullable File file, String contentType, long length, String sha1) {
      this.file = file;
      this.contentType = contentType;
      this.length = length;
      this.sha1 = sha1;
    }


    /**
     * Used when the digest is missing or does not match: the file is kept, but contentType and
     * sha1 are null and length is -1.
     */
    public DownloadedFile(@Nullable File file) {
      this.file = file;
      this.contentType = null;
      this.length = -1;
      this.sha1 = null;
    }
  }


  /**
   * 100 KiB copy buffer, reused for every download of this job.
   */
  private final byte[] buffer = new byte[100 * 1024];


  private File directory;


  private EulaUrlList manifest;


  private String cacheKey;


  @Override
  public final DownloadedFile[] execute() throws JobException {
    return downloadAll();
  }


  public FileDownloadJob(EulaUrlList manifest, String cacheKey, File directory) {
    this.directory = directory;
    // The result of mkdirs is ignored, so a directory that could not be created shows up only when
    // a file fails to open.
    this.directory.mkdirs();
    this.manifest = manifest;
    this.cacheKey = cacheKey;
  }


  private DownloadedFile[] downloadAll() throws JobException {
    // The array is sized to the manifest so that results stay index-aligned with its entries.
    DownloadedFile[] files = new DownloadedFile[manifest.elements.length];

    for (int i = 0; i < manifest.elements.length; ++i) {
      EulaUrl entry = manifest.elements[i];

      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(entry.url).openConnection();
        connection.setRequestMethod("GET");
        connection.connect();

        // Any status other than 200 fails the whole job.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
          throw new ConnectionException();
        }

        String contentType = connection.getContentType();

        File file = uniqueFile(entry);
        // Rejects names such as ../x that resolve outside the directory; the IOException is turned
        // into a ConnectionException below.
        if (!isInsideDirectory(file)) {
          throw new IOException("File name outside of download directory: " + entry.filename);
        }
        ContentDigest contentDigest = copyAndDigest(connection.getInputStream(), openOutput(file));
        // A null digest means the output could not be opened or a write failed.
        String digest = contentDigest != null ? contentDigest.hash : null;
        connection.disconnect();

        // Compared as text with the manifest hash; copyAndDigest shows the format.
        if (digest != null && digest.equals(entry.hash)) {
          files[i] = new DownloadedFile(file, contentType, contentDigest.length, digest);
        }
        else {
          files[i] = new DownloadedFile(file);
        }
      }
      catch (SSLException e) {
        e.printStackTrace();
        throw new JobException(StringResources.ssl_error);
      }
      catch (IOException e) {
        e.printStackTrace();
        throw new ConnectionException();
      }
      catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
        throw new JobException(StringResources.eula_error);
      }
    }

    return files;
  }


  private File uniqueFile(EulaUrl entry) {
    File file = new File(directory, entry.filename);

    // Tries the plain name, then names with 1, 2, and so on inserted by FormatUtils until a name
    // does not exist, so earlier files are not overwritten.
    for (int i = 1; file.exists(); ++i) {
      file = new File(directory, FormatUtils.insertBeforeLastSegment(entry.filename, Integer.toString(i)));
    }

    return file;
  }


  private boolean isInsideDirectory(File file) throws IOException {
    String base = directory.getCanonicalPath();
    // The trailing separator stops a sibling such as /data/dl2 from counting as inside /data/dl.
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }


  @Nullable
  private OutputStream openOutput(File file) {
    try {
      return new FileOutputStream(file);
    }
    catch (FileNotFoundException e) {
      getClass().getSimpleName();
      return null;
    }
  }


  @Nullable
  private ContentDigest copyAndDigest(InputStream input, @Nullable OutputStream output) throws IOException, NoSuchAlgorithmException {
    // With no output stream, nothing is read and no digest is returned.
    if (output == null) {
      return null;
    }

    MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");

    long length = 0;
    int read;
    while ((read = input.read(buffer)) >= 0) {
      length += read;
      try {
        output.write(buffer, 0, read);
      }
      catch (IOException e) {
        // A failed write gives null, so the entry is kept without metadata.
        return null;
      }
      messageDigest.update(buffer, 0, read);
    }

    output.flush();
    output.close();
    input.close();

    // The hash is the digest read as an unsigned BigInteger and written in lowercase base 16
    // without leading zeros; length counts every byte read.
    return new ContentDigest(new BigInteger(1, messageDigest.digest()).toString(16), length);
  }


  private final class ContentDigest {

    String hash;
    long length;


    public ContentDigest(String hash, long length) {
      this.hash = hash;
      this.length = length;
    }
  }
}
