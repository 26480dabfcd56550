/*
 * Stores each binding's settings bundle as a JSON file named by binding.key in the app files
 * directory, with a sibling "_old" file as backup. saveStorage renames the current file to the
 * backup before writing and deletes the backup only after a successful write, so a failed save
 * leaves the previous data readable. createStorage reads the primary file, then falls back to the
 * backup, then to an empty bundle. Every read and write locks on the binding object, so calls for
 * the same binding here do not overlap.
 */
package com.welrira.services.core;

import android.content.Context;

import com.welrira.io.IoUtils;
import com.welrira.model.storage.JsonStreamReader;
import com.welrira.model.storage.RouteWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.StringInterner;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileSettingsStorage implements SettingsManager.StorageProvider {
   private static final String TAG = "u";

   private static File primaryFile(Context context, ManagerBinding binding) {
      return new File(context.getFilesDir(), binding.key);
   }

   private static File backupFile(Context context, ManagerBinding binding) {
      return new File(context.getFilesDir(), binding.key + "_old");
   }

   @Override
   public final TypedBundle createStorage(Context context, ManagerBinding binding) {
      TypedBundle storage;
      File file = primaryFile(context, binding);

      storage = null;
      // A missing or unreadable primary file falls back to the backup.
      synchronized (binding) {
         try {
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            // closeQuietly in finally closes the buffered stream, and with it the file stream, on
            // both the success and the IOException paths.
            try {
               JsonStreamReader reader = new JsonStreamReader(bis, StringInterner.getInstance());
               storage = reader.read();
            } catch (IOException e) {
               // loadBackup locks the same binding again; Java monitors are reentrant, so the
               // nested lock does not block.
               storage = loadBackup(context, binding);
               return storage;
            } finally {
               IoUtils.closeQuietly(bis);
            }
         } catch (FileNotFoundException e) {
            return loadBackup(context, binding);
         }
      }
      return storage;
   }

   private static TypedBundle loadBackup(Context context, ManagerBinding binding) {
      File file;
      TypedBundle storage;
      
      file = backupFile(context, binding);
      storage = null;
      
      synchronized(binding) {
         try {
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            try {
               JsonStreamReader reader = new JsonStreamReader(bis, StringInterner.getInstance());
               storage = reader.read();
            } catch (IOException e) {
               storage = new TypedBundle();
            } finally {
               IoUtils.closeQuietly(bis);
            }
         } catch (FileNotFoundException e) {
            storage = new TypedBundle();
         }
      }
      return storage;
   }

   @Override
   public final boolean saveStorage(Context context, ManagerBinding binding, TypedBundle.BundleProvider storage) {
      File file = primaryFile(context, binding);
      File backupFile = backupFile(context, binding);

      synchronized(binding) {
         boolean hasBackup = false;

         // A missing or empty primary file is not rotated, so any existing _old file is kept, and
         // with hasBackup false it is not deleted after success.
         if (file.exists() && file.length() > 0L) {
            // If the rename fails, hasBackup stays false and the write still goes ahead over the
            // primary file.
            hasBackup = file.renameTo(backupFile);
         }

         FileOutputStream fos = null;
         boolean success = false;

         try {
            fos = new FileOutputStream(file);
            
            try {
               OutputStream os = new BufferedOutputStream(fos);
               RouteWriter writer = new RouteWriter(os);
               writer.write(storage.toBundle());
               writer.finish();
               // Closing the buffered stream flushes it and closes fos; success is set only after
               // that.
               os.close();
               success = true;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
               // After a write error the partial primary file is deleted, so the next
               // createStorage falls back to the backup made above.
               IoUtils.closeQuietly(fos);
               file.delete();
            }
         } catch (FileNotFoundException e) {
         }

         // The backup is removed only when the new file was fully written and a rotation took
         // place; otherwise it stays for recovery.
         if (success && hasBackup) {
            backupFile.delete();
         }

         return success;
      }
   }
}
