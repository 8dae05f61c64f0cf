// Stand-in for an internal annotation of the mobile-attribution SDK behind ir.dorravo (no registry
// serves it): marks a time value whose JSON number is in seconds.
package ir.dorravo.l0;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface e0 {
}
