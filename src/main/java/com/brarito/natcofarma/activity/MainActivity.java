/*
 * Hosts the product catalogue as a ViewPager of ProductFragment pages, with the page count taken
 * from ProductDao.countAllPages. It opens only when Prefs holds a user and a completed download;
 * otherwise it starts LoginActivity and finishes. Before building the pager it asks CatalogUpdater
 * to check for updates. An optional "categoryPage" extra picks the starting page, and the methods
 * taking a View open search, brands, groups and product details, or restart this screen.
 */
package com.brarito.natcofarma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.adapter.SectionsPagerAdapter;
import com.brarito.natcofarma.data.Prefs;
import com.brarito.natcofarma.data.User;
import com.brarito.natcofarma.dao.ProductDao;
import com.brarito.natcofarma.network.CatalogUpdater;
import com.brarito.natcofarma.network.Dialogs;

public class MainActivity extends AppCompatActivity {

	private int getPageCount() {
		return new ProductDao(this).countAllPages();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		User user = Prefs.loadUserData(this);
		boolean downloadCompleted = Prefs.isDownloadCompleted(this);
		if (user == null || !downloadCompleted) {
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			finish();
		} else {
			CatalogUpdater.checkForUpdates(this);

			// The window features are requested after super.onCreate but still before
			// setContentView, which is the point that matters for requestWindowFeature.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
			);

			setContentView(R.layout.activity_main);
			ViewPager pager = findViewById(R.id.pager);
			int pageCount = getPageCount();
			pager.setAdapter(new SectionsPagerAdapter(getFragmentManager(), pageCount));

			String categoryPage = getIntent().getStringExtra("categoryPage");
			if (categoryPage != null) {
				// The extra must be numeric text or parseInt throws. The pager moves one past it,
				// so "1", from a brand with code 9, shows item 2.
				int currentPage = Integer.parseInt(categoryPage);
				pager.setCurrentItem(currentPage + 1);
			}
		}
	}

	public void openProductModal(View view) {
		Dialogs.openProductModal(view);
	}

	public void openSearchActivity(View view) {
		startActivity(new Intent(MainActivity.this, SearchActivity.class));
	}

	public void openCategoryActivity(View view) {
		startActivity(new Intent(MainActivity.this, CategoryActivity.class));
	}

	public void openGroupActivity(View view) {
		startActivity(new Intent(MainActivity.this, GroupActivity.class));
	}

	/**
	 * Restarting without extras reruns the login and download check and opens the pager at its
	 * first item.
	 */
	public void goHome(View view) {
		startActivity(new Intent(MainActivity.this, MainActivity.class));
		finish();
	}
}
