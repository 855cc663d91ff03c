/*
 * onCreate binds the list and the error view and starts a LoadTask. The task calls
 * WhatsAppPackLoader on a worker thread, then on the main thread passes either the packs to
 * showPacks or its stored message to showError. The message travels from doInBackground to
 * onPostExecute in a field of the task, and AsyncTask always runs those two steps in that order.
 */
package com.mirelix.stickermaker.stickerpacks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.WhatsApp.WhatsAppPackLoader;
import com.mirelix.stickermaker.createstickers.models.StickerPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the packs the app serves to WhatsApp, fetched through the content provider off the main
 * thread, one row each with its name and its number of stickers. When the fetch fails or finds none
 * the error message shows in place of the list.
 */
public class EntryActivity extends AppCompatActivity {
    private ListView list;
    private TextView errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        list = findViewById(R.id.entry_list);
        errorMessage = findViewById(R.id.error_message);
        // The task starts only after both views are found, since onPostExecute writes to them.
        new LoadTask().execute();
    }

    private void showPacks(List<StickerPack> packs) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (StickerPack pack : packs) {
            Map<String, String> row = new HashMap<>();
            row.put("name", pack.getName());
            // The count is the size of each pack's sticker list, so a pack that carries none shows
            // "0 stickers".
            row.put("count", pack.getStickers().size() + " stickers");
            rows.add(row);
        }
        // The keys name and count map, in order, onto text1 and text2 of the platform's two-line
        // row.
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "count"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private void showError(String message) {
        // The list is hidden so that only the message takes its place.
        list.setVisibility(View.GONE);
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the packs, or the error message in error when the fetch fails or finds none.
     */
    private class LoadTask extends AsyncTask<Void, Void, ArrayList<StickerPack>> {
        /**
         * Written on the worker thread and read in onPostExecute. It is set on every path that
         * returns null, so a null result always comes with a message.
         */
        private String error;

        @Override
        protected ArrayList<StickerPack> doInBackground(Void... voids) {
            try {
                ArrayList<StickerPack> packs = WhatsAppPackLoader.fetchStickerPacks(EntryActivity.this);
                // An empty result counts as a failure, so the screen never shows an empty list.
                if (packs.isEmpty()) {
                    error = "could not find any packs";
                    return null;
                }
                return packs;
            } catch (Exception e) {
                Log.e("EntryActivity", "error fetching sticker packs", e);
                // getMessage can be null for some exceptions, and then the error view shows no
                // text.
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<StickerPack> packs) {
            // null is the only failure signal, because doInBackground never returns an empty list.
            if (packs == null) {
                showError(error);
            } else {
                showPacks(packs);
            }
        }
    }
}
