package com.mirelix.stickermaker.createstickers.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.c_2;

import com.mirelix.stickermaker.R;

public class ResActivity extends c_2 {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_result);
    f().a(true);
    f().b(R.drawable.ic_close);

    // The launching intent must carry extras with a Bitmap under "data". Without extras,
    // getExtras() returns null and this throws.
    Bitmap rep = (Bitmap) getIntent().getExtras().get("data");

    ((ImageView) findViewById(R.id.result)).setImageBitmap(rep);

  }


}
