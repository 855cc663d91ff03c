package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad: what every ad is and what the listeners are
 * handed. LoadConfig is the load config and its builder in one; it carries the listener to loadAd.
 */
public interface Ad {

    class LoadConfig<L extends AdListener> {
        L listener;

        public LoadConfig<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig<L> build() {
            return this;
        }
    }
}
