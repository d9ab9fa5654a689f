package fusion.lm.communal.bean;

/**
 * Answer of init: an optional announcement and the ban flag.
 */
public class InitResult extends BaseResultInfo {
    /**
     * Both come from d. init_notice is null when there is no announcement, and ban is false when
     * the reply omits it.
     */
    private InitNotice init_notice;
    private boolean ban;

    public static class InitNotice {
        private String title;
        private String content;
        private String notice_cfg;
        private String type_id;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNotice_cfg() {
            return notice_cfg;
        }

        public String getType_id() {
            return type_id;
        }
    }

    public InitNotice getInit_notice() {
        return init_notice;
    }

    public boolean isBan() {
        return ban;
    }
}
