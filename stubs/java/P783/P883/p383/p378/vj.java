// Stands in for Glide's com.bumptech.glide.request.RequestOptions under its obfuscated name vj.
package P783.P883.p383.p378;

/**
 * A set of load options on its own, to be applied to a request builder.
 */
public class vj extends oj<vj> {
}
