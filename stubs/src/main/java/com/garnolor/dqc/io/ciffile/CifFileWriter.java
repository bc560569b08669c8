// Stand-in for the platform library: writes a CIF file (layout on CifFile).
// Written from this project's callers.
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.IOException;

/**
 * Writer of a CIF file into a storage. Sections (and containers nested in them) are kept in
 * memory and may be written in any order and at the same time; flush() writes the whole file,
 * nested containers included, and cuts the storage to its length. It may be called again after
 * more sections were added.
 */
public class CifFileWriter extends CifSectionWriter {
    private final CifFileMetadata metadata;

    public CifFileWriter(IRWStorage storage, String signature) {
        super(storage, signature);
        this.metadata = new CifFileMetadata(signature);
    }

    public synchronized void flush() throws IOException {
        IRWStorage storage = getStorage();
        StorageOutputStream out = new StorageOutputStream(storage);
        long length = render(out);
        out.close();
        storage.setSize(length);
    }

    public CifFileMetadata getMetadata() {
        return metadata;
    }
}
