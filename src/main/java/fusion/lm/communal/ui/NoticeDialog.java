/*
 * Builds and shows one of four confirmation-style AlertDialogs from the texts and listener given
 * at construction, picking the variant by a type constant passed to show. Each variant wires its
 * buttons to the dialogListener callbacks and then dismisses, and each installs a dismiss listener
 * that reports onDismiss and clears mDialog. That field is the only shared state: while it holds a
 * dialog, show reuses it whatever type is passed, and the next show builds a new one only after a
 * dismiss.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ResUtils;

    /**
     * 功能: 弹出框(再次确认框)
     */
    public class NoticeDialog {

        /**
         * The single constructor always overwrites these defaults. Which on-screen place title,
         * msg and msg2 fill depends on the dialog type.
         */
        private String title = "你瞅啥?";
        private String msg = "瞅你咋的!";
        private String msg2 = "你再瞅试试?";
        /**
         * The current dialog, or null when none exists. show sets it, and every variant's dismiss
         * listener resets it to null.
         */
        private AlertDialog mDialog;
        private Activity mActivity;
        private dialogListener listener;

        // 弹出普通的警页框
        public static final int TYPE_NORMAL = 1;
        // 弹出警告页框
        public static final int TYPE_WARNING = 2;
        // 弹出退出页框
        public static final int TYPE_EXIT = 3;
        // 弹出用户协议页框
        public static final int TYPE_AGREEMENT = 4;

        /**
         * A null listener is allowed, because every callback checks it before calling it.
         */
        public NoticeDialog(Activity mActivity, String title, String msg, String msg2, dialogListener listener) {
            super();
            this.title = title;
            this.msg = msg;
            this.msg2 = msg2;
            this.mActivity = mActivity;
            this.listener = listener;
        }

        /**
         * A dialog is built only when none is held, so calling show(TYPE_EXIT) while a normal
         * dialog still exists shows the normal one again. A type outside 1 to 4 builds nothing;
         * with no dialog held, the isShowing call below then throws inside the try, and the
         * exception is logged instead of propagated.
         */
        public void show(int type){
            if (mDialog == null) {
                if (type == TYPE_NORMAL) {
                            mDialog = initNormalDialog();
                } else if (type == TYPE_WARNING) {
                    mDialog = initWainningDialog();
                } else if(type == TYPE_EXIT){
                    mDialog = initExitDialog();
                } else if(type == TYPE_AGREEMENT){
                    mDialog = initAgreementDialog();
                }
            }
            // Failures from show() are also caught here and logged, so this method never throws.
            try {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                } else {
                    LmGameLogger.d("lmgame_sdk", "dialog is showing...");
                }
            } catch (Exception e) {
                LmGameLogger.Ex("lmgame_sdk", e);
            }
        }

        /**
         * Does nothing when no dialog exists or the dialog is already hidden. A real dismiss runs
         * the variant's dismiss listener, which nulls mDialog.
         */
        public void disMiss(){
            if(mDialog != null && mDialog.isShowing()){
                LmGameLogger.v("lmgame_sdk", "disMiss");
                mDialog.dismiss();
            }
        }

        //初始化有确定 ，有取消的普通的警页框
        private AlertDialog initExitDialog() {
            // The exit variant uses the builder's own message and buttons instead of an inflated
            // layout: title becomes the message body, msg labels the positive button and msg2
            // labels the neutral one.
            AlertDialog.Builder  mBuilder;
            // API 21 and above get the Material light alert theme, and older releases get Holo
            // light. Every variant makes the same choice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                mBuilder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
            }

            mBuilder.setMessage(title);
            // The back key can close this dialog; that path fires only onDismiss, not clickCancel
            // or clickConfirm.
            mBuilder.setCancelable(true);
            // The positive button reports clickCancel and the neutral button reports clickConfirm.
            // Both then dismiss, so the listener sees the click first and onDismiss second.
            mBuilder.setPositiveButton(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.clickCancel();
                    }
                    mDialog.dismiss();
                }
            });
            mBuilder.setNeutralButton(msg2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.clickConfirm();
                    }
                    mDialog.dismiss();
                }
            });
            mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                    // Clearing the field lets the next show build a fresh dialog, possibly of
                    // another type.
                    mDialog = null;
                }
            });
            return  mBuilder.create();
        }

        //初始化只有确定 没有取消的警告页框
        private AlertDialog initWainningDialog() {
            // The warning variant inflates its layout by resource name through ResUtils and offers
            // a single confirm action; msg2 is not used.
            AlertDialog.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                mBuilder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
            }
            View view = View.inflate(mActivity,
                    ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_wdialog"), null);
            //初始化确定对话框
            TextView tv_title = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_title"));
            tv_title.getPaint().setFakeBoldText(true);
            tv_title.setText(title);
            TextView tv_content = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_msg"));
            // Two tab characters indent the start of the message.
            tv_content.setText("\t\t" +msg);

            TextView tv_confirm = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("confi"));
            tv_confirm.getPaint().setFakeBoldText(true);
            tv_confirm.setText("确定");
            RelativeLayout rl_confrim = (RelativeLayout) view.findViewById(ResUtils.getInstance().getIdResByName("rl_confrim"));

            mBuilder.setView(view);
            mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                    mDialog = null;
                }
            });
            // The click is bound to the surrounding RelativeLayout, so the whole confirm area
            // responds. Confirm is reported before the dismiss, which then runs the dismiss
            // listener above.
            rl_confrim.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickConfirm();
                    }
                    mDialog.dismiss();
                }
            });
            return  mBuilder.create();
        }

        //初始化只有确定 没有取消的普通的警页框
        private AlertDialog initNormalDialog() {
            // Same single-confirm flow as the warning variant, but with a different layout and
            // ids, no bold text or indent, and the click set on the confirm TextView itself.
            AlertDialog.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                mBuilder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
            }
            View view = View.inflate(mActivity,
                    ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_ndialog"), null);
            TextView tv_title = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_title"));
            tv_title.setText(title);
            TextView tv_content = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_content"));
            tv_content.setText(msg);
            TextView tv_confirm = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi"));
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickConfirm();
                    }
                    mDialog.dismiss();
                }
            });
            mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                    mDialog = null;
                }
            });
            mBuilder.setView(view);
            return  mBuilder.create();
        }


        //初始化有确定 ，有取消的用户协议警页框
        private AlertDialog initAgreementDialog() {
            // The agreement variant adds a cancel TextView beside confirm. Cancel reports
            // clickCancel and confirm reports clickConfirm, and each is followed by a dismiss that
            // reports onDismiss.
            AlertDialog.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                mBuilder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
            }
            View view = View.inflate(mActivity,
                    ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_pdialog"), null);
            TextView tv_title = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_title"));
            tv_title.setText(title);
            TextView tv_content = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_content"));
            tv_content.setText(msg);
            TextView tv_cancel = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_cancel"));
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickCancel();
                    }
                    mDialog.dismiss();
                }
            });
            TextView tv_confirm = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi"));
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickConfirm();
                    }
                    mDialog.dismiss();
                }
            });
            mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                    mDialog = null;
                }
            });
            mBuilder.setView(view);
            return  mBuilder.create();
        }
    }
