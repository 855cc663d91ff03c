/*
 * Screen showing the escolher layout with two actions: ajustar closes it, and removerFundo opens
 * EditorActivity and then closes it.
 */
package com.mirelix.stickermaker.createstickers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.Activities.EditorActivity;
import com.mirelix.stickermaker.createstickers.Activities.StickerPackBaseActivity;

public class Escolher extends StickerPackBaseActivity{

    public void ajustar(View view){
        finish();
    }
    public void removerFundo(View view){
        final Intent alterarFundo = new Intent(this, EditorActivity.class);
        startActivity(alterarFundo);
        // Finishing after starting the editor removes this screen from the back stack, so leaving
        // the editor does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.escolher);

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
}
