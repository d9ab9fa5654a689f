package fusion.lm.communal.bean;

/**
 * Holder of a typed response, for the deprecated PolymerApiUtil.postNafApi overload.
 */
public class ServerResult<T extends IResponse> {
    /**
     * Carries T's class so a reply can be parsed into T at runtime. value is null until set.
     */
    private final Class<T> responseClassType;
    private T value;

    public ServerResult(Class<T> responseClassType) {
        this.responseClassType = responseClassType;
    }

    public Class<T> getResponseClassType() {
        return responseClassType;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
