/*
 * Sends a sign-in request on each tap and takes the answer as its own ApiCallback. The button is
 * disabled while a request is out, so a second tap cannot send another, and it is enabled again on
 * any answer. A success leads to Home, and the login screen is removed from the back stack.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiClient;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;

/**
 * Sign-in: the username and password go to the server; a signed-in user is stored (UserPrefs)
 * and Home opens, a refusal shows the server's message.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ApiCallback {
    EditText usernameText;
    EditText passwordText;
    Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        usernameText = (EditText) findViewById(R.id.usernameText);
        passwordText = (EditText) findViewById(R.id.passwordText);
        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        loginButton.setEnabled(false);
        // The username is trimmed, but the password is sent exactly as typed, so leading or
        // trailing spaces in it count.
        ApiClient.send(this, ApiRequest.signIn(this, usernameText.getText().toString().trim(),
                passwordText.getText().toString()), this);
    }

    @Override
    public void onResponse(ApiResponse response) {
        loginButton.setEnabled(true);
        try {
            if (response.isSuccess()) {
                // The user is stored before Home starts, so Home already finds the signed-in user;
                // finish keeps back from returning to the login screen.
                new UserPrefs(this).signIn(response.getJsonObject());
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                return;
            }
        } catch (JSONException e) {
            Toast.makeText(this, "Invalid answer from the server", Toast.LENGTH_LONG).show();
            return;
        }
        // Reached only for a failed answer, whose error text comes from the server.
        Toast.makeText(this, response.getError(), Toast.LENGTH_LONG).show();
    }
}
