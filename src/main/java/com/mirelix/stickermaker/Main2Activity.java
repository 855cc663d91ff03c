/*
 * Shows the activity_main2 layout and looks up its text field and button; no listeners are
 * attached to them here.
 */
package com.mirelix.stickermaker;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class Main2Activity extends AppCompatActivity {

    Button button;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);


        editText=findViewById(R.id.edit);
        button=findViewById(R.id.btn);

    }

}
