// Stands in for Audience Network's com.facebook.ads.Ad: an ad, and the configuration of its load.
package com.facebook.ads;

/**
 * An Audience Network ad.
 */
public interface Ad {

    /**
     * The configuration of a load: the listener told how it fares.
     */
    final class LoadAdConfig<L extends AdListener> {
        final L listener;

        LoadAdConfig(L listener) {
            this.listener = listener;
        }
    }

    /**
     * Builds the configuration of a load.
     */
    final class LoadConfigBuilder<L extends AdListener> {
        private L listener;

        LoadConfigBuilder() {
        }

        /** Sets the listener told how the load fares. */
        public LoadConfigBuilder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        /** Returns the configuration. */
        public LoadAdConfig<L> build() {
            return new LoadAdConfig<>(listener);
        }
    }
}
