/*
 * Builds and shows the app's modal popups as full-screen dialogs that cannot be cancelled, and
 * starts the gallery, camera and crop flows. Each show method gets a dialog from
 * configFullScreenDialog, inflates its own layout, puts it in with setContentView, wires one click
 * handler that switches on view id, and calls show. In most handlers a click dismisses the dialog
 * and then reports through a listener, usually OnlistenerViewDialogClick or the
 * OnWarningDialogClick declared at the end. The active-code and problem-report dialogs stay open
 * until their input passes checks. Image pick and capture first check storage or camera permission
 * and launch only when it is already granted, using request codes 100 to 103.
 */
package io.ajax.nta.utils;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.SendResultImageScreen;
import io.ajax.nta.modules.Register.CropImageScreen;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Callers use it only through static methods. Each show method builds a new Dialog per call and
 * keeps it only inside the click handlers that close it, so two calls give two independent
 * dialogs.
 */
public class HandlePopup {
    public static String path = "";

    /**
     * Config full-screen dialog
     *
     * @param context context
     * @return dialog
     */

    public static Dialog configFullScreenDialog(Context context) {
        Dialog popupDialog = new Dialog(context);
        // requestWindowFeature has to run before any content is set, or the platform throws, which
        // is why it comes ahead of setContentView; removing the title lets the layout fill the
        // window.
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from a copy of the window's current attributes so that only width and height
        // change; the copy is written back at the end, after the content and background are set.
        layoutParams.copyFrom(popupDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Every show method in this class replaces this content with its own inflated view through
        // setContentView before calling show.
        popupDialog.setContentView(R.layout.dialog_success);
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both cancel routes off, neither the back key nor a touch outside closes the dialog,
        // so every way out has to come from a click handler the caller wires.
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.setCancelable(false);
        popupDialog.getWindow().setAttributes(layoutParams);
        return popupDialog;
    }

    /**
     * Same window setup as configFullScreenDialog, but the background is the back_dark drawable
     * and no content view is set, so the caller must call setContentView before show.
     */
    public static Dialog configNotTransparentFullScreenDialog(Context context) {
        Dialog newDialog = new Dialog(context);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(newDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        newDialog.getWindow().setBackgroundDrawableResource(R.drawable.back_dark);
        newDialog.setCanceledOnTouchOutside(false);
        newDialog.setCancelable(false);
        newDialog.getWindow().setAttributes(lp);
        return newDialog;
    }

    /**
     * Thank-you dialog after registration. Tapping the email text opens the device's mail app and
     * leaves the dialog up. The OK button reports onOk(null), and a tap on the root view's own
     * area reports onClose(null, dialog); both close paths dismiss first.
     */
    public static void showPopupThank(Activity activity, final OnlistenerViewDialogClick listener) {
        final Dialog dialog = configFullScreenDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_thank_registration, null);
        Button btnOk = view.findViewById(R.id.btnOk);
        TextView tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        View rootView = view.findViewById(R.id.rootView);
        final Activity activityShowPop = activity;
        View.OnClickListener listenerClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.tvEmail:
                        // ACTION_MAIN with CATEGORY_APP_EMAIL opens the mail app's main screen
                        // rather than a compose screen, so no address or text is handed over.
                        Intent emailIntent = new Intent(Intent.ACTION_MAIN);
                        emailIntent.addCategory(Intent.CATEGORY_APP_EMAIL);
                        activityShowPop.startActivity(emailIntent);
                        break;
                    case R.id.btnOk:
                    case R.id.btnClose:
                        dialog.dismiss();
                        // The listener may be null; the dialog still closes, it just reports
                        // nothing.
                        if (listener != null)
                            listener.onOk(null);

                        break;
                    // Clickable children such as the button and the email text consume their own
                    // clicks, so this case fires only for taps on the root's uncovered area.
                    case R.id.rootView:
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClose(null, dialog);

                }

            }

        };

        rootView.setOnClickListener(listenerClick);
        btnOk.setOnClickListener(listenerClick);
        tvEmail.setOnClickListener(listenerClick);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * @param activity               activity
     * @param correctAnswers         good answers
     * @param timeBeforeCanStartQuiz time before can start new quiz in milliseconds
     * @param isPass                 is quiz pass
     */

    public static void showQuizResultPopup(Activity activity, int maxAnswers, int correctAnswers,
                                           long timeBeforeCanStartQuiz, boolean isPass, QuizPopupEventsListener l) {
        // Result screen after a quiz. It shows how many answers were right, when the next quiz can
        // start, and, for a pass, a route to the coupons.
        final Dialog dialog = configFullScreenDialog(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_quiz_result, null);

        TextView goodWork = view.findViewById(R.id.good_work_text);
        TextView getCoupon = view.findViewById(R.id.you_get_coupon_text);
        TextView correctly = view.findViewById(R.id.corrrctly_answered_questions_text);
        TextView tryAgain = view.findViewById(R.id.try_again_text);

        // timeBeforeCanStartQuiz is formatted by msToTime as hours and minutes only, so any
        // leftover seconds are not shown.
        tryAgain.setText(activity.getResources().getString(R.string.lets_try_again, msToTime(timeBeforeCanStartQuiz)));
        // The string resource receives the two counts in this order: correct answers first, then
        // the maximum.
        correctly.setText(activity.getResources().getString(R.string.number_of_correct_answers, correctAnswers, maxAnswers));

        Button buttonYes = view.findViewById(R.id.btn_yes);
        Button buttonNo = view.findViewById(R.id.btn_no);

        // A failed quiz swaps the heading and hides the coupon line and the yes button. That
        // leaves btn_no, which goes home, as the only exit, since the dialog cannot be cancelled.
        if (!isPass) {
            goodWork.setText(R.string.failed_quiz);
            getCoupon.setVisibility(View.GONE);
            buttonYes.setVisibility(View.GONE);
        }

        // l is called without a null check, so callers must pass a listener; each button dismisses
        // before navigating.
        buttonYes.setOnClickListener(view1 -> {
            dialog.dismiss();
            l.goToCoupons();
        });

        buttonNo.setOnClickListener(view12 -> {
            Log.i("showQuizResultPopup", "buttonGoToHome");
            dialog.dismiss();
            l.goToHome();

        });

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Waiting screen for the next quiz: a pulsing logo and a once-per-second countdown, with a
     * single button that stops both and returns home. The countdown's onFinish does nothing, so
     * when time runs out the label keeps its last ticked value and the dialog stays up until the
     * button is pressed.
     */
    public static void showQuizStartsInPopup(Activity activity, long timeLeftToStartQuizMillis, boolean isPass, QuizPopupEventsListener l) {
        final Dialog dialog = configFullScreenDialog(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.next_quiz_start_in_popup, null);

        TextView timer = view.findViewById(R.id.text_time_left);

        ImageView iv = (ImageView) view.findViewById(R.id.logo);

        // Animates scaleX and scaleY toward 1.2 over 2000 ms. INFINITE repeats with REVERSE make
        // the logo grow and shrink back endlessly until it is cancelled.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(iv,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        scaleDown.setDuration(2 * 1000);

        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE);
        scaleDown.start();

        Button buttonGoToHome = view.findViewById(R.id.btn_yes);

        // Each tick passes the milliseconds still remaining, and msToTimeWithSeconds turns them
        // into HH:MM:SS for the label.
        CountDownTimer timer1 = new CountDownTimer(timeLeftToStartQuizMillis, 1000) {

            @Override
            public void onTick(long l) {
                timer.setText(msToTimeWithSeconds(l));
            }

            @Override
            public void onFinish() {
            }
        };

        timer1.start();

        // This button is the only place the timer and the animator are stopped. Cancelling them
        // before leaving keeps them from running on the views of a dismissed dialog.
        buttonGoToHome.setOnClickListener(view1 -> {
            timer1.cancel();
            dialog.dismiss();
            scaleDown.cancel();
            l.goToHome();
        });

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Formats a duration as zero-padded hours and leftover minutes; the minute part is total
     * minutes minus whole hours in minutes. Example: 5,430,000 ms gives 1 hour and 90 total
     * minutes, so 90 - 60 = 30 and the result is "01:30". Hours are not capped, so 100 hours
     * prints "100:00".
     */
    private static String msToTime(long ms) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(ms),
                TimeUnit.MILLISECONDS.toMinutes(ms) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)));
    }

    /**
     * Works like msToTime with a seconds field added; each part subtracts the larger units already
     * shown. Example: 3,725,000 ms is 3725 s, which gives 1 hour, 62 - 60 = 2 minutes and 3725 -
     * 62×60 = 5 seconds, so the result is "01:02:05".
     */
    private static String msToTimeWithSeconds(long ms) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(ms),
                TimeUnit.MILLISECONDS.toMinutes(ms) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
                TimeUnit.MILLISECONDS.toSeconds(ms) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
    }

    /**
     * Asks whether to leave the running quiz. btn_yes dismisses and reports onOk(null); btn_no
     * dismisses and reports onClose(null, dialog).
     */
    public static void showLefQuizDialog(Activity activity, long currentQuizId, final OnlistenerViewDialogClick listener) {
        final Dialog dialog = configFullScreenDialog(activity);

        final View view = activity.getLayoutInflater().inflate(R.layout.quit_quiz_dialog, null);

        Button buttonYes = view.findViewById(R.id.btn_yes);
        Button buttonNo = view.findViewById(R.id.btn_no);

        View.OnClickListener listenerClick = view1 -> {
            switch (view1.getId()) {
                case R.id.btn_yes:
                    dialog.dismiss();
                    if (listener != null)
                        listener.onOk(null);
                    break;
                case R.id.btn_no:
                    dialog.dismiss();
                    if (listener != null)
                        listener.onClose(null, dialog);
                    break;
            }
        };

        buttonNo.setOnClickListener(listenerClick);
        buttonYes.setOnClickListener(listenerClick);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Same yes/no confirmation as showLefQuizDialog, on the give-up layout, with the tournament
     * title placed in text_tournament_name.
     */
    public static void showGiveUpGame(Activity activity, String tourTitle, final OnlistenerViewDialogClick listener) {
        final Dialog dialog = configFullScreenDialog(activity);

        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_give_up_game, null);

        Button buttonYes = view.findViewById(R.id.btn_yes);
        Button buttonNo = view.findViewById(R.id.btn_no);

        TextView tvTourName = view.findViewById(R.id.text_tournament_name);

        View.OnClickListener listenerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_yes:
                        dialog.dismiss();
                        if (listener != null)
                            listener.onOk(null);
                        break;
                    case R.id.btn_no:
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClose(null, dialog);
                        break;
                }
            }
        };

        buttonNo.setOnClickListener(listenerClick);
        buttonYes.setOnClickListener(listenerClick);

        tvTourName.setText(tourTitle);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Login variant of showPopupThank. The email link and the OK button behave the same, but
     * closing is done by a separate btnClose image instead of a tap on the root view.
     */
    public static void showPopupThankLogin(Activity activity, final OnlistenerViewDialogClick listener) {
        final Dialog dialog = configFullScreenDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_thank_login, null);
        ImageView btnClose = view.findViewById(R.id.btnClose);
        Button btnOk = view.findViewById(R.id.btnOk);
        TextView tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        final Activity activityShowPop = activity;
        View.OnClickListener listenerClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.tvEmail:
                        Intent emailIntent = new Intent(Intent.ACTION_MAIN);
                        emailIntent.addCategory(Intent.CATEGORY_APP_EMAIL);
                        activityShowPop.startActivity(emailIntent);
                        break;
                    case R.id.btnOk:
                        dialog.dismiss();
                        if (listener != null)
                            listener.onOk(null);

                        break;
                    case R.id.btnClose:
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClose(null, dialog);

                }

            }

        };

        btnClose.setOnClickListener(listenerClick);
        btnOk.setOnClickListener(listenerClick);
        tvEmail.setOnClickListener(listenerClick);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Confirms a tournament registration. OK reports onOk(null) and the close image reports
     * onClose(null, dialog), each after dismissing.
     */
    public static void showSuccessTournament(Activity activity, final OnlistenerViewDialogClick listener) {
        final Dialog dialog = configFullScreenDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_register_tournament_success, null);
        ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        View.OnClickListener listenerClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btnOk:
                        dialog.dismiss();
                        if (listener != null)
                            listener.onOk(null);

                        break;
                    case R.id.btnClose:
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClose(null, dialog);
                        }

                }

            }

        };

        btnClose.setOnClickListener(listenerClick);
        btnOk.setOnClickListener(listenerClick);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Three-way warning before leaving registration. Each button dismisses and then calls the
     * matching OnWarningDialogClick method. The listener is used without a null check, so it must
     * not be null.
     */
    public static void showPopupWarningExitRegister(Activity activity, final OnWarningDialogClick dialogClickListener) {
        final Dialog dialog = configFullScreenDialog(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_warning_exit_register, null);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnYes:
                        dialog.dismiss();
                        dialogClickListener.onYes();

                        break;
                    case R.id.btnNo:
                        dialog.dismiss();
                        dialogClickListener.onNo();
                        break;

                    case R.id.btnClose:
                        dialog.dismiss();
                        dialogClickListener.onClose();
                        break;
                }
            }
        };

        view.findViewById(R.id.btnYes).setOnClickListener(listener);
        view.findViewById(R.id.btnNo).setOnClickListener(listener);
        view.findViewById(R.id.btnClose).setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Same three-way warning as showPopupWarningExitRegister, on the start-match layout, with the
     * same non-null listener requirement.
     */
    public static void showPopupWarningExitStartMatch(Activity activity, final OnWarningDialogClick dialogClickListener) {
        final Dialog dialog = configFullScreenDialog(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_warning_exit_start_match, null);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnYes:
                        dialog.dismiss();
                        dialogClickListener.onYes();

                        break;
                    case R.id.btnNo:
                        dialog.dismiss();
                        dialogClickListener.onNo();
                        break;

                    case R.id.btnClose:
                        dialog.dismiss();
                        dialogClickListener.onClose();
                        break;
                }
            }
        };

        view.findViewById(R.id.btnYes).setOnClickListener(listener);
        view.findViewById(R.id.btnNo).setOnClickListener(listener);
        view.findViewById(R.id.btnClose).setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Reuses the exit-register layout for unsubscribing from a tournament. The first message is
     * replaced, the second is hidden with GONE so it takes no space, and the caller's title
     * replaces the heading.
     */
    public static void showPopupWarningUnsubTour(final Activity activity, String title, final OnWarningDialogClick dialogClickListener) {
        final Dialog dialog = configFullScreenDialog(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_warning_exit_register, null);
        TextView tvMessageFirst = (TextView) view.findViewById(R.id.message1);
        TextView tvMessageSecond = (TextView) view.findViewById(R.id.message2);
        TextView tvTitle = (TextView) view.findViewById(R.id.warning);

        tvMessageFirst.setText(activity.getResources().getString(R.string.msg_unsubcribe1));
        tvMessageSecond.setVisibility(View.GONE);
        tvTitle.setText(title);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnYes:
                        dialog.dismiss();
                        dialogClickListener.onYes();

                        break;
                    case R.id.btnNo:
                        dialog.dismiss();
                        dialogClickListener.onNo();
                        break;

                    case R.id.btnClose:
                        dialog.dismiss();
                        dialogClickListener.onClose();
                        break;
                }
            }
        };

        view.findViewById(R.id.btnYes).setOnClickListener(listener);
        view.findViewById(R.id.btnNo).setOnClickListener(listener);
        // INVISIBLE rather than GONE keeps the close button's space in the layout, so the
        // surrounding views stay where the shared layout puts them.
        view.findViewById(R.id.btnClose).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.btnClose).setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Another reuse of the exit-register layout, here for leaving the tournament flow. Both
     * message lines are replaced and the close button is hidden the same way as in
     * showPopupWarningUnsubTour.
     */
    public static void showPopupWarningExitFlowTour(final Activity activity, String title, final OnWarningDialogClick dialogClickListener) {
        final Dialog dialog = configFullScreenDialog(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_warning_exit_register, null);
        TextView tvMessageFirst = (TextView) view.findViewById(R.id.message1);
        TextView tvMessageSecond = (TextView) view.findViewById(R.id.message2);
        TextView tvTitle = (TextView) view.findViewById(R.id.warning);

        tvMessageFirst.setText(activity.getResources().getString(R.string.msg_are_you_sure));
        tvMessageSecond.setText(activity.getResources().getString(R.string.msg_warning_exit_flow_tour));
        tvTitle.setText(title);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnYes:
                        dialog.dismiss();
                        dialogClickListener.onYes();

                        break;
                    case R.id.btnNo:
                        dialog.dismiss();
                        dialogClickListener.onNo();
                        break;

                    case R.id.btnClose:
                        dialog.dismiss();
                        dialogClickListener.onClose();
                        break;
                }
            }
        };

        view.findViewById(R.id.btnYes).setOnClickListener(listener);
        view.findViewById(R.id.btnNo).setOnClickListener(listener);
        view.findViewById(R.id.btnClose).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.btnClose).setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Checks the problem-report fields in a fixed order: name empty, name characters, email empty,
     * email format, phone, description. It stops at the first failure, shows only that toast and
     * returns false. The name is trimmed again before the character check. The strings must not be
     * null, since isEmpty is called on them directly.
     */
    public static boolean isInputValid(String name, String email, boolean isValidPhone, String describle, Activity activity) {
        if (name.isEmpty()) {
            ToastUtils.showToast(activity, R.string.name_empty, Toast.LENGTH_SHORT);
            return false;
        }

        if (!CommonActions.checkSpecialCharactersNickName(name.trim())) {
            ToastUtils.showToast(activity, R.string.your_name_has_special_character, Toast.LENGTH_SHORT);
            return false;
        }
        if (email.isEmpty()) {
            ToastUtils.showToast(activity, R.string.emai_empty, Toast.LENGTH_SHORT);
            return false;
        }
        if (!CommonActions.emailValidator(email)) {
            ToastUtils.showToast(activity, R.string.email_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        // Phone validity arrives as a boolean computed by the caller, so an empty number and a
        // malformed one both show invalid_phone_number.
        if (!isValidPhone) {
            ToastUtils.showToast(activity, R.string.invalid_phone_number, Toast.LENGTH_SHORT);
            return false;
        }
        if (describle.isEmpty()) {
            ToastUtils.showToast(activity, R.string.describe_empty, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Form for reporting a registration problem. On OK the trimmed fields go through isInputValid.
     * If they pass, a map of the fields and the full number with a leading plus goes to onOk
     * before the dialog is dismissed; invalid input leaves the dialog open with a toast.
     */
    public static void showPopupProblemRegister(Activity activity, final OnlistenerViewDialogClick<HashMap<String, String>> dialogClickListener) {
        final Dialog dialog = configFullScreenDialog(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_problem_register, null);
        CountryCodePicker countryCodePicker = (CountryCodePicker) view.findViewById(R.id.country_chooser);
        EditText edtPhone = (EditText) view.findViewById(R.id.editText_carrierNumber);
        // Links the phone field to the country picker, so isValidFullNumber and
        // getFullNumberWithPlus below read the number typed there together with the chosen country
        // code.
        countryCodePicker.registerCarrierNumberEditText(edtPhone);

        final CombineViewEditText mName = view.findViewById(R.id.edtYourName);
        final CombineViewEditText mEmail = view.findViewById(R.id.edtYourEmail);
        final EditText mDescribe = view.findViewById(R.id.edtDescribe);
        CommonActions.setTextRequired(mName.getLabel(), activity.getResources().getString(R.string.your_name));
        CommonActions.setTextRequired(mEmail.getLabel(), activity.getResources().getString(R.string.your_email));
        CommonActions.setTextRequired((TextView) view.findViewById(R.id.describe_required), activity.getResources().getString(R.string.describe_your_problem));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnOk:
                        if (isInputValid(mName.getText().toString().trim(),
                                mEmail.getText().toString().trim(),
                                countryCodePicker.isValidFullNumber(),
                                mDescribe.getText().toString().trim(),
                                activity)) {
                            // The keys are the parameter names the listener receives. The name,
                            // email and description values are read again from the fields without
                            // trim(), so they keep any surrounding spaces.
                            HashMap<String, String> param = new HashMap<>();
                            param.put("yourName", mName.getText().toString());
                            param.put("yourEmail", mEmail.getText().toString());
                            param.put("phone", countryCodePicker.getFullNumberWithPlus());
                            param.put("describerYourProblem", mDescribe.getText().toString());
                            if (dialogClickListener != null)
                                dialogClickListener.onOk(param);
                            dialog.dismiss();
                        }
                        break;
                    case R.id.btnClose:
                        dialog.dismiss();
                        if (dialogClickListener != null)
                            dialogClickListener.onClose(null, dialog);
                        break;
                }
            }
        };
        view.findViewById(R.id.btnOk).setOnClickListener(listener);
        view.findViewById(R.id.btnClose).setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Reuses the finish-registration layout as a stop notice for a password change: the logo
     * becomes ic_stop and both texts are replaced. Only btnClose is wired; it dismisses and calls
     * onClose without a null check, so the listener is required.
     */
    public static void showChangePasswordDialog(final Activity activity, final OnlistenerViewDialogClick dialogClickListener) {
        final Dialog dialog = configFullScreenDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_finish_registration, null);
        TextView tvWellcome = (TextView) view.findViewById(R.id.tvWelcome);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessgae);
        ImageView logo = (ImageView) view.findViewById(R.id.logo);
        logo.setImageResource(R.drawable.ic_stop);
        tvWellcome.setText(activity.getResources().getString(R.string.stop_change_pass));
        tvMessage.setText(activity.getResources().getString(R.string.message_change_pass));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnClose:
                        dialog.dismiss();
                        dialogClickListener.onClose(null, dialog);
                        break;

                }
            }
        };
        view.findViewById(R.id.btnClose).setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Thank-you dialog at the end of registration. A tap on the root area and a tap on the close
     * image both dismiss and then call onClose(null, dialog); there is no OK path.
     */
    public static void showPopupThankFinishRegister(Activity activity, final OnlistenerViewDialogClick dialogClickListener) {
        final Dialog dialog = configFullScreenDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_finish_registration, null);
        View rootView = view.findViewById(R.id.rootView);
        ImageView mButton = (ImageView) view.findViewById(R.id.btnClose);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (dialogClickListener != null)
                    dialogClickListener.onClose(null, dialog);
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogClickListener != null)
                    dialogClickListener.onClose(null, dialog);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Reset-password confirmation with OK and close buttons. Both call the listener without a null
     * check, so a listener must be passed.
     */
    public static void showPopupResetPassSuccess(Activity activity, final OnlistenerViewDialogClick dialogClickListener) {
        final Dialog dialog = configFullScreenDialog(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_reset_pass_success, null);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnOk:
                        dialog.dismiss();
                        dialogClickListener.onOk(null);

                        break;
                    case R.id.btnClose:
                        dialog.dismiss();
                        dialogClickListener.onClose(null, dialog);
                        break;

                }
            }
        };

        view.findViewById(R.id.btnOk).setOnClickListener(listener);
        view.findViewById(R.id.btnClose).setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Four single-character fields for an activation code, with focus moving forward as digits are
     * typed and back on delete. OK joins the fields and passes the code and the still-open dialog
     * to onOk, and close passes the dialog to onClose, so the listener decides when to dismiss.
     * The resend action receives the success TextView so the listener can show its result there.
     */
    public static void showPopupActiveCode(final Activity activity, final OnViewClickPopUpThank dialogClickListener) {
        final Dialog dialog = configFullScreenDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_active_code, null);
        final EditText code1 = (EditText) view.findViewById(R.id.code1);
        final EditText code2 = (EditText) view.findViewById(R.id.code2);
        final EditText code3 = (EditText) view.findViewById(R.id.code3);
        final EditText code4 = (EditText) view.findViewById(R.id.code4);
        TextView txtSuccess = (TextView) view.findViewById(R.id.resend_suceess);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnOk:

                        String first = code1.getText().toString();
                        String second = code2.getText().toString();
                        String third = code3.getText().toString();
                        String fourth = code4.getText().toString();
                        String code = first + second + third + fourth;
                        // A total under four characters, for example when only three fields are
                        // filled, shows a toast and returns without calling the listener, so the
                        // dialog stays open for correction.
                        if (code.length() < 4) {
                            ToastUtils.showToast(activity, R.string.code_empty, Toast.LENGTH_LONG);
                            return;
                        }
                        if (dialogClickListener != null)
                            dialogClickListener.onOk(code, dialog);

                        break;
                    case R.id.btnClose:
                        if (dialogClickListener != null)
                            dialogClickListener.onClose(null, dialog);
                        break;
                    // These two cases call the listener without a null check, so they need a
                    // non-null listener even though OK and close tolerate null.
                    case R.id.btnProblem:
                        dialogClickListener.onProblemRegister();
                        break;
                    case R.id.tvResendMail:
                        dialogClickListener.onResendEmail(txtSuccess);
                        break;

                }
            }
        };
        // A digit key replaces the field's content; delete on an empty field moves back to the previous one
        code1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Reacts only to ACTION_DOWN, so each press is handled once and not again when the
                // key is released.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && code1.hasFocus())
                        code1.setText(keyEvent.getCharacters());

                }
                // Returning false leaves the event unconsumed, so the EditText still processes the
                // key itself after this handler.
                return false;
            }
        });

        // From code2 on, the delete rule points at the field before, code1 here; the first field
        // has no such rule because nothing precedes it.
        code2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && code2.hasFocus())
                        code2.setText(keyEvent.getCharacters());
                    if (keyCode == KeyEvent.KEYCODE_DEL && code2.hasFocus() && code2.getText().toString().isEmpty()) {
                        code1.requestFocus();
                    }
                }
                return false;
            }
        });

        code3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && code3.hasFocus())
                        code3.setText(keyEvent.getCharacters());
                    if (keyCode == KeyEvent.KEYCODE_DEL && code3.hasFocus() && code3.getText().toString().isEmpty()) {
                        code2.requestFocus();
                    }
                }
                return false;
            }
        });

        code4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && code4.hasFocus())
                        code4.setText(keyEvent.getCharacters());
                    if (keyCode == KeyEvent.KEYCODE_DEL && code4.hasFocus() && code4.getText().toString().isEmpty()) {
                        code3.requestFocus();
                    }
                }
                return false;
            }
        });

        // Move focus to the next field once a digit is entered
        code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Uses == 1 rather than >= 1, so clearing the field to length 0 does not move
                // focus forward.
                if (code1.getText().toString().length() == 1) {
                    code2.requestFocus();
                }
            }
        });

        code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (code2.getText().toString().length() == 1) {
                    code3.requestFocus();
                }
            }
        });

        code3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // code3 hands focus to code4. code4 has no watcher, so focus stays on it after the
                // last digit.
                if (code3.getText().toString().length() == 1) {
                    code4.requestFocus();

                }
            }
        });


        view.findViewById(R.id.btnClose).setOnClickListener(listener);
        view.findViewById(R.id.btnOk).setOnClickListener(listener);
        view.findViewById(R.id.tvResendMail).setOnClickListener(listener);
        view.findViewById(R.id.btnProblem).setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Opens the gallery for an image. When a fragment is given it makes the request, otherwise the
     * activity does, so the result reaches that component's onActivityResult with request code
     * 102. Without READ_EXTERNAL_STORAGE it only asks for read and write storage permission with
     * code 101 and returns. The picker is not launched in that case, so the caller must call again
     * once permission is granted.
     */
    public static void pickImage(Fragment fragment, Activity activity) {
        if (fragment != null) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The runtime permission request exists from API 23 (M). Below that, permissions
                // are granted at install time, so the check above normally passes there.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fragment.requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
            } else {
                // ACTION_PICK on the external images collection lets the user choose one picture;
                // the chosen item's content Uri comes back as the result Intent's data.
                Intent picker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                fragment.startActivityForResult(picker, 102);
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
            } else {
                Intent picker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(picker, 102);

            }
        }

    }

    /**
     * Starts the camera app only when camera, read-storage and write-storage permissions are all
     * granted; otherwise, from API 23, it requests all three together with code 100. The capture
     * request uses code 103 and goes to the fragment when one is given, else to the activity.
     */
    public static void takeCamera(Fragment fragment, Activity activity) {
        if (fragment != null) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera app writes the full-size picture to the Uri
                // from AvatarUtils.createAvatarUri instead of returning a thumbnail in the result
                // Intent.
                Uri imagesUri = AvatarUtils.createAvatarUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imagesUri);
                fragment.startActivityForResult(intent, 103);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fragment.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            }
        } else {

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imagesUri = AvatarUtils.createAvatarUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imagesUri);
                activity.startActivityForResult(intent, 103);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            }
        }

    }

    /**
     * Chooser dialog for a picture source. When a fragment is given, its activity and inflater are
     * used and it becomes the target of the later result; otherwise the activity is used.
     * btn_pick_from_camera runs pickImage and is shown only when isShowCameraBtn is true.
     * btn_make_photo runs takeCamera, and a tap on view_outline just dismisses. Each button closes
     * the dialog before starting the next step.
     */
    public static void showPopUpSelectImage(final Fragment fragment, final Activity activity, boolean isShowCameraBtn) {
        Dialog dialog;
        View view;

        if (fragment != null) {
            dialog = configFullScreenDialog(fragment.getActivity());
            view = fragment.getLayoutInflater().inflate(R.layout.dialog_image_picker, null);
        } else {
            dialog = configFullScreenDialog(activity);
            view = activity.getLayoutInflater().inflate(R.layout.dialog_image_picker, null);
        }

        Button btnPickImage = (Button) view.findViewById(R.id.btn_pick_from_camera);
        Button btnCamera = (Button) view.findViewById(R.id.btn_make_photo);
        LinearLayout viewEmpty = (LinearLayout) view.findViewById(R.id.view_outline);
        if (isShowCameraBtn) {
            btnPickImage.setVisibility(View.VISIBLE);
        } else {
            btnPickImage.setVisibility(View.GONE);
        }

        // dialog is assigned in two branches, so it is not effectively final and the anonymous
        // class below cannot capture it; this copy can.
        Dialog finalDialog = dialog;
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_pick_from_camera:
                        finalDialog.dismiss();
                        pickImage(fragment, activity);
                        break;
                    case R.id.btn_make_photo:
                        finalDialog.dismiss();
                        takeCamera(fragment, activity);
                        break;
                    case R.id.view_outline:
                        finalDialog.dismiss();
                        break;
                }
            }
        };
        btnPickImage.setOnClickListener(listener);
        btnCamera.setOnClickListener(listener);
        viewEmpty.setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Same steps as showPopUpSelectImage: the same layout, the same visibility rule for
     * btn_pick_from_camera, and the same action for each button.
     */
    public static void showPopUpSelectImageInMatch(final Fragment fragment, final Activity activity, boolean isShowCameraBtn) {
        Dialog dialog;
        View view;

        if (fragment != null) {
            dialog = configFullScreenDialog(fragment.getActivity());
            view = fragment.getLayoutInflater().inflate(R.layout.dialog_image_picker, null);
        } else {
            dialog = configFullScreenDialog(activity);
            view = activity.getLayoutInflater().inflate(R.layout.dialog_image_picker, null);
        }

        Button btnPickImage = (Button) view.findViewById(R.id.btn_pick_from_camera);
        Button btnCamera = (Button) view.findViewById(R.id.btn_make_photo);
        LinearLayout viewEmpty = (LinearLayout) view.findViewById(R.id.view_outline);
        if (isShowCameraBtn) {
            btnPickImage.setVisibility(View.VISIBLE);
        } else {
            btnPickImage.setVisibility(View.GONE);
        }

        Dialog finalDialog = dialog;
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_pick_from_camera:
                        finalDialog.dismiss();
                        pickImage(fragment, activity);
                        break;
                    case R.id.btn_make_photo:
                        finalDialog.dismiss();
                        takeCamera(fragment, activity);
                        break;
                    case R.id.view_outline:
                        finalDialog.dismiss();
                        break;
                }
            }
        };
        btnPickImage.setOnClickListener(listener);
        btnCamera.setOnClickListener(listener);
        viewEmpty.setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Offers to unlock a tutorial for its coin charge. OK shows a loading overlay and calls
     * SettingRepository.unlockTutorial. On success the tutorial is marked unlocked locally and
     * passed to onOk, and both the overlay and the dialog close; on failure only the overlay
     * closes and a toast appears, so the user can try again. The fragment must be attached, since
     * getActivity() supplies the dialog's context.
     */
    public static void showPopupActiveTutorial(final Fragment fragment, final Tutorial tutorial, final OnlistenerViewDialogClick dialogClickListener) {
        final Dialog dialog = configFullScreenDialog(fragment.getActivity());
        final ViewLoading dialogLoading = new ViewLoading(fragment.getActivity());
        View view = fragment
                .getLayoutInflater()
                .inflate(R.layout.dialog_unlock_tutorial, null);
        final TextView tvCoin = (TextView) view.findViewById(R.id.tv_coin);
        final TextView tvNameTutorial = (TextView) view.findViewById(R.id.tv_name_tutorial);
        final LinearLayout llByAjax = view.findViewById(R.id.layout_by_ajax);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnOk:
                        if (tutorial != null) {
                            dialogLoading.showDialog();
                            SettingRepository.getInstance().unlockTutorial(tutorial.getId(), new OnResponseListener<Void>() {
                                @Override
                                public void onSuccess(Void data) {
                                    Log.d("unlock tutorial", "Success");
                                    // The local object changes only after the server reports
                                    // success, so a failed call leaves the tutorial as it was.
                                    tutorial.setUnlock(true);
                                    if (dialogClickListener != null) dialogClickListener.onOk(tutorial);
                                    dialogLoading.hideDialog();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFailure(ErrorMessage error) {
                                    Log.d("unlock tutorial", "failed");
                                    dialogLoading.hideDialog();
                                    ToastUtils.showToast(fragment.getContext(), "Can not unlock tutorial", Toast.LENGTH_SHORT);
                                }
                            });
                        }

                        break;
                    case R.id.btnClose:
                        dialog.dismiss();
                        if (dialogClickListener != null) dialogClickListener.onClose(null, dialog);
                        break;
                }
            }
        };
        if (tutorial != null) {
            // Concatenating with a string literal turns the coin value into text before setText,
            // so it is shown as characters.
            tvCoin.setText(tutorial.getChargeCoin() + "");
            tvNameTutorial.setText(tutorial.getTitle());
            view.findViewById(R.id.btnOk).setOnClickListener(listener);
            // layout_by_ajax is shown only when getByAjax() is true; otherwise INVISIBLE hides it
            // but keeps its space.
            if (tutorial.getByAjax()) {
                llByAjax.setVisibility(View.VISIBLE);
            } else {
                llByAjax.setVisibility(View.INVISIBLE);
            }
        }
        view.findViewById(R.id.btnClose).setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * General yes/no dialog built on the give-up layout. The fixed heading txtTitle is hidden,
     * text_tournament_name carries the caller's title, txt_content holds the message, and both
     * button labels come from the caller. Yes reports onOk(null) and no reports onClose(null,
     * dialog), each after dismissing.
     */
    public static void showMultipleChoicesPopup(Activity activity, String title,
                                                String message, String yesText, String noText,
                                                final OnlistenerViewDialogClick listener) {

        final Dialog dialog = configFullScreenDialog(activity);

        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_give_up_game, null);

        Button buttonYes = view.findViewById(R.id.btn_yes);
        Button buttonNo = view.findViewById(R.id.btn_no);

        TextView tvPopupTitle = view.findViewById(R.id.text_tournament_name);
        view.findViewById(R.id.txtTitle).setVisibility(View.GONE);
        TextView tvPopupContent = view.findViewById(R.id.txt_content);

        View.OnClickListener listenerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_yes:
                        dialog.dismiss();
                        if (listener != null)
                            listener.onOk(null);
                        break;
                    case R.id.btn_no:
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClose(null, dialog);
                        break;
                }
            }
        };

        buttonNo.setOnClickListener(listenerClick);
        buttonYes.setOnClickListener(listenerClick);

        tvPopupTitle.setText(title);
        tvPopupContent.setText(message);
        buttonYes.setText(yesText);
        buttonNo.setText(noText);


        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Adds a CropImageScreen for the given Uri to the host activity's support FragmentManager with
     * no container view and a null tag. commitAllowingStateLoss lets this run even after the
     * activity has saved its state, at the cost that the addition can be lost when that state is
     * restored.
     */
    public static void showCropImageScreen(Fragment fragment, Uri uri, CropImageScreen.CropImageListener cropImageListener) {
        CropImageScreen cropImageScreen = CropImageScreen.newInstance(uri);

        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(cropImageScreen, null);
        fragmentTransaction.commitAllowingStateLoss();
        // commit only schedules the transaction, so setting the listener right afterwards on the
        // main thread still happens before the fragment's lifecycle callbacks run.
        cropImageScreen.setCropImageListener(cropImageListener);
    }

    /**
     * Takes the FragmentManager directly and passes a Bitmap along with the Uri; its result comes
     * through CropImageScreen.OnCropImage instead of CropImageListener.
     */
    public static void showCropImageScreen(FragmentManager manager, Uri uri, Bitmap bitmap, CropImageScreen.OnCropImage cropImageListener) {
        CropImageScreen cropImageScreen = CropImageScreen.newInstance(uri, bitmap);

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(cropImageScreen, null);
        fragmentTransaction.commitAllowingStateLoss();
        cropImageScreen.setOnCropImage(cropImageListener);
    }

    /**
     * Same as the Fragment overload, but the caller supplies the FragmentManager, so no fragment
     * is needed.
     */
    public static void showCropImageScreen(FragmentManager manager, Uri uri, CropImageScreen.CropImageListener cropImageListener) {
        CropImageScreen cropImageScreen = CropImageScreen.newInstance(uri);

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(cropImageScreen, null);
        fragmentTransaction.commitAllowingStateLoss();
        cropImageScreen.setCropImageListener(cropImageListener);
    }

    /**
     * Shows SendResultImageScreen instead of CropImageScreen. Java picks this overload over the
     * other Bitmap overload by the listener's type, so passing a bare null listener makes the call
     * ambiguous and it does not compile.
     */
    public static void showCropImageScreen(FragmentManager manager, Uri uri, Bitmap bitmap, SendResultImageScreen.OnCropImage cropImageListener) {
        SendResultImageScreen resultImageScreen = SendResultImageScreen.newInstance(uri, bitmap);

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(resultImageScreen, null);
        fragmentTransaction.commitAllowingStateLoss();
        resultImageScreen.setOnCropImage(cropImageListener);
    }

    /**
     * Three-button callback for the warning dialogs; every method is called after the dialog has
     * already been dismissed.
     */
    public interface OnWarningDialogClick {
        void onYes();

        void onNo();

        void onClose();
    }

    /**
     * Callback for showPopupActiveCode. Besides the inherited onClose, it adds a two-argument onOk
     * that receives the joined code together with the open dialog, plus hooks for the resend link
     * and the problem button. showPopupActiveCode never dismisses the dialog itself, so
     * implementations must do it.
     */
    public interface OnViewClickPopUpThank<T> extends OnlistenerViewDialogClick {
        void onOk(T t, Dialog dialog);

        void onResendEmail(TextView tvResendSuccess);

        void onProblemRegister();
    }
}
