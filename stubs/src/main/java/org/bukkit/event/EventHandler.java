// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
    EventPriority priority() default EventPriority.NORMAL;
    /** Skip events that are already cancelled. */
    boolean ignoreCancelled() default false;
}
