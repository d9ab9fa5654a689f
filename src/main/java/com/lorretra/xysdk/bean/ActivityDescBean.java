package com.lorretra.xysdk.bean;

/**
 * A promotion shown after login: a page (url, at most displaycount times a day) or a picture
 * (imageurl) that opens link, shown for displaytime seconds.
 */
public class ActivityDescBean {
    private Info activity;

    public static class Info {
        private String url;
        private int displaycount;
        private String imageurl;
        private String link;
        /**
         * Seconds, so 5 keeps the picture up for 5 s, which is 5000 ms for Android timers.
         */
        private int displaytime;

        public String getUrl() {
            return url;
        }

        public int getDisplaycount() {
            return displaycount;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLink() {
            return link;
        }

        public int getDisplaytime() {
            return displaytime;
        }
    }

    public Info getActivity() {
        return activity;
    }
}
