/*
 * Shows a non-cancellable login dialog for one login method, chosen by resolving the requested
 * type through LoginConfig, with a row of icons for the other configured methods and an agreement
 * checkbox. onCreate calls initView, which builds the shared frame (close and back buttons,
 * other-method icons, agreement state) and then inflates the method's own layout into frameLayout.
 * Clicks reach three listeners: listenerCallback for the frame, loginClickListener for the main
 * login button, and smsLoginClickListener for the phone layout's controls. Most login paths stop
 * at an AgreementDialog while the box is unticked. The SMS countdown shares the count field
 * between sendSmsCode, countDownRunnable and the phone-number watcher.
 */
package com.lanbero.user.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.R;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.UserLogin;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance serves one Action. Phone login, QQ and WeChat reply under that action's tag, while
 * switching methods dispatches a fresh "user_login_show_dialog" action and dismisses this dialog.
 */
public class LoginDialog extends Dialog {
    private static final String TAG = "Dialog";

    /**
     * Preference key that setAgreeCheck writes and initView reads, so the agreement choice carries
     * over to later dialogs.
     */
    private static final String AGREENPROTOCOL = "sdk_protocol";
    /**
     * Holds the type returned by LoginConfig.getLoginTypeFromConfig, not the raw constructor
     * argument. initView compares it with five literal method names, and initOtherLogin leaves it
     * out of the icon row.
     */
    private String dialogType;
    /**
     * Filled with item1 to item4 only when the other-login view is shown. initOtherLogin indexes
     * it by slot, in configured order.
     */
    private final ArrayList<ImageView> otherLoginItem = new ArrayList<>();

    private ImageView backImage = null;
    private ImageView closeImg = null;
    private FrameLayout frameLayout = null;
    private View textView = null;
    private ImageView item1 = null;
    private ImageView item2 = null;
    private ImageView item3 = null;
    private ImageView item4 = null;
    private ConstraintLayout agreement_layout = null;
    private ImageView checkView = null;
    private TextView userAgreement = null;
    private TextView privacyAgreement = null;
    /**
     * Replies use this action's tag. The branches that check it for null fall back to
     * Action.TAG_INTERNAL and the default "user_login_show_dialog" name.
     */
    private Action currentAction = null;

    /**
     * The context is the activity context held by AppSDK. Because the dialog cannot be cancelled
     * by the back key or by an outside touch, it closes only through the close image, a login path
     * or a switch to another dialog.
     */
    public LoginDialog(Action act, String dialogType) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.dialogType = LoginConfig.getLoginTypeFromConfig(dialogType);
        this.currentAction = act;
        setCancelable(false);//禁止物理按键取消
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * creates the dialog. countDownRunnable reposts itself on it once a second.
     */
    private final Handler countDown = new Handler();
    private TextView loginBtn;
    /**
     * smsLoginRunnable is posted here when the code field reaches 6 characters and removed when it
     * leaves that length.
     */
    private final Handler sendSmsLoginHandler = new Handler();
    private EditText phoneNumEdit;
    private EditText smsCode;
    private ImageView clearText;
    private TextView sendSmsCode;
    /**
     * Mirrors the phone field's length, as set by its watcher. countDownRunnable reads it to pick
     * the send button's colour when the countdown ends.
     */
    private int phoneNumLength = 0;
    /**
     * Seconds left before another code can be requested. 0 means no countdown is running. It is
     * reset to 0 in initView.
     */
    private int count = 0;

