/*
 * Common base for the app's screens; adds nothing to AppCompatActivity itself.
 */
package com.selrino.phtoeditr.activities;

import androidx.appcompat.app.AppCompatActivity;

public class WFSP_Deafult_BaseActivity extends AppCompatActivity {
}
