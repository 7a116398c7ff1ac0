// Stands in for an obfuscated library class aa whose library and members the code does not show; it is only a type there.
package P783.P883.p383.p378;

/**
 * An object ResultStore keeps under a name; the code uses no member of it.
 */
public class aa {
}
