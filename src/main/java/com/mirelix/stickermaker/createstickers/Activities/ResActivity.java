/*
 * Shows the Bitmap from the launching intent's "data" extra in an ImageView, with a close icon as
 * the up button.
 */
package com.mirelix.stickermaker.createstickers.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirelix.stickermaker.R;

public class ResActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_result);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

    // Throws if the intent has no extras, and a missing key leaves the view empty.
    Bitmap rep = (Bitmap) getIntent().getExtras().get("data");

    ((ImageView) findViewById(R.id.result)).setImageBitmap(rep);

  }


}
