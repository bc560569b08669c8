// Stand-in for the platform library: the display order of a bean property.
// Written from this project's callers.
package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Orders a bean property for display, for example {@code @DisplayPriority(priority = 100)} on its
 * getter; a lower priority is shown first.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DisplayPriority {

    int priority();
}
