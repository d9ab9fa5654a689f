package fusion.lm.communal.bean;

/**
 * A server answer: the envelope's code and msg, and its data with the decrypted d.
 */
public interface IResponse {
    /**
     * BaseResultInfo implements this, so its subclasses satisfy it with no code of their own.
     */
    int getCode();
    void setCode(int code);
    String getMsg();
    void setMsg(String msg);
    BaseResultInfo.Data getData();
    void setData(BaseResultInfo.Data data);
}
