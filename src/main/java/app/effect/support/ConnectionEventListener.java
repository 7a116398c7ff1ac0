package app.effect.support;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Every hook is empty, so subclasses override only the events they need.
 */
public abstract class ConnectionEventListener {
    /**
     * Overrides nothing, so every event is ignored.
     */
    public static final ConnectionEventListener NONE = new ConnectionEventListener() {
    };

    public void callStart(Copyable call) {
    }

    public void dnsStart(Copyable call, String domainName) {
    }

    public void dnsEnd(Copyable call, String domainName, List<InetAddress> inetAddressList) {
    }

    public void connectStart(
            Copyable call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void secureConnectStart(Copyable call) {
    }

    public void secureConnectEnd(Copyable call, @Nullable Handshake handshake) {
    }

    public void connectEnd(
            Copyable call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
    }

    public void connectFailed(Copyable call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
    }

    public void connectionAcquired(Copyable call, Connection connection) {
    }

    public void connectionReleased(Copyable call, Connection connection) {
    }

    public void requestHeadersStart(Copyable call) {
    }

    public void requestHeadersEnd(Copyable call, OutgoingRequest request) {
    }

    public void requestBodyStart(Copyable call) {
    }

    public void requestBodyEnd(Copyable call, long byteCount) {
    }

    public void responseHeadersStart(Copyable call) {
    }

    public void responseHeadersEnd(Copyable call, Request request) {
    }

    public void responseBodyStart(Copyable call) {
    }

    public void responseBodyEnd(Copyable call, long byteCount) {
    }

    public void callFailed(Copyable call, IOException ioe) {
    }

    public void callEnd(Copyable call) {
    }

    /**
     * Called with a call, returning the listener for that call's events.
     */
    public interface Factory {
        ConnectionEventListener create(Copyable call);
    }

    /**
     * Returns the same instance for every call, so any state the listener keeps is shared by all
     * calls.
     */
    static Factory listenerFactory(final ConnectionEventListener listener) {
        return new Factory() {
            public ConnectionEventListener create(Copyable call) {
                return listener;
            }
        };
    }

}
