/*
 * Collects a trial application for an entity and submits it. start() sends signed-out users to
 * login instead; otherwise it opens the form with a slide-in from the right. onCreate parses the
 * entity, finds the fields and fills the province spinner from the loaded province data. Selecting
 * a province refreshes the city spinner. submit() reads every field into an ApplyTrialTable and
 * sends it; on success it updates the entity's trial state, opens the success page and closes. The
 * sending flag keeps a second request from starting while one is in flight.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.applytrial.ApplySuccessActivity;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.ApplyTrialTable;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.ProvinceData;
import com.talnetra.app.meitian.android.trial.TrialApplyRequest;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.IntentHelper;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.util.ToastHelper;

import java.util.ArrayList;

/**
 * Trial application form. Provinces and cities come from the province/province_city.json asset; a
 * successful submit opens ApplySuccessActivity.
 */
public class TrialApplyEditActivity extends OverlayActivity {

    /**
     * Parsed from the Intent's JSON extra; its trial state is changed in place when a submit
     * succeeds.
     */
    Entity entity;
    /**
     * Filled by CommonUtils.loadProvinceData in onCreate, and a province's position is the index
     * used to get its city list.
     */
    final ProvinceData provinceData = new ProvinceData();
    private EditText nameText;
    private EditText yearText;
    private EditText phoneText;
    private EditText addressText;
    private EditText declarationText;
    private RadioButton femaleButton;
    private Spinner provinceSpinner;
    Spinner citySpinner;
    /**
     * Set when a request starts and cleared in its callback, whatever the outcome.
     */
    boolean sending;

    public static void start(Activity activity, Entity entity, boolean fromLanding) {
        // Ignores a null or finishing caller and a null entity.
        if (activity == null || activity.isFinishing() || entity == null) return;
        if (!UserSession.getCurrentUser().isValidUser()) {
            AccountLoginActivity.start(activity, true);
        } else {
            Intent intent = new Intent(activity, TrialApplyEditActivity.class);
            intent.putExtra("entity", JsonUtils.toJson(entity));
            intent.putExtra("from_landing", fromLanding);
            activity.startActivity(intent);
            // Pairs with the slide-out in onBackPressed; the 0 gives the calling screen no exit
            // animation.
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = IntentHelper.parseEntity(getIntent());
        // A missing or unparsable entity closes the form before any view is set.
        if (entity == null) {
            finish();
            return;
        }
        setContentView(R.layout.trial_apply_edit);
        ((TextView) findViewById(R.id.txv_title)).setText(R.string.trial_apply_title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nameText = (EditText) findViewById(R.id.edt_name);
        yearText = (EditText) findViewById(R.id.edt_year);
        phoneText = (EditText) findViewById(R.id.edt_phone);
        addressText = (EditText) findViewById(R.id.edt_address);
        declarationText = (EditText) findViewById(R.id.edt_declaration);
        femaleButton = (RadioButton) findViewById(R.id.rb_female);
        provinceSpinner = (Spinner) findViewById(R.id.spn_province);
        citySpinner = (Spinner) findViewById(R.id.spn_city);

        CommonUtils.loadProvinceData(this, provinceData);
        // The spinner lists provinceData.province in list order, so a spinner position is also the
        // province index passed to showCities.
        provinceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, provinceData.province));
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showCities(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fills the cities for the first province at once instead of waiting for a selection
        // callback. With an empty province list, the city spinner gets no adapter here.
        if (!provinceData.province.isEmpty()) {
            showCities(0);
        }
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    final void showCities(int provincePosition) {
        ArrayList<String> cities = new ArrayList<>();
        // A null city list gives an empty spinner instead of failing in addAll.
        if (provinceData.getCityList(provincePosition) != null) {
            cities.addAll(provinceData.getCityList(provincePosition));
        }
        // A new adapter is set on each call and replaces the previous province's cities.
        citySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities));
    }

    final void submit() {
        // Ignores taps while a request is in flight.
        if (sending) return;
        ApplyTrialTable table = new ApplyTrialTable();
        table.name = nameText.getText().toString().trim();
        // Female maps to 2 and anything else to 1, so a form with neither button checked is sent
        // as 1.
        table.gender = (byte) (femaleButton.isChecked() ? 2 : 1);
        String year = yearText.getText().toString().trim();
        // Needs a non-empty, digits-only value, otherwise -1 is used. For example, "1990" gives
        // 1990, while "19a0" or an empty box gives -1. The isEmpty check matters because
        // isDigitsOnly returns true for an empty string.
        table.yearOfBirth = TextUtils.isDigitsOnly(year) && !year.isEmpty() ? Integer.valueOf(year) : -1;
        table.phoneNumber = phoneText.getText().toString().trim();
        // Both values are the strings shown in the spinners; each is null when its spinner has no
        // selection.
        table.province = (String) provinceSpinner.getSelectedItem();
        table.city = (String) citySpinner.getSelectedItem();
        table.address = addressText.getText().toString().trim();
        table.declaration = declarationText.getText().toString().trim();
        sending = true;
        TrialApplyRequest.applyForTrial(table, entity.context, entity.id, new ObjectCallback<Entity>() {
            @Override
            public void onResult(boolean success, String message, Entity data) {
                sending = false;
                if (success) {
                    // Sets the lowest bit of the trial state and keeps the other bits; for
                    // example, 4 becomes 5 and 1 stays 1.
                    entity.fullTrial.state |= 1;
                    // Passes the updated entity on, so the success page receives the new state.
                    ApplySuccessActivity.start(TrialApplyEditActivity.this, entity);
                    finish();
                } else {
                    // On failure the form keeps its input and can be submitted again.
                    ToastHelper.show(message, false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, so the closing transition slides this screen out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
