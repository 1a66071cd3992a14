/*
 * Stand-in for the squadleader library's Keep annotation (nl.littlerobots.squadleader), which no
 * package registry serves. The real one marks classes that ProGuard must keep; here it only has to
 * exist so the tree's annotations compile.
 */
package nl.littlerobots.squadleader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Keep {
}
