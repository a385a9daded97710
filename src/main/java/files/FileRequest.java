package files;

import resource.ResourceBase;

import java.io.File;

/**
 * Wraps a File as the payload that ResourceBase holds.
 */
public class FileRequest extends ResourceBase<File> {

    public FileRequest(File data) {
        super(data);
    }
}
