/*
 * Runs a two-step phone login. Step 0 takes the phone number and an image captcha and requests an
 * SMS code; step 1 takes that code and signs in. The step field decides what onLoginClick submits.
 * It also decides how updateViewsForStep uses the single shared input, which holds the captcha in
 * step 0 and the SMS code in step 1. The captcha is fetched in onCreate and shown by showCaptcha.
 * A countdown handler runs while step 1 is shown and is stopped on step 0 and in onDestroy.
 */
package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.api.account.CaptchaRequest;
import com.talnetra.app.meitian.android.api.account.SmsCodeRequest;
import com.talnetra.app.meitian.android.api.account.SmsSignInRequest;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.util.ToastHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneLoginActivity extends OverlayActivity
{
    public static void start(final Activity activity)
    {
        if (activity != null && !activity.isFinishing())
        {
            activity.startActivity(new Intent(activity, PhoneLoginActivity.class));
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    private EditText phoneInput;
    private EditText captchaInput;
    private SimpleDraweeView captchaView;
    private TextView loginButton;
    TextView countDownText;

    private SlidingMenu slidingMenu;

    /**
     * Package-visible so other classes in this package can set them. showCaptcha needs both
     * imageUrl and captchaToken. captchaToken and smsRequestId are passed into the SMS code and
     * sign-in requests.
     */
    String imageUrl;
    String captchaToken;
    long smsRequestId;

    private String phone;
    private String captchaCode;
    private String smsCode;

    private PeriodicRefreshHandler countDownTimer;

    /**
     * 0 is phone and captcha entry, 1 is SMS code entry; onLoginClick and updateViewsForStep both
     * branch on it.
     */
    int step = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_login);
        
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);

        TextView titleTV = (TextView) findViewById(R.id.txv_title);
        titleTV.setText(R.string.mobile_login);

        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

        captchaView = (SimpleDraweeView) findViewById(R.id.nmv_captcha);
        phoneInput = (EditText) findViewById(R.id.edt_phone_num);
        captchaInput = (EditText) findViewById(R.id.edt_captcha);
        loginButton = (TextView) findViewById(R.id.btn_login);
        countDownText = (TextView) findViewById(R.id.txv_count_down);

        captchaView.setOnClickListener(new PhoneLoginActivity$1(this));

        loginButton.setOnClickListener(new PhoneLoginActivity$2(this));

        loadCaptcha();
    }

    final void updateViewsForStep()
    {
        // Re-enables the button on every call, undoing the disable in onLoginClick. Each step also
        // clears the shared input, so a typed captcha is never carried over as an SMS code or the
        // reverse.
        loginButton.setEnabled(true);
        if (step == 0)
        {
            loginButton.setText(R.string.next_step);
            captchaInput.setHint(R.string.input_image_code);

            captchaInput.getText().clear();
            captchaView.setVisibility(View.VISIBLE);
            countDownText.setVisibility(View.INVISIBLE);

            // stop 300 seconds countdown.
            stopCountdown();
        }
        else if (step == 1)
        {
            loginButton.setText(R.string.login);
            captchaInput.setHint(R.string.please_input_sms_code);

            captchaInput.getText().clear();
            captchaView.setVisibility(View.INVISIBLE);
            countDownText.setVisibility(View.VISIBLE);

            // start 300 seconds countdown when request new code.
            // or continue previous countdown when user goes back and forth
            if (countDownTimer == null)
            {
                startCountdown();
            }
        }
    }

    public void startCountdown()
    {
        // Stopping first keeps at most one handler reference. Because stopCountdown nulls the
        // field, step 1 restarts the countdown after a return to step 0.
        if (countDownTimer != null)
        {
            stopCountdown();
        }

        countDownTimer = new PeriodicRefreshHandler(new PhoneLoginActivity$3(this));

        countDownTimer.sendEmptyMessage(123);
    }

    public void stopCountdown()
    {
        if (countDownTimer != null)
        {
            countDownTimer.sendEmptyMessage(456);
            countDownTimer = null;
        }
    }

    final void onLoginClick()
    {
        // Disabled before anything is sent, so a second tap cannot submit twice; the
        // validation-failure paths below re-enable it through updateViewsForStep.
        loginButton.setEnabled(false);
        if (step == 0)
        {
            requestSmsCode();
        }
        else if (step == 1)
        {
            submitSmsLogin();
        }
    }

    private void requestSmsCode()
    {
        phone = phoneInput.getText().toString();

        if (!isValidPhone(phone))
        {
            ToastHelper.showResource(R.string.please_correct_phone_num, false);

            step = 0;
            updateViewsForStep();
        }
        else
        {
            captchaCode = captchaInput.getText().toString();
            if (TextUtils.isEmpty(captchaCode))
            {
                ToastHelper.showResource(R.string.please_correct_captcha, false);

                step = 0;
                updateViewsForStep();
            }
            else
            {
                SmsCodeRequest.sendSmsCode(phone, captchaCode, captchaToken, new PhoneLoginActivity$4(this));
            }
        }
    }

    private boolean isValidPhone(String phone)
    {
        // Requires exactly 11 digits: a 1, then 3, 4, 5 or 8, then nine more. Example:
        // "13812345678" matches, "12812345678" fails on the second digit, and a 10-digit number
        // fails on length.
        Pattern pattern = Pattern.compile("^[1][3458][0-9]{9}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    private void submitSmsLogin()
    {
        phone = phoneInput.getText().toString();

        // Unlike requestSmsCode this leaves step unchanged, so bad input keeps the user on step 1
        // and updateViewsForStep leaves the running countdown alone.
        if (!isValidPhone(phone))
        {
            ToastHelper.showResource(R.string.please_correct_phone_num, false);
            updateViewsForStep();
        }
        else
        {
            smsCode = captchaInput.getText().toString();
            if (TextUtils.isEmpty(smsCode))
            {
                ToastHelper.showResource(R.string.please_input_sms_code, false);
                updateViewsForStep();
            }
            else
            {
                SmsSignInRequest.signInWithSms(phone, smsCode, smsRequestId, new PhoneLoginActivity$5(this));
            }
        }
    }

    final void loadCaptcha()
    {
        CaptchaRequest.fetchCaptcha(new PhoneLoginActivity$6(this));
    }

    final void showCaptcha()
    {
        // The image is only set once both the url and the token are non-empty.
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(captchaToken))
        {
            captchaView.setImageURI(Uri.parse(imageUrl));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsUtil.onResume(this, "PhoneLoginActivity");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AnalyticsUtil.onPause(this, "PhoneLoginActivity");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the countdown even if the screen was still on step 1 when it was destroyed.
        stopCountdown();
    }

    @Override
    public void onBackPressed()
    {
        slidingMenu.showMenu();
    }
}
