/*
 * Opens a stored profiling result as a ProfileResultRoot. It uses the binary CIF reader when the
 * buffer carries that reader's signature and the old XML loader otherwise. For binary files, the
 * root bean is read from the single root part and the reader is handed to the model, which close
 * disposes.
 */
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.profiling.results.bean.ProfileResultRootBean;
import com.garnolor.profiling.results.model.ProfileResultRoot;

import java.io.IOException;

import org.xml.sax.SAXException;

public class ProfilingResultFile implements IProfilingResultStorage {
    private final ProfileResultRoot model;

    public ProfilingResultFile(IBuffer storage) throws Exception {
        model = loadModel(new CifFileResultReader(storage));
    }

    public void close() {
        model.dispose();
    }

    /**
     * Checks only the signature; the constructor reads the full file.
     */
    public static boolean checkSignature(IBuffer storage) {
        return CifFileResultReader.checkSignature(storage);
    }

    public ProfileResultRoot getModel() {
        return model;
    }

    /**
     * The root bean lives in the single SQ_SECTION_TYPE part, so having no root part or several is
     * rejected. The reader stays with the model, and close() disposes the model.
     */
    private static ProfileResultRoot loadModel(IProfilingResultReader reader) throws IOException, SAXException, ReflectionException, InstantiationException, IllegalAccessException {
        IProfilingResultReader.IReaderPart[] parts = reader.getParts(CifFileResultConstants.SQ_SECTION_TYPE);
        if (parts.length != 1) {
            throw new IllegalStateException("strange number of root parts: " + parts.length);
        }
        ProfileResultRootBean rootBean = (ProfileResultRootBean) ResultBeanUtil.readBean(ProfileResultRootBean.class, parts[0]);
        return new ProfileResultRoot(rootBean, reader);
    }

    public static IProfilingResultStorage getProfilingResultStorage(IBuffer storage) throws Exception {
        // Any buffer without the signature is parsed as old XML, so a buffer in neither form fails
        // during XML parsing or the root element check.
        if (checkSignature(storage)) {
            return new ProfilingResultFile(storage);
        } else {
            return new ProfilinResultOldXml(storage);
        }
    }
}
