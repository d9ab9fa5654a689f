package fusion.lm.communal.bean;

/**
 * No fields beyond the envelope's code, msg and data.
 */
public class LogStatus extends BaseResultInfo {
}
