/*
 * Shows the result of a payment from the "status" and "message" extras. A status of "0" shows the
 * success layout with a continue button, and every other value shows the retry button and the
 * go-back link. Continue and go-back both end in onBackPressed, which opens MainActivityTabs and
 * closes this screen. Retry calls AppUtils.openChat.
 */
package com.quaribex.video.livechat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utility.AppUtils;

import com.quaribex.video.livechat.R;

public class PaymentSuccessfulActivity extends BaseActivity {

    /**
     * Both stay null when the intent carries no extras, and a null status falls through to the
     * failure branch.
     */
    private String status, resultMessage;

    private void onContinueClicked(View view){
        onBackPressed();
    }

    private void onGoBackClicked(View view){
        onBackPressed();
    }

    private void onRetryClicked(View view){
        AppUtils.openChat(this);
    }

    /**
     * Back never simply pops this screen. It starts MainActivityTabs and then calls finish(), so
     * this result screen does not stay on the stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivityTabs.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_successful);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                status = extras.getString("status");
                resultMessage = extras.getString("message");
                System.out.println("PaymentSuccessful.onCreate          =====     " + extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView paymentFailed = findViewById(R.id.btn_payment_failed);

        TextView goBack = findViewById(R.id.tv_go_back);
        LinearLayout continueLayout = findViewById(R.id.continue_lyt);
        TextView greetingText = findViewById(R.id.greeting_txt);
        TextView infoMessage = findViewById(R.id.info_msg);
        try {
            // For example, status "0" shows congratulation with the message as given and hides
            // both the retry button and the go-back link.
            if (status != null && status.equalsIgnoreCase("0")) {
                greetingText.setText(R.string.congratulation);
                infoMessage.setText(resultMessage);
                continueLayout.setVisibility(View.VISIBLE);
                paymentFailed.setVisibility(View.GONE);
                goBack.setVisibility(View.GONE);
            } else if (status != null && status.equalsIgnoreCase("1")) {
                greetingText.setText(R.string.processing);
                infoMessage.setText(resultMessage);
                continueLayout.setVisibility(View.GONE);
                paymentFailed.setVisibility(View.VISIBLE);
                goBack.setVisibility(View.VISIBLE);
            } else if (status != null && status.equalsIgnoreCase("-2")) {
                greetingText.setText(R.string.process_transaction);
                // The message is passed twice, filling two placeholders in greeting_info_msg. For
                // example, a message "TX42" appears in both spots.
                infoMessage.setText(String.format(getResources().getString(R.string.greeting_info_msg), resultMessage,resultMessage));
                continueLayout.setVisibility(View.GONE);
                paymentFailed.setVisibility(View.VISIBLE);
                goBack.setVisibility(View.VISIBLE);
            } else {
                greetingText.setText(R.string.transaction_failed);
                infoMessage.setText(resultMessage);
                continueLayout.setVisibility(View.GONE);
                paymentFailed.setVisibility(View.VISIBLE);
                goBack.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        continueLayout.setOnClickListener(this::onContinueClicked);
        goBack.setOnClickListener(this::onGoBackClicked);

        // The retry button is visible only in the non-success branches, so this listener matters
        // only for status values other than "0".
        paymentFailed.setOnClickListener(this::onRetryClicked);

    }
}
