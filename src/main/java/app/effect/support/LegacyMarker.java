/*
 * Empty marker interface, marked deprecated, declaring no members.
 */
package app.effect.support;

@Deprecated
public interface LegacyMarker {
}
