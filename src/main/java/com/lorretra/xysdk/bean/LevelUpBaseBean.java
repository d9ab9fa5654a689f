package com.lorretra.xysdk.bean;

/**
 * The user's new level, when it rose since the last login.
 */
public class LevelUpBaseBean {
    private Info levelup;

    public static class Info {
        /**
         * The level reached, not how many levels were gained.
         */
        private int level;
        private String desc;

        public int getLevel() {
            return level;
        }

        public String getDesc() {
            return desc;
        }
    }

    public Info getLevelup() {
        return levelup;
    }
}
