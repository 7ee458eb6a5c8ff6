/*
 * Shows a grid of default portraits; the adapter gets the default_portraits string array, whose
 * entries are asset paths. Tapping an entry copies that asset's bytes into the private file named
 * by the "path" extra, returns RESULT_OK and closes the activity. Any message given to
 * handleMessage refreshes the grid.
 */
package com.quararex.ttcontact.flick;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.PortraitAssets;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Lets the user pick one of the default portraits.
 */
public class CardPortraitGallery extends Activity implements Handler.Callback, AdapterView.OnItemClickListener {

  /**
   * This is a file name in the app's private storage, taken from the "path" extra and overwritten
   * on each selection.
   */
  private String outputPath;

  private GridView portraitGrid;

  private PortraitAdapter portraitAdapter;

  /*
   * (non-Javadoc)
   * @see
   * android.os.Handler.Callback#handleMessage(android.os.Message)
   */
  @Override
  public boolean handleMessage(Message msg) {
    portraitAdapter.notifyDataSetChanged();
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The window feature is requested after super.onCreate but before setContentView, which is the
    // order the platform accepts.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_portriat_gallery);

    portraitAdapter = new PortraitAdapter(this, getResources().getStringArray(R.array.default_portraits));
    portraitGrid = (GridView) findViewById(R.id.portrait_grid);
    portraitGrid.setAdapter(portraitAdapter);
    portraitGrid.setOnItemClickListener(this);

    Intent intent = getIntent();
    outputPath = intent.getStringExtra("path");
  }

  /* (non-Javadoc)
   * @see android.app.Activity#onCreateDialog(int)
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    // The same dialog is returned for every id. It cannot be cancelled, so only code can dismiss
    // it.
    ProgressDialog dialog = new ProgressDialog(this);
    dialog.setMessage("Loading portrait");
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);

    return dialog;
  }

  /*
   * (non-Javadoc)
   * @see
   * android.widget.AdapterView.OnItemClickListener#onItemClick
   * (android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    try {
      OutputStream os;
      // The item at the tapped position is the asset path string from the array. Its bytes replace
      // the output file whole.
      os = openFileOutput(outputPath, Context.MODE_PRIVATE);
      String assetPath = (String) parent.getItemAtPosition(position);
      AppLog.info(assetPath);
      byte[] bytes = PortraitAssets.loadAssetBytes(getApplicationContext(), assetPath);
      AppLog.info(bytes.length);
      AppLog.info(outputPath);
      os.write(bytes);
      os.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    // RESULT_OK is returned even when the copy threw, because an IOException is only printed.
    setResult(RESULT_OK);
    finish();
  }
}
