/* Stands in for the Twitter Kit sign-in SDK: its set-up values. */
package com.twitter.sdk.android.core;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class TwitterConfig {
    final Context context;
    final TwitterAuthConfig authConfig;
    final ExecutorService executor;

    TwitterConfig(Builder b) {
        context = b.context;
        authConfig = b.authConfig;
        executor = b.executor;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;
        private ExecutorService executor;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder executorService(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        /**
         * In this stub the flag is ignored; Twitter Kit's builder keeps it to turn on debug
         * logging.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
