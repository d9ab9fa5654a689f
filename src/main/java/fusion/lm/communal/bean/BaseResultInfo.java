package fusion.lm.communal.bean;

/**
 * The wire envelope {code, msg, data: {d, ts}}; the beans of this package extend it, and Gson fills
 * their own fields from the decrypted d. A fresh instance is a failure (code -1) until a reply
 * says otherwise.
 */
public class BaseResultInfo implements IResponse {
    /**
     * Stays -1 when a reply carries no code, because Gson overwrites only the fields present in
     * the JSON.
     */
    private int code = -1;
    private String msg;
    private Data data;

    public static class Data {
        private String d;
        private String ts;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getTs() {
            return ts;
        }
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the subclass name and, of data, only d.
        return getClass().getSimpleName() + "{code=" + code + ", msg=" + msg + ", d=" + (data == null ? null : data.d) + "}";
    }
}
