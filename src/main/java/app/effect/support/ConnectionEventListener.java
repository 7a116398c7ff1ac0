/*
 * Abstract listener for the stages of an OkHttp call: DNS lookup, connecting, TLS, request and
 * response headers and bodies, and the call's end or failure. Every hook is an empty method, so a
 * subclass overrides only the events it cares about. Factory lets a listener be chosen for each
 * call.
 */
package app.effect.support;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ConnectionEventListener {
    /**
     * Anonymous subclass that overrides nothing, so every event is ignored; a single shared
     * instance is enough.
     */
    public static final ConnectionEventListener NONE = new ConnectionEventListener() {
    };

    public void callStart(Call call) {
    }

    public void dnsStart(Call call, String domainName) {
    }

    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    }

    public void connectStart(
            Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void secureConnectStart(Call call) {
    }

    /**
     * The handshake may be null, so overrides must check it before reading certificates or cipher
     * details.
     */
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
    }

    public void connectEnd(
            Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
    }

    /**
     * Receives the protocol, which may be null, and the IOException that ended this connect
     * attempt.
     */
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
    }

    public void connectionAcquired(Call call, Connection connection) {
    }

    public void connectionReleased(Call call, Connection connection) {
    }

    public void requestHeadersStart(Call call) {
    }

    public void requestHeadersEnd(Call call, Request request) {
    }

    public void requestBodyStart(Call call) {
    }

    public void requestBodyEnd(Call call, long byteCount) {
    }

    public void responseHeadersStart(Call call) {
    }

    public void responseHeadersEnd(Call call, Response response) {
    }

    public void responseBodyStart(Call call) {
    }

    public void responseBodyEnd(Call call, long byteCount) {
    }

    public void callFailed(Call call, IOException ioe) {
    }

    public void callEnd(Call call) {
    }

    public interface Factory {
        ConnectionEventListener create(Call call);
    }

    /**
     * The returned factory ignores the call and hands out the same listener every time, so any
     * state it holds is shared by all calls it observes.
     */
    static Factory listenerFactory(final ConnectionEventListener listener) {
        return new Factory() {
            public ConnectionEventListener create(Call call) {
                return listener;
            }
        };
    }

}
