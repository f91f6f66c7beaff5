/*
 * Starts the catalog download through CatalogUpdater with this activity as context, then shows the
 * download screen layout in a fullscreen window without a title bar.
 */
package com.brarito.natcofarma.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.network.CatalogUpdater;

public class DownloadActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

		// The download is requested before super.onCreate runs and before any layout exists.
		CatalogUpdater.downloadProducts(this);

		System.out.println("IMPRIME A VIEW");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_screen);
	}
}
