/*
 * Copies files between the app's private files area (fileList, openFileInput, openFileOutput) and
 * a private directory obtained with getDir("cache"). Files can be backed up by name prefix or by
 * an explicit list saved under a new prefix. They can be restored by prefix or through paired
 * source and target names, and cached files can be deleted by prefix. Every copy goes through
 * copyStream. Checked I/O errors are printed and that file is skipped, so the loop carries on with
 * the remaining files.
 */
package app.data;

import android.content.Context;

import app.logging.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache {
    private static FileCache instance = null;

    private FileCache() {
    }

    private File getCacheDir(Context context) {
        // This is a private app directory from getDir, which creates it if missing. It is not the
        // directory returned by Context.getCacheDir.
        File dir = context.getDir("cache", 0);
        if (!dir.exists()) dir.mkdir();
        return dir;
    }

    /* Lazily created singleton; the lazy init is not synchronized. */
    public static FileCache getInstance() {
        if(instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. It does not close either stream,
     * so the caller must. A read or write error stops the copy, leaving a partial file and no
     * signal to the caller.
     */
    public void copyStream(FileInputStream is, FileOutputStream os) {
        byte[] data = new byte[1024];

        int bytesRead = 0;

        try {
            while((bytesRead = is.read(data)) != -1) {
                os.write(data, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void copyFilesToCache(Context context, String filePrefix) {
        File tempCacheDir = getCacheDir(context);

        //all files in the app's private files folder
        String[] files = context.fileList();

        Logger2.log("Starts with " + filePrefix);

        for (String file : files) {
            // The prefix match is case-sensitive, and an empty prefix matches every file.
            if (file.startsWith(filePrefix)) {
                Logger2.log("Copying file " + file);
                try {
                    // An existing cache file with the same name is overwritten.
                    FileOutputStream os = new FileOutputStream(tempCacheDir.getAbsolutePath() + "/" + file);
                    FileInputStream is = context.openFileInput(file);
                    copyStream(is, os);
                    is.close();
                    os.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void copyNamedFilesToCache(Context context, String[] files, String cacheFilePrefix) {
        File tempCacheDir = getCacheDir(context);

        for (String file : files) {
            {
                Logger2.log("Copying file " + file);
                try {
                    // The cache name is the prefix plus the file name. For example, prefix "bak_"
                    // and "scores.dat" give "bak_scores.dat".
                    FileOutputStream os = new FileOutputStream(tempCacheDir.getAbsolutePath() + "/" + cacheFilePrefix + file);
                    FileInputStream is = context.openFileInput(file);
                    copyStream(is, os);
                    is.close();
                    os.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void restoreFilesFromCache(Context context, String filePrefix) {
        File cacheDir = getCacheDir(context);
        File[] files = cacheDir.listFiles();

        Logger2.log("Starts with " + filePrefix);

        // Only the cache directory is scanned. Each match is written back under its own name.
        for (File file : files) {
            if (file.getName().startsWith(filePrefix)) {
                Logger2.log("Copying file " + file.getName() + " " + file.getAbsolutePath());
                try {
                    FileInputStream is = new FileInputStream(cacheDir.getAbsolutePath() + "/" + file.getName());
                    // MODE_PRIVATE replaces any existing file of that name in the files area.
                    FileOutputStream os = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
                    copyStream(is, os);
                    is.close();
                    os.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //for these files are no need to have same filenames in cache and files folders.

    public void restoreNamedFiles(Context context, String[] filesFromCache, String[] filesFromFiles) {
        File cacheDir = getCacheDir(context);
        int index = 0;

        for(String file : filesFromCache) {
            Logger2.log("Copying file " + file);
            try {
                FileInputStream is = new FileInputStream(cacheDir.getAbsolutePath() + "/" + file);
                // The two arrays are paired by position, so cache "a.bak" at index 0 is restored
                // into filesFromFiles[0]. filesFromFiles must be at least as long as
                // filesFromCache, or an uncaught ArrayIndexOutOfBoundsException is thrown.
                FileOutputStream os = context.openFileOutput(filesFromFiles[index++], Context.MODE_PRIVATE);
                copyStream(is, os);
                is.close();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void deleteFilesWithPrefix(Context context, String filePrefix) {
        File cacheDir = getCacheDir(context);
        File[] files = cacheDir.listFiles();

        Logger2.log("Starts with " + filePrefix);

        for (File file : files) {
            if (file.getName().startsWith(filePrefix)) {
                Logger2.log("Deleting file " + file.getName() + " " + file.getAbsolutePath());
                // Only files in the cache directory are deleted. The files area is untouched.
                file.delete();
            }
        }
    }
}
