package files;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

/**
 * Wraps a File as the payload that SimpleResource holds.
 */
public class FileRequest extends SimpleResource<File> {

    public FileRequest(File data) {
        super(data);
    }
}
