/*
 * Steps through an ordered list of connection specs over repeated TLS connection attempts.
 * configureSecureSocket applies the first spec at or after nextModeIndex that the socket supports,
 * then moves the index past it. It also records whether another compatible spec remains. After a
 * failure, isRecoverableFailure turns on fallback mode and uses that record plus the exception
 * type to decide whether a retry is worthwhile. Calls must alternate in that order, because each
 * answer depends on state left by the previous configure call.
 */
package app.effect.support;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;
import okhttp3.internal.Internal;

public final class ConnectionSpecSelector {
    private final List<ConnectionSpec> connectionSpecs;
    /**
     * Index of the first spec not yet tried. It only grows, so no spec is applied twice by one
     * selector.
     */
    private int nextModeIndex = 0;
    /**
     * Once set by a reported failure, it stays true and is passed to apply for every later socket.
     */
    private boolean fallback;
    private boolean fallbackSupported;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    public ConnectionSpec configureSecureSocket(SSLSocket sslSocket)
            throws UnknownServiceException {
        ConnectionSpec tlsConfiguration = null;
        // Example with specs [A, B, C] where A is incompatible and B compatible: B is returned and
        // nextModeIndex becomes 2.
        int i = nextModeIndex;
        final int size = connectionSpecs.size();
        for (; i < size; i++) {
            ConnectionSpec connectionSpec = connectionSpecs.get(i);
            if (connectionSpec.isCompatible(sslSocket)) {
                tlsConfiguration = connectionSpec;
                nextModeIndex = i + 1;
                break;
            }
        }

        if (tlsConfiguration == null) {
            // No remaining spec is compatible with this socket.
            throw new UnknownServiceException(
                    "Unable to find acceptable protocols. isFallback=" + fallback
                            + ", modes=" + connectionSpecs
                            + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
        }

        // Checked now, while the socket is at hand, because isRecoverableFailure gets only the
        // exception. In the example above it is true if C is compatible.
        fallbackSupported = hasLaterCompatibleSpec(sslSocket);

        Internal.instance.apply(tlsConfiguration, sslSocket, fallback);

        return tlsConfiguration;
    }

    private boolean hasLaterCompatibleSpec(SSLSocket sslSocket) {
        for (int i = nextModeIndex; i < connectionSpecs.size(); i++) {
            if (connectionSpecs.get(i).isCompatible(sslSocket)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRecoverableFailure(IOException e) {
        // Set before any check, so the next configure call runs in fallback mode even when this
        // method returns false.
        fallback = true;
        // Retrying only makes sense for TLS failures and when a later spec can still be tried.

        if (!fallbackSupported) {
            // No later compatible spec is left to try.
            return false;
        }

        if (e instanceof ProtocolException) {
            return false;
        }

        if (e instanceof InterruptedIOException) {
            return false;
        }

        if (e instanceof SSLHandshakeException) {
            // If the problem was a CertificateException, do not retry.
            if (e.getCause() instanceof CertificateException) {
                return false;
            }
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }

        // Both named subclasses extend SSLException, so this accepts any SSLException not excluded
        // above. Non-TLS errors such as a plain connection reset return false.
        return e instanceof SSLHandshakeException || e instanceof SSLProtocolException || e instanceof SSLException;
    }
}
