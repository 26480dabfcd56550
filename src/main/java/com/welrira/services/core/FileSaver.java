package com.welrira.services.core;

import com.welrira.io.IoUtils;
import com.welrira.net.protocol.objects.NamedBlob;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileSaver {
    private static final String tag = "af";

    /**
     * Creates a new file in the given directory with the provided name and blob data.
     * @param blob Blob that will be saved
     * @param directory Directory where new file will be created
     * @return True if there was no exception when saving, false otherwise.
     * @throws java.io.FileNotFoundException if the file cannot be opened for writing.
     */
    public static boolean writeFile(NamedBlob blob, File directory) throws FileNotFoundException {
        // With a null directory the name alone is used, relative to the working directory. The
        // containment check compares against that same directory.
        final File file = new File(directory, blob.name);
        try {
            if (!isWithinDirectory(directory, file)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    	
        // A failure to open the file propagates as FileNotFoundException rather than returning
        // false.
        final FileOutputStream binary = new FileOutputStream(file);
        try {
            final FileChannel channel = binary.getChannel();
            try {
                channel.write(ByteBuffer.wrap(blob.data));
                // Content and metadata are forced to storage before success is reported.
                channel.force(true);
            } catch (IOException e) {
                // A failed write deletes the partial file.
                file.delete();
                return false;
            } finally {
                channel.close();
            }
        } catch (IOException e) {
            // Ignore exceptions when closing channel.
            return false;
        } finally {
            IoUtils.closeQuietly(binary);
        }
        
        return true;
    }

    /**
     * Canonical paths resolve ".." and links, so a name like "../x" is rejected. The trailing
     * separator stops "/a/dir2" from passing as inside "/a/dir".
     */
    private static boolean isWithinDirectory(File directory, File file) throws IOException {
        final String base = (directory != null ? directory : new File("")).getCanonicalPath();
        final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }
}
