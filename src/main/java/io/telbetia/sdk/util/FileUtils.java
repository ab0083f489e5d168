/*
 * Recursively deletes file trees and extracts zip archives into a directory. delete walks depth
 * first, removing children before their parent, while unzipFile opens a file and hands the stream
 * to unzip, which creates the target directory and then copies each entry through one 4 KiB
 * buffer. Failures are logged as warnings and never rethrown, so callers get no signal that an
 * extraction stopped part way.
 */
package io.telbetia.sdk.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {


    /**
     * Delete a file
     *
     * @param file        file to be deleted
     * @param keepMainDir keep the folder which we start deleting
     */
    public static void delete(File file, boolean keepMainDir) {
        // Null or absent files are ignored; for a plain file listFiles returns null, so only the
        // file itself is removed.
        if (file != null && file.exists()) {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File f : subFiles) {
                    // Children always get keepMainDir false, so only the top directory can be
                    // kept; with keepMainDir true a folder is emptied but stays in place.
                    delete(f, false);
                }
            }
            if (!keepMainDir) {
                file.delete();
            }
            // The log line runs whether or not the top file was actually removed.
            Log.d("file deleted  ", file.getName());
        }
    }

    /**
     * Unzip a file
     *
     * @param input      input file to unzip
     * @param outputPath path of the unzipped file
     */
    public static void unzipFile(File input, File outputPath) {
        try {
            // The stream is handed to unzip, which closes it once the ZipInputStream wrapping it
            // has been created.
            FileInputStream inputStream = new FileInputStream(input);
            unzip(inputStream, outputPath);
        } catch (FileNotFoundException e) {
            Log.w("FileUtils", "Unzip exception", e);
        }
    }

    /**
     * Unzip inputStream
     *
     * @param is         input stream
     * @param outputPath path of the unzipped file
     */
    public static void unzip(InputStream is, File outputPath) {
        ZipInputStream inputStream = null;
        try {

            int size;
            // The same buffer length sizes the buffered input, the buffered output and each read
            // chunk.
            byte[] buffer = new byte[4 * 1024];

            try {
                // Create output dir if not exists
                if (!outputPath.isDirectory()) {
                    outputPath.mkdirs();
                }
                inputStream = new ZipInputStream(new BufferedInputStream(is, buffer.length));
            } catch (Exception e) {
                Log.w("FileUtils", "Unzip exception", e);
                // A failure while preparing stops the work before any entry is read.
                return;
            }

            try {
                ZipEntry zipEntry;
                BufferedOutputStream outputStream;
                // The trailing separator makes the prefix check exact, so an entry resolving to a
                // sibling such as /out2 does not pass as inside /out.
                String outputDirPath = outputPath.getCanonicalPath() + File.separator;
                while ((zipEntry = inputStream.getNextEntry()) != null) {

                    // Entry corresponding to FileEntry
                    File zipFileEntry = new File(outputPath, zipEntry.getName());
                    // Skip entries which would end up outside of the output dir
                    if (!zipFileEntry.getCanonicalPath().startsWith(outputDirPath)) {
                        // Closing the skipped entry moves the stream past its data without writing
                        // anything.
                        inputStream.closeEntry();
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        // Create dir
                        if (!zipFileEntry.isDirectory()) {
                            zipFileEntry.mkdirs();
                        }
                    } else {
                        // Create parent dir
                        File parentDirEntry = zipFileEntry.getParentFile();
                        // Parent folders are created here because an archive may list a file
                        // without a separate directory entry before it.
                        if (null != parentDirEntry && !parentDirEntry.isDirectory()) {
                            parentDirEntry.mkdirs();
                        }
                        // Extract zipEntry
                        outputStream = new BufferedOutputStream(new FileOutputStream(zipFileEntry, false), buffer.length);

                        try {
                            // A return of -1 marks the end of the current entry only; getNextEntry
                            // then moves to the next one.
                            while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
                                outputStream.write(buffer, 0, size);
                            }
                            inputStream.closeEntry();
                        } finally {
                            // Flush and close happen even when reading fails, and the exception
                            // then reaches the outer catch and is logged.
                            outputStream.flush();
                            outputStream.close();
                        }
                    }
                }
            } finally {
                // Closing the ZipInputStream also closes the stream given by the caller.
                inputStream.close();
            }
        } catch (Exception e) {
            Log.w("FileUtils", "Unzip exception", e);
        }
    }

}
