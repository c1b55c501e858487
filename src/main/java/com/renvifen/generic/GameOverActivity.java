package com.renvifen.generic;

import android.app.Activity;

/** Board part, placeholder until the board's issue fills it in. */
public class GameOverActivity extends Activity {
}
