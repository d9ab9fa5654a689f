package fusion.lm.communal.primary.listenercallbacks;

/**
 * The two buttons and the dialog's dismissal each arrive as separate calls.
 */
public interface dialogListener {
    void clickConfirm();
    void clickCancel();
    void onDismiss();
}
