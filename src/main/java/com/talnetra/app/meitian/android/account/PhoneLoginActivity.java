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
import com.fasterxml.jackson.databind.JsonNode;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.api.account.CaptchaRequest;
import com.talnetra.app.meitian.android.api.account.SmsCodeRequest;
import com.talnetra.app.meitian.android.api.account.SmsSignInRequest;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.network.api.ResultCallback;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.stats.PageTracker;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.SlidingMenuHelper;
import com.talnetra.app.meitian.android.utils.ToastUtils;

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

    String captchaImageUrl;
    String captchaId;
    long smsToken;

    private String phone;
    private String captchaCode;
    private String smsCode;

    private TickHandler countDownTimer;

    int step = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_login);
        
        slidingMenu = SlidingMenuHelper.attach(this, null);

        TextView titleTV = (TextView) findViewById(R.id.txv_title);
        titleTV.setText(R.string.mobile_login);

        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

        captchaView = (SimpleDraweeView) findViewById(R.id.nmv_captcha);
        phoneInput = (EditText) findViewById(R.id.edt_phone_num);
        captchaInput = (EditText) findViewById(R.id.edt_captcha);
        loginButton = (TextView) findViewById(R.id.btn_login);
        countDownText = (TextView) findViewById(R.id.txv_count_down);

        captchaView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadCaptcha();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onNextClicked();
            }
        });

        loadCaptcha();
    }

    final void updateStep()
    {
        loginButton.setEnabled(true);
        if (step == 0)
        {
            loginButton.setText(R.string.next_step);
            captchaInput.setHint(R.string.input_image_code);

            captchaInput.getText().clear();
            captchaView.setVisibility(View.VISIBLE);
            countDownText.setVisibility(View.INVISIBLE);

            // stop 300 seconds countdown.
            hideOverlay();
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
                showOverlay();
            }
        }
    }

    public void showOverlay()
    {
        if (countDownTimer != null)
        {
            hideOverlay();
        }

        countDownTimer = new TickHandler(new TickListener()
        {
            int remainingSeconds = 300;

            @Override
            public void onTick()
            {
                --remainingSeconds;
                if (remainingSeconds > 0)
                {
                    countDownText.setText(String.valueOf(remainingSeconds));
                }
                else
                {
                    step = 0;
                    updateStep();
                }
            }
        });

        countDownTimer.sendEmptyMessage(123);
    }

    public void hideOverlay()
    {
        if (countDownTimer != null)
        {
            countDownTimer.sendEmptyMessage(456);
        }
    }

    final void onNextClicked()
    {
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
            ToastUtils.show(R.string.please_correct_phone_num, false);

            step = 0;
            updateStep();
        }
        else
        {
            captchaCode = captchaInput.getText().toString();
            if (TextUtils.isEmpty(captchaCode))
            {
                ToastUtils.show(R.string.please_correct_captcha, false);

                step = 0;
                updateStep();
            }
            else
            {
                SmsCodeRequest.sendSmsCode(phone, captchaCode, captchaId,
                        new ResultCallback<Long>()
                        {
                            @Override
                            public void onComplete(boolean success, String message, Long data)
                            {
                                if (success && data != null && data > 0)
                                {
                                    smsToken = data;
                                    step = 1;
                                    updateStep();
                                }
                                else
                                {
                                    ToastUtils.show(R.string.please_check_phone_captcha, false);

                                    step = 0;
                                    updateStep();
                                }
                            }
                        });
            }
        }
    }

    private boolean isValidPhone(String phone)
    {
        Pattern pattern = Pattern.compile("^[1][3,4,5,8][0-9]{9}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    private void submitSmsLogin()
    {
        phone = phoneInput.getText().toString();

        if (!isValidPhone(phone))
        {
            ToastUtils.show(R.string.please_correct_phone_num, false);
            updateStep();
        }
        else
        {
            smsCode = captchaInput.getText().toString();
            if (TextUtils.isEmpty(smsCode))
            {
                ToastUtils.show(R.string.please_input_sms_code, false);
                updateStep();
            }
            else
            {
                SmsSignInRequest.signInWithSms(phone, smsCode, smsToken, new ResultCallback<User>()
                {
                    @Override
                    public void onComplete(boolean success, String message, User data)
                    {
                        if (success && data != null)
                        {
                            data.loginType = LoginType.SMS.ordinal();
                            data.randomAvatarPos = CommonUtils.randomSurveyIndex();
                            UserSession.getInstance().setCurrentUser(data);

                            onBackPressed();
                        }
                        else
                        {
                            ToastUtils.show(R.string.phone_login_fail, false);

                            step = 0;
                            updateStep();
                        }
                    }
                });
            }
        }
    }

    final void loadCaptcha()
    {
        CaptchaRequest.fetchCaptcha(new ResultCallback<JsonNode>()
        {
            @Override
            public void onComplete(boolean success, String message, JsonNode data)
            {
                if (success && data != null)
                {
                    JsonNode tempJson = data.get("image");
                    if (tempJson != null)
                    {
                        captchaImageUrl = tempJson.asText();
                    }

                    tempJson = data.get("captcha");
                    if (tempJson != null)
                    {
                        captchaId = tempJson.asText();
                    }

                    showCaptcha();
                }
            }
        });
    }

    final void showCaptcha()
    {
        if (!TextUtils.isEmpty(captchaImageUrl) && !TextUtils.isEmpty(captchaId))
        {
            captchaView.setImageURI(Uri.parse(captchaImageUrl));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        PageTracker.onPageStart(this, "PhoneLoginActivity");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        PageTracker.onPageEnd(this, "PhoneLoginActivity");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        hideOverlay();
    }

    @Override
    public void onBackPressed()
    {
        slidingMenu.a();
    }
}
