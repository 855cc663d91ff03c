/*
 * Base for the sticker pack screens, giving them a StickerDatabase, a StickerPackStorage and the
 * "stickerstudio" shared preferences, all created in onCreate, so subclasses must call
 * super.onCreate before using them. onCreate also sends an empty update to the sticker content
 * provider, starts a background task that fetches sticker packs and exports each one, and
 * initialises SoLoader, with any exception there only printed. enableStickerPack starts the
 * external enable-pack screen for a result, and showErrorDialog finishes the activity once its
 * button is tapped.
 */
package com.mirelix.stickermaker.createstickers.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.soloader.SoLoader;
import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.WhatsApp.WhatsAppPackExporter;
import com.mirelix.stickermaker.createstickers.WhatsApp.WhatsAppPackLoader;
import com.mirelix.stickermaker.createstickers.data.StickerDatabase;
import com.mirelix.stickermaker.createstickers.data.StickerPackStorage;
import com.mirelix.stickermaker.createstickers.models.StickerPack;

import java.util.ArrayList;
import java.util.Iterator;

public class StickerPackBaseActivity extends AppCompatActivity {
    public StickerDatabase database;
    public StickerPackStorage storage;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * The authority must match the content provider that serves the pack, the same one onCreate
     * addresses; the result comes back under code in the subclass's onActivityResult.
     */
    public void enableStickerPack(String identifier, String name, int code) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.mirelix.stickermaker.createstickers.stickercontentprovider");
        intent.putExtra("sticker_pack_name", name+" ");

        try {
            this.startActivityForResult(intent, code);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.whatsapp_error_message, Toast.LENGTH_LONG).show();
        }

    }

    public void showErrorDialog() {
        (new AlertDialog.Builder(this)).setMessage("Something went wrong, please try again").setPositiveButton("Try again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StickerPackBaseActivity.this.finish();
            }
        }).create().show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.database = new StickerDatabase(this);
        this.storage = new StickerPackStorage(this);
        this.prefs = this.getSharedPreferences("stickerstudio", MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // The URI has only the content scheme and the provider authority, with no path.
        Uri uri = (new Uri.Builder()).scheme("content").authority("com.mirelix.stickermaker.createstickers.stickercontentprovider").build();
        this.getContentResolver().update(uri, null, null, null);
        (new PackLoadTask(this)).execute();
        try {
            SoLoader.init(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs loadPacks off the main thread and hands the pair to onPacksLoaded on the main thread.
     */
    private class PackLoadTask extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {
        private Context context;

        private PackLoadTask(Context context) {
            this.context = context;
        }

        /**
         * The pair holds an error text and a null list on failure, or a null text and the packs on
         * success; an empty pack list counts as failure.
         */
        protected Pair<String, ArrayList<StickerPack>> loadPacks(Void... strings) {
            ArrayList stickerPacks;
            try {
                if (this.context == null) {
                    return new Pair("could not fetch sticker packs", null);
                }

                stickerPacks = WhatsAppPackLoader.fetchStickerPacks(this.context);
                if (stickerPacks.size() == 0) {
                    return new Pair("could not find any packs", null);
                }

                Iterator stickerPacksets = stickerPacks.iterator();

                while(stickerPacksets.hasNext()) {
                    StickerPack stickerPack = (StickerPack)stickerPacksets.next();
                    // Each fetched pack is exported in turn; the first exception stops the loop
                    // and is reported through the catch below.
                    WhatsAppPackExporter.exportPack(this.context, stickerPack);
                }
            } catch (Throwable e) {
                // Catching Throwable means errors as well as exceptions end up as the message in
                // the returned pair.
                Log.e("EntryActivity", "error fetching sticker packs", e);
                return new Pair(e.getMessage(), null);
            }

            return new Pair(null, stickerPacks);
        }

        protected void onPacksLoaded(Pair<String, ArrayList<StickerPack>> stringsArrayListPair) {
        }

        protected Pair<String, ArrayList<StickerPack>> doInBackground(Void[] voids) {
            return this.loadPacks(voids);
        }

        protected void onPostExecute(Pair<String, ArrayList<StickerPack>> stringsArrayListPair) {

            this.onPacksLoaded(stringsArrayListPair);
        }
    }
}
