/*
 * Picks a folder for temporary images once, in the constructor, and makes sure it exists:
 * TempImages on external storage when that is mounted, otherwise the app's cache directory.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class TempImageStore {
	
	private File cacheDirectory;
	
	public TempImageStore(Context ctx) {

	    // Find the dir to save cached images
	    String sdState=Environment.getExternalStorageState();
	    if(sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
	        File sdDir=Environment.getExternalStorageDirectory();            
	        cacheDirectory=new File(sdDir,"TempImages");
	    }
	    else
	        cacheDirectory=ctx.getCacheDir();
	    
	    // mkdirs also creates any missing parent directories.
	    if(!cacheDirectory.exists())
	        cacheDirectory.mkdirs();
	}
}
