/*
 * Keeps one process-wide show strategy that matches the strategy version stored in SettingsStore.
 * On each call, getStrategy compares the cached version with the stored one and rebuilds the
 * strategy through the factory when they differ.
 */
package com.ss.android.lockscreen.show.strategy;

import com.ss.android.lockscreen.settings.SettingsStore;

/**
 * strategy 管理类
 */
public class StrategyHolder {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built holder.
     */
    private static volatile StrategyHolder instance;
    private ShowStrategy strategy;
    private int version;

    public static class StrategyFactory {
        public static ShowStrategy create(int version) {
            // Version 1 gives the first-show strategy, 2 the repeat strategy, and any other number
            // the default. The requested version is stored on the result even when it falls back
            // to the default.
            ShowStrategy strategy = new ShowStrategy.DefaultStrategy();
            switch (version) {
                case 1:
                    strategy = new ShowStrategy.FirstShowStrategy();
                    break;
                case 2:
                    strategy = new ShowStrategy.RepeatShowStrategy();
                    break;
                default:
                    break;
            }
            strategy.version = version;
            return strategy;
        }
    }

    private StrategyHolder() {
        refresh();
    }

    private void refresh() {
        version = SettingsStore.getStrategyVersion();
        strategy = StrategyFactory.create(version);
    }

    public static StrategyHolder getInstance() {
        if (instance == null) {
            synchronized (StrategyHolder.class) {
                if (instance == null) {
                    instance = new StrategyHolder();
                }
            }
        }
        return instance;
    }

    public ShowStrategy getStrategy() {
        // Reads the stored version on every call, so a settings change takes effect on the next
        // call.
        if (version != SettingsStore.getStrategyVersion()) {
            refresh();
        }
        return strategy;
    }


}
