/*
 * Activity that only sets the a_sample_entrance layout as its content when created.
 */
package com.sg.ralrotra.projectpai;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class EnMyMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sample_entrance);
    }


}
