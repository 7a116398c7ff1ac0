// Stands in for Glide's com.bumptech.glide.request.RequestOptions: a set of load options on its own.
package com.bumptech.glide.request;

/**
 * A set of load options on its own, to be applied to a request builder.
 */
public class RequestOptions extends BaseRequestOptions<RequestOptions> {
}
