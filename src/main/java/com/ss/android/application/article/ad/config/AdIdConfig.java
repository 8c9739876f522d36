/*
 * Holds fixed ad id sets as public static constants: string arrays in AdIdGroups and fixed-size
 * lists in AdIdLists, with no logic of their own.
 */
package com.ss.android.application.article.ad.config;

import java.util.Arrays;
import java.util.List;

/**
 * 广告id配置
 */
public class AdIdConfig {

    /**
     * 广告id配置，定义了广告列表、广告id分组等
     */
    public static class AdIdGroups {
        /***所有可能存在的广告 id***/
        public static final String[] allAdIds = new String[]{
                "10010301",
                "10010401",
                "10030401",
                "10030501",
                "10011001",
                "10010801",
                "10010501",
                "10011201",
                "10830101",
                "10840101",
                "10090101",
                "10910101",
                "11010101",
        };

        /**
         * Every id of allAdIds except 10010501, 10830101 and 10840101, kept in the same order.
         */
        public static final String[] filteredAdIds = new String[]{
                "10010301",
                "10010401",
                "10030401",
                "10030501",
                "10011001",
                "10010801",
                "10011201",
                "10090101",
                "10910101",
                "11010101"
        };

        /**
         * The two ids that filteredAdIds leaves out besides 10010501; both are also in allAdIds.
         */
        public static final String[] extraAdIds = new String[]{
                "10830101",
                "10840101"
        };

        /**
         * The first two ids of allAdIds, both also present in filteredAdIds.
         */
        public static final String[] baseAdIds = new String[]{
                "10010301",
                "10010401"
        };
    }

    /**
     * 广告位id配置
     */
    public static class AdIdLists {
        /**
         * Arrays.asList gives a fixed-size list, so add or remove on either list throws
         * UnsupportedOperationException.
         */
        public static final List<String> emptyIds = Arrays.asList(new String[]{});

        public static final List<String> blockIds = Arrays.asList(new String[]{
                "10600101",
                "106003001",
        });
    }
}
