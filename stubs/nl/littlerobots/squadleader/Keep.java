/*
 * Stand-in for the squadleader library's Keep annotation (nl.littlerobots.squadleader), which no
 * package registry serves. The real one marks classes that ProGuard must keep; here it only has to
 * exist so the tree's annotations compile.
 */
package nl.littlerobots.squadleader;

public @interface Keep {
}
