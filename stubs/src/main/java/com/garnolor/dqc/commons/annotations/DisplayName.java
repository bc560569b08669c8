// Stand-in for the platform library: the display name (a message key) of a bean property.
// Written from this project's callers.
package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a bean property for display, for example {@code @DisplayName("profile.ai.hll.compute")}
 * on its getter.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DisplayName {

    /** The name, or the key of a localized name. */
    String value();
}
