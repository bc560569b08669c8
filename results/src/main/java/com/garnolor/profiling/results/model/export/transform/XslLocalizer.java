/*
 * A singleton that loads the Messages bundle of its own package once for the default locale and
 * serves key lookups for the stylesheets.
 */
package com.garnolor.profiling.results.model.export.transform;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Get localized messages in XSL, has no parameters.
 */

public class XslLocalizer {

    private ResourceBundle rb;

    private static final XslLocalizer xslLocalizer = new XslLocalizer();

    private XslLocalizer() {
        rb = ResourceBundle.getBundle(getClass().getPackage().getName() + '.'
                + "Messages", Locale.getDefault(), getClass().getClassLoader());
    }

    public static XslLocalizer getInstance() {
        return xslLocalizer;
    }

    /**
     * getString throws MissingResourceException for a key that is not in the bundle.
     */
    public String localize(String key) {
        if (rb == null) {
            return key;
        }
        return rb.getString(key);
    }

}
