/*
 * Takes an email address and passes it, together with the "ip" string this screen was started
 * with, to EmailVerifyOTPActivity. onCreate reads the extra before it wires the views. So
 * ipAddress is already set, or null when no extras came in, by the time the submit listener can
 * fire.
 */
package com.quaribex.video.livechat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaribex.video.livechat.R;

public class LoginWithEmail extends BaseActivity {

    private EditText emailEdit;
    private TextView submitButton;
    private String ipAddress;

    private void onSubmitClicked(View view){
        // Only an empty field is rejected. A field of spaces passes this check and is sent on as
        // an empty string after trim().
        if(emailEdit.length() == 0){
            Toast.makeText(this,"Invalid Email Id",Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(this, EmailVerifyOTPActivity.class);
            intent.putExtra("ip",ipAddress);
            intent.putExtra("email",emailEdit.getText().toString().trim());
            startActivity(intent);
        }
    }

    private void initViews(){
        emailEdit = findViewById(R.id.user_id_txt);
        emailEdit.requestFocus();
        submitButton = findViewById(R.id.submit);
    }

    private void setClickListeners(){
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_email);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ipAddress = extras.getString("ip");
        }

        initViews();
        setClickListeners();

    }
}