    /**
     * Requests an SMS code. The guard on count makes taps during a running countdown do nothing.
     */
    private void sendSmsCode() {
        if (count > 0) {
            return;
        }
        // Focus moves to the code field before the number is checked, so this happens even when
        // the number is then rejected.
        smsCode.setFocusable(true);
        smsCode.requestFocus();
        String num = phoneNumEdit.getText().toString();
        // Only an 11-character number whose first character is "1" is sent. A 10-character number,
        // or one that starts with "2", gets the format toast instead.
        if (num.length() == 11 && num.startsWith("1")) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("accountNum", num);
            map.put("verifyCodeTp", "login");
            UserLogin.sendVerifyCode(map, new OnHttpListener<HttpData<ResultData>>() {
                @Override
                public void onSucceed(HttpData<ResultData> result) {
                    // A response whose meta carries a non-zero errCode is routed to onFail(null)
                    // and shows the failure toast. A response with no meta counts as a success.
                    if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                        onFail(null);
                        return;
                    }
                    Utils.showToast("验证码发送成功");
                    // Starts the countdown. With a configured value of 60, the first run at once
                    // shows "59秒", and the button resets to "获取" about 60 seconds later, after
                    // "0秒" has been shown.
                    count = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                    countDown.post(countDownRunnable);
                    sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                }

                @Override
                public void onFail(Exception e) {
                    Utils.showToast("验证码发送失败");
                }
            });
        } else {
            Utils.showToast("请输入正确的手机号码");
        }
    }

    // 根据按钮标记的登录方式发起登录
    private void btnLogin(View view) {
        // The tag was set by loginViewInit or smsLoginViewInit. A null or empty tag makes the
        // click do nothing.
        String tag = (String) view.getTag();
        if (tag != null && tag.length() > 0) {
            // Both phone types go straight to smsCodeLogin, which validates the phone number and
            // the code itself.
            if (tag.equals("app-one-key-mobile") || tag.equals("app-mobile")) {
                smsCodeLogin();
            } else if (tag.equals("app-qq")) {
                if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                    // The dialog stays open while the native side handles the QQ code request.
                    // This branch only toasts when QQ is missing, whereas otherQQLogin replies
                    // with an error instead.
                    UserLogin.isLoginDialogShow = true;
                    if (currentAction != null) {
                        UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", currentAction.getTag(), null);
                    } else {
                        UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", Action.TAG_INTERNAL, null);
                    }
                } else {
                    Utils.showToast("未安装QQ");
                }
            } else if (tag.equals("app-we")) {
                if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                    UserLogin.isLoginDialogShow = true;
                    if (currentAction != null) {
                        UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", currentAction.getTag(), null);
                    } else {
                        UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", Action.TAG_INTERNAL, null);
                    }
                } else {
                    Utils.showToast("未安装微信");
                }
            } else if (tag.equals("app-visitor")) {
                // currentAction is passed as it is, and the dialog closes right after the call.
                UserLogin.visitorLogin(currentAction);
                dismiss();
                Log.d(TAG, "visitorLogin");
            }
        }
    }

    /**
     * Set by smsLoginRunnable and cleared in both callbacks of the mobileLogin request. While it
     * is true, a second automatic post returns at once.
     */
    private boolean isSendingVCode = false;
    /**
     * Runs when the code field reaches 6 characters. If the box is unticked, it shows
     * AgreementDialog and logs in only when Agree is pressed, after ticking the box.
     */
    private final Runnable smsLoginRunnable = () -> {
        if (isSendingVCode)
            return;

        isSendingVCode = true;
        if(isAgreementUnchecked()) {
            new AgreementDialog( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                        smsCodeLogin();
                    }
                }
            }).show();
        } else {
            smsCodeLogin();
        }
    };

    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers count by one and schedules the next tick in 1000 ms, showing the
            // remaining seconds on the send button.
            if (count > 0) {
                count--;
                countDown.postDelayed(countDownRunnable, 1000);
                sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                sendSmsCode.setText(count + "秒");
            } else {
                //如果edittext的长度不为11，设置不可点击，设置文字颜色为灰色#CCCCCC
                if (phoneNumLength < 11) {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                }
                // The else branch is entered with count at 0 or less. Only an exact 0 re-enables
                // the button with "获取", and the highlight colour is used only when the phone field
                // holds exactly 11 characters.
                if (count == 0) {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    if (phoneNumLength == 11) {
                        sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                    }
                }
            }
        }
    };

    /**
     * Handles the clear icon, the send button, the back image and a direct login tap in the phone
     * layout.
     */
    private final View.OnClickListener smsLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.clearText) {
                // Emptying the field fires the phone watcher, which hides the clear icon and
                // disables the send button.
                phoneNumEdit.setText("");
            } else if (v.getId() == R.id.sendSmsCode) {
                sendSmsCode();
            } else if (v.getId() == R.id.loginBtn) {
                smsCodeLogin();
            } else if (v.getId() == R.id.backImg) {
                // Changes currentAction in place to request the WeChat dialog, hands it back
                // through receiveMsgFromHSDK and closes this one. The back image therefore always
                // leads to the "app-we" dialog.
                currentAction.action = "user_login_show_dialog";
                currentAction.extra.put("dialogType", "app-we");
                AppSDK.getInstance().receiveMsgFromHSDK(currentAction);
                dismiss();
            }
        }
    };
    /**
     * Gates the main login button. When the box is unticked, the AgreementDialog only updates the
     * checkbox, so the user has to tap login again to continue to btnLogin.
     */
    private final View.OnClickListener loginClickListener = v ->
    {
        if (isAgreementUnchecked()) {
            new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    } else if (view.getId() == R.id.notAgree) {
                        setAgreeCheck(false);
                    }
                }
            }).show();
        }
        else
        {
            btnLogin(v);
        }
    };

    private View loginView = null;
    private LinearLayout loginBtnLayout;
    private View otherLayout = null;
    private String logViewType = "";
    private final View.OnClickListener listenerCallback = v ->
    {
        int id = v.getId();
        if (id == com.lanbero.gamesdk.common.R.id.closeImg) {
            Log.d(TAG, "closeImg");
            // The close reply reuses the current action's name and tag, or the default name with
            // TAG_INTERNAL. It carries meta code 10017 and the text StrUtils gives for it.
            Action action = (currentAction != null) ? new Action(currentAction.action, currentAction.getTag(), null) : new Action("user_login_show_dialog", Action.TAG_INTERNAL, null);
            action.meta = new Action.ActionMeta(10017, StrUtils.getString(10017));
            UserActionResponse.getInstance().replyAction(action);//登录流程
            dismiss();
        } else if (id == R.id.item1 || id == R.id.item2 || id == R.id.item3 || id == R.id.item4) {
            otherLoginSwitch(v);
        } else if (id == com.lanbero.gamesdk.common.R.id.checkView) {
            setCheckAgreement(v);
        } else if (id == com.lanbero.gamesdk.common.R.id.userAgreement) {
            showUserAgreement();
        } else if (id == com.lanbero.gamesdk.common.R.id.privacyAgreement) {
            showPrivacyAgreement();
        }
    };

    /**
     * True when the agreement box is NOT ticked, so every caller shows AgreementDialog on true
     * and only proceeds on false. If checkView has not been found yet, it also returns true and
     * the agreement prompt is shown. The tag must already hold a Boolean, because it is cast
     * without a type check.
     */
    public boolean isAgreementUnchecked() {
        if(checkView != null) {
            return !(Boolean) checkView.getTag();
        }
        return true;
    }


    /**
     * The state lives both in the view tag, which isAgreementUnchecked reads, and in the "sdk_protocol"
     * preference, so the next dialog starts with the same choice.
     */
    public void setAgreeCheck(boolean checkStatus) {
        // Does nothing before initView has found checkView. Otherwise the tag, the preference and
        // the icon are all updated together.
        if(checkView != null) {
            checkView.setTag(checkStatus);
            Log.d(TAG, "checkStatus=" + checkStatus);
            if (checkStatus) {
                Utils.putPreBoolean(AGREENPROTOCOL, true);
                checkView.setImageResource(R.drawable.btn_checked);
            } else {
                Utils.putPreBoolean(AGREENPROTOCOL, false);
                checkView.setImageResource(R.drawable.btn_uncheck);
            }
        }
    }

    /**
     * Checks the fields in order: empty phone, phone format, empty code, code length. For example,
     * a valid number with the code "12345" stops at the "验证码位数错误" toast, and no request is sent.
     */
    private void smsCodeLogin() {
        String number = phoneNumEdit.getText().toString();
        String sms = smsCode.getText().toString();
        if (number.length() == 0) {
            Utils.showToast("请输入手机号");
            return;
        }
        if (number.length() != 11 || !number.startsWith("1")) {
            Utils.showToast("手机号格式错误");
            return;
        }
        if (number.startsWith("1")) {
            if (sms.length() == 0) {
                Utils.showToast("请输入短信验证码");
                return;
            }
            if (sms.length() != 6) {
                Utils.showToast("验证码位数错误");
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("mobile", number);
            map.put("smsCode", sms);
            // Sends the mobile number and the SMS code. Its callbacks are the only place where
            // isSendingVCode is cleared.
            UserLogin.mobileLogin(map, new OnHttpListener<HttpData<LoginData>>() {
                @Override
                public void onSucceed(HttpData<LoginData> data) {
                    if (data != null) {
                        // Login counts as successful only when meta is present with errCode 0 and
                        // data is non-null. Any other meta with a message is logged as
                        // sdk_loginfail, and the server's message is shown as a toast.
                        if (data.getMeta() != null && data.getMeta().getErrCode() == 0) {
                            LoginData loginData = data.getData();
                            if (loginData != null) {
                                // onMobileLogin receives the action's tag and the combined user as
                                // a map. The action name is copied into UserLogin.loginAction
                                // afterwards, and the dialog then closes.
                                UserLogin.onMobileLogin(loginData, currentAction.getTag(), Utils.objectToMap(loginData.getCombUser()));
                                UserLogin.loginAction.action = currentAction.action;
                                dismiss();
                            }
                        } else {
                            if (data.getMeta() != null && data.getMeta().getMessage() != null) {
                                HashMap<String, Object> map = new HashMap<>(4);
                                map.put("login_type", "app_mobile");
                                map.put("login_callback", data.getMeta().getMessage());
                                HTLogUtils.htLogEvent("sdk_loginfail", map, null);
                                Utils.showToast(data.getMeta().getMessage());
                            }
                        }
                    }
                    // Cleared whatever the outcome, including a null response, so a later
                    // 6-character code can trigger a new attempt.
                    isSendingVCode = false;
                }

                @Override
                public void onFail(Exception e) {
                    // On a transport failure, the exception text is logged as the sdk_loginfail
                    // callback and a generic failure toast is shown.
                    HashMap<String, Object> map = new HashMap<>(4);
                    map.put("login_type", "app_mobile");
                    map.put("login_callback", e.toString());
                    HTLogUtils.htLogEvent("sdk_loginfail", map, null);
                    Utils.showToast("手机登录失败");
                    isSendingVCode = false;
                }
            });

        }
    }

    private void otherLoginSwitch(View view) {
        // The tag is cast and compared without a null check. Every icon gets a String tag in
        // initOtherLogin before it is made visible.
        String tag = (String) view.getTag();
        Log.d(TAG, "TagType=" + tag);
        if (tag.equals("app-visitor")) {        //判断当前的登录方式
            otherVisitorLogin();
        } else if (tag.equals("app-qq")) {
            otherQQLogin();
        } else if (tag.equals("app-we")) {
            otherWechatLogin();
        } else if (tag.equals("app-one-key-mobile")) {

            // Both phone branches call moveToFirst on the shared LoginConfig with their own name
            // before switching dialogs.
            AppSDK.getInstance().getLoginConfig().moveToFirst("app-one-key-mobile");
            // Until one-key login is initialised, the one-key icon opens the ordinary SMS phone
            // dialog.
            if (!AppSDK.getInstance().getSdkConfig().isOneKeyInited) {
                otherMobileLogin();
            } else {
                otherOnekeyLogin();
            }
        } else if (tag.equals("app-mobile")) {
            AppSDK.getInstance().getLoginConfig().moveToFirst("app-mobile");
            otherMobileLogin();
        }
    }

    private void otherMobileLogin() {
        // Ticking or unticking happens inside the AgreementDialog. Switching takes a second tap on
        // the icon once the box is ticked.
        if(isAgreementUnchecked())
        {
            new AgreementDialog( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    } else if (view.getId() == R.id.notAgree) {
                        setAgreeCheck(false);
                    }
                }
            }).show();
        }
        else
        {
            UserLogin.isLoginDialogShow = true;
            // The new dialog is requested before this one is dismissed.
            showMobileLoginDlg();
            dismiss();
        }
    }

    private void otherOnekeyLogin() {
        if(isAgreementUnchecked())
        {
            new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    } else if (view.getId() == R.id.notAgree) {
                        setAgreeCheck(false);
                    }
                }
            }).show();
        }
        else
        {
            UserLogin.isLoginDialogShow = true;
            showOnekeyLoginDlg();
            dismiss();
        }
    }

    /**
     * Builds the request for the SMS phone dialog with the current LoginConfig display flags. It
     * goes through ActionCenter, not receiveMsgFromHSDK as the back image does.
     */
    private void showMobileLoginDlg() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("dialogType", "app-mobile");
        extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());

        extra.put("isFromOnekey", false);

        Action action;
        if (currentAction != null) {
            action = new Action("user_login_show_dialog", currentAction.getTag(), extra);
        } else {
            action = new Action("user_login_show_dialog", Action.TAG_INTERNAL, extra);
        }
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    /**
     * Identical to showMobileLoginDlg except for the dialogType extra, which is
     * "app-one-key-mobile" here.
     */
    private void showOnekeyLoginDlg() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("dialogType", "app-one-key-mobile");
        extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        extra.put("isFromOnekey", false);

        Action action;
        if (currentAction != null) {
            action = new Action("user_login_show_dialog", currentAction.getTag(), extra);
        } else {
            action = new Action("user_login_show_dialog", Action.TAG_INTERNAL, extra);
        }
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }


    private void otherWechatLogin() {
        if(isAgreementUnchecked())
        {
            new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            }).show();
        }
        else
        {
            // A missing WeChat ends with a toast and no reply. When it is installed, the code
            // request is sent to the native side and this dialog stays open.
            if (!AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                Utils.showToast("未安装微信");
                return;
            }
            if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                UserLogin.isLoginDialogShow = true;
                if (currentAction != null) {
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", currentAction.getTag(), null);
                } else {
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", Action.TAG_INTERNAL, null);
                }
            } else {
                if (currentAction != null) {
                    UserActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), 10011, StrUtils.getString(10011));
                } else {
                    UserActionResponse.getInstance().replyActionError("user_login_show_dialog", Action.TAG_INTERNAL, 10011, StrUtils.getString(10011));
                }
            }
        }
    }

    private void otherQQLogin() {
        if(isAgreementUnchecked())
        {
            new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            }).show();
        }
        else
        {
            // When QQ is missing, an error reply with code 10032 is sent under the action's name
            // and tag, or under the defaults when there is no action.
            if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                UserLogin.isLoginDialogShow = true;
                if (currentAction != null) {
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", currentAction.getTag(), null);
                } else {
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", Action.TAG_INTERNAL, null);
                }
            } else {
                if (currentAction != null) {
                    UserActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), 10032, StrUtils.getString(10032));
                } else {
                    UserActionResponse.getInstance().replyActionError("user_login_show_dialog", Action.TAG_INTERNAL, 10032, StrUtils.getString(10032));
                }
            }
        }
    }

    private void otherVisitorLogin() {
        if(isAgreementUnchecked())
        {
            new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            }).show();
        }
        else
        {
            // Visitor login runs only with a current action, but the dialog is dismissed either
            // way.
            if (currentAction != null) {
                UserLogin.visitorLogin(currentAction);
            }
            dismiss();
        }
    }


    private void showPrivacyAgreement() {
        Log.d(TAG, "privacyAgreement");
        // Opens the privacy URL from LoginConfig in the WebBrowser activity, started from the
        // SDK's activity context. The dialog stays where it is.
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
    }



    private void showUserAgreement() {
        // The same as showPrivacyAgreement, but with the user agreement URL.
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
        Log.d(TAG, "userAgreement");
    }

    private void setCheckAgreement(View view) {
        Object viewTag = view.getTag();//读取协议勾选状态
        // Flips the stored Boolean through setAgreeCheck, so a tap on a ticked box unticks it and
        // clears the preference. A tag of any other type is ignored.
        if (viewTag instanceof Boolean) {
            setAgreeCheck(!((Boolean) viewTag));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before initView, because every findViewById in it looks
        // up this layout.
        setContentView(R.layout.login_dialog);
        initView();
        setCanceledOnTouchOutside(false);//点击外侧不消失
    }

    private void initView() {
        // Resets the countdown and the icon list, so an onCreate that runs again starts fresh.
        count = 0;
        otherLoginItem.clear();

        backImage = findViewById(com.lanbero.gamesdk.common.R.id.backImg);
        // INVISIBLE keeps the back image's space. smsLoginViewInit decides later whether it is
        // shown, which is why backImage is looked up first.
        backImage.setVisibility(View.INVISIBLE);
        closeImg = findViewById(com.lanbero.gamesdk.common.R.id.closeImg);
        closeImg.setOnClickListener(listenerCallback);
        if (AppSDK.getInstance().getLoginConfig().isDialogHiddenClose()) {        //判断是否展示关闭按钮
            closeImg.setVisibility(View.GONE);
        } else {
            closeImg.setVisibility(View.VISIBLE);
        }


        frameLayout = findViewById(R.id.frameLayout);
        otherLayout = findViewById(R.id.otherLogin);
        textView = findViewById(R.id.otherText);


        if (AppSDK.getInstance().getLoginConfig().isShowOtherLoginView()) {        //展示其他登录方式视图
            otherLayout.setVisibility(View.VISIBLE);
            // Each icon starts hidden with the shared listener. initOtherLogin reveals only the
            // slots it fills.
            item1 = findViewById(com.lanbero.gamesdk.common.R.id.item1);
            item1.setOnClickListener(listenerCallback);
            item1.setVisibility(View.GONE);
            item2 = findViewById(com.lanbero.gamesdk.common.R.id.item2);
            item2.setOnClickListener(listenerCallback);
            item2.setVisibility(View.GONE);
            item3 = findViewById(com.lanbero.gamesdk.common.R.id.item3);
            item3.setOnClickListener(listenerCallback);
            item3.setVisibility(View.GONE);
            item4 = findViewById(com.lanbero.gamesdk.common.R.id.item4);
            item4.setOnClickListener(listenerCallback);
            item4.setVisibility(View.GONE);
            otherLoginItem.add(item1);
            otherLoginItem.add(item2);
            otherLoginItem.add(item3);
            otherLoginItem.add(item4);
            initOtherLogin(dialogType);
        } else {        //不展示其他登录方式视图
            otherLayout.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }


        agreement_layout = findViewById(com.lanbero.gamesdk.common.R.id.agreement_layout);
        checkView = findViewById(com.lanbero.gamesdk.common.R.id.checkView);

        // A caller's agreeCheck (SDKBridge.loginWithData) starts the box ticked; else the stored choice.
        boolean ifAgreenProtocal = Utils.getPreBoolean(AGREENPROTOCOL,false) || SafeMap.transformTo(currentAction.extra, "agreeCheck", false);
        // The tag must be a Boolean before any listener can call isAgreementUnchecked, which casts it.
        checkView.setTag(ifAgreenProtocal);//储存协议勾选状态
        // Also writes the preference, so an agreeCheck passed in by the caller is stored as the
        // user's choice for later dialogs.
        setAgreeCheck(ifAgreenProtocal);
        checkView.setOnClickListener(listenerCallback);
        userAgreement = findViewById(com.lanbero.gamesdk.common.R.id.userAgreement);
        userAgreement.setText("《用户协议》");
        userAgreement.setOnClickListener(listenerCallback);
        privacyAgreement = findViewById(com.lanbero.gamesdk.common.R.id.privacyAgreement);
        privacyAgreement.setText("《隐私条款》");
        privacyAgreement.setOnClickListener(listenerCallback);



        // A type that matches none of the five branches leaves loginView null. In that case no
        // method view is added and logViewType stays empty for the start event.
        if (dialogType.equals("app-one-key-mobile")) {
            smsLoginViewInit("app-one-key-mobile");
        } else if (dialogType.equals("app-mobile")) {
            // Setting showBack before smsLoginViewInit makes the back image visible in the SMS
            // phone dialog.
            AppSDK.getInstance().getLoginConfig().setShowBack(true);
            smsLoginViewInit("app-mobile");
        } else if (dialogType.equals("app-we")) {
            loginViewInit(R.layout.wechat_layout, "app-we");
        } else if (dialogType.equals("app-qq")) {
            loginViewInit(R.layout.qq_layout, "app-qq");
        } else if (dialogType.equals("app-visitor")) {
            loginViewInit(R.layout.vistor_layout, "app-visitor");
        }
        addLoginViewToDialog();
        // Runs last, so logViewType already reflects the layout that was chosen.
        sendStartLoginEvent();
    }


    private void addLoginViewToDialog() {
        if (loginView != null) {
            // The method's view fills the whole frameLayout area.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            loginView.setLayoutParams(layoutParams);
            this.frameLayout.addView(loginView);
        }
    }

    /**
     * Used for WeChat, QQ and visitor. The layout's loginBtn is tagged with the method name, which
     * btnLogin reads after loginClickListener's agreement gate.
     */
    private void loginViewInit(int layout, String loginType) {
        logViewType = "main";
        this.loginView = View.inflate(getContext(), layout, null);
        this.loginBtnLayout = loginView.findViewById(R.id.loginBtn);
        loginBtnLayout.setTag(loginType);
        loginBtnLayout.setOnClickListener(loginClickListener);
    }

    /**
     * Used for both phone types, so one-key login also gets the SMS phone layout here. The send
     * button starts disabled and grey until the phone watcher sees 11 characters.
     */
    private void smsLoginViewInit(String loginType) {
        this.loginView = View.inflate(getContext(), com.lanbero.gamesdk.common.R.layout.phone_number_layout, null);
        logViewType = "mobile";
        if (AppSDK.getInstance().getLoginConfig().isShowBack()) {        //判断是否展示返回按钮
            backImage.setVisibility(View.VISIBLE);

        } else {
            //返回区域占位
            backImage.setVisibility(View.INVISIBLE);
        }
        backImage.setOnClickListener(smsLoginClickListener);
        phoneNumEdit = loginView.findViewById(R.id.phoneNumEdit);
        phoneNumLength = 0;
        smsCode = loginView.findViewById(R.id.smsCode);
        clearText = loginView.findViewById(R.id.clearText);
        clearText.setVisibility(View.GONE);
        sendSmsCode = loginView.findViewById(R.id.sendSmsCode);
        loginBtn = loginView.findViewById(R.id.loginBtn);
        // The tag sends a main-button tap through loginClickListener and btnLogin to smsCodeLogin.
        loginBtn.setTag(loginType);
        clearText.setOnClickListener(smsLoginClickListener);
        sendSmsCode.setOnClickListener(smsLoginClickListener);
        sendSmsCode.setText("获取");
        sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
        sendSmsCode.setEnabled(false);

        loginBtn.setOnClickListener(loginClickListener);

        smsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A 6-character code logs in by itself; any pending automatic login is cancelled
                // as soon as the code is no longer exactly 6 characters.
                if (smsCode.getText().length() != 6) {
                    // Removing the pending runnable keeps a code that was edited away from 6
                    // characters from logging in.
                    sendSmsLoginHandler.removeCallbacks(smsLoginRunnable);
                } else {
                    sendSmsLoginHandler.post(smsLoginRunnable);
                }
            }
        });
        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                phoneNumLength = phoneNumEdit.getText().length();
                Log.d(TAG, "TextLength=" + phoneNumLength);
                // During a countdown the button stays disabled. Its text still shows the seconds,
                // and the next tick sets its colour back.
                if (phoneNumLength == 11 && count == 0) {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                } else {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                }
                // The clear icon is shown only while the phone field has text.
                if (phoneNumLength == 0) {
                    clearText.setVisibility(View.GONE);
                } else {
                    clearText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initOtherLogin(String type) {
        LoginConfig loginConfig = AppSDK.getInstance().getLoginConfig();
        if (loginConfig != null) {      //判断登录配置是否为空
            ArrayList<String> orderConfig = loginConfig.getLoginOrderConfig();   //获取当前配置的登录方式
            // With a single configured method, the "other methods" title is hidden.
            if (orderConfig.size() == 1) {        //只有一种登录方式时，隐藏其他登录方式标题
                textView.setVisibility(View.GONE);
            }
            int slot = 0;
            for (int index = 0; index < orderConfig.size(); index++) {
                 String platform = orderConfig.get(index);
                 // For example, with the order [app-we, app-qq, app-mobile, app-visitor] and the
                 // type app-we, slots 0, 1 and 2 get qq, mobile and visitor, and slot 3 stays
                 // hidden.
                 if(!platform.equals(type)) {
                     // The entry equal to the current dialog type is skipped; the others fill the
                     // slots in their configured order, so the five methods fit the four slots.
                     ImageView item = otherLoginItem.get(slot++);
                     item.setVisibility(View.VISIBLE);
                     item.setTag(platform);
                     switch (platform) {
                         case "app-qq":
                             item.setImageResource(com.lanbero.gamesdk.common.R.drawable.qq_logo);
                             // A hidden QQ icon still uses up its slot, so the row keeps a gap
                             // there.
                             if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                                 item.setVisibility(View.VISIBLE);
                             } else {
                                 item.setVisibility(View.GONE);
                             }
                             break;
                         case "app-we":
                             item.setImageResource(com.lanbero.gamesdk.common.R.drawable.wechat_logo);
                             item.setVisibility(View.VISIBLE);
                             break;

                         case "app-one-key-mobile":
                             // Reads the requested type from the action's extras, not the resolved
                             // field. When that type is "app-mobile", the one-key icon is hidden,
                             // so two phone icons never appear.
                             String dialogType = (String) currentAction.extra.get("dialogType");
                             if (dialogType != null) {
                                 Log.d(TAG, "dialogType = " + dialogType);
                                 if (dialogType.equals("app-mobile")) {//登录方式重复时不加
                                     item.setVisibility(View.GONE);
                                 } else {
                                     item.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                                 }
                             }
                             else
                             {
                                 item.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                             }
                             break;
                         case "app-mobile":
                             item.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                             break;
                         case "app-visitor":
                             item.setImageResource(com.lanbero.gamesdk.common.R.drawable.vistor_logo);
                             break;
                         default:
                             break;
                     }
                     item.setScaleType(ImageView.ScaleType.FIT_CENTER);
                 }
            }
        }
    }

    private void sendStartLoginEvent() {
        HashMap<String, Object> map = new HashMap<>(4);
        // Logs sdk_startlogin with the network login list from LoginConfig and the view kind:
        // "main", "mobile", or empty when no layout matched.
        map.put("start_callback", AppSDK.getInstance().getLoginConfig().getNetWorkLoginList());
        map.put("view", logViewType);
        HTLogUtils.htLogEvent("sdk_startlogin", map, null);
    }
}
