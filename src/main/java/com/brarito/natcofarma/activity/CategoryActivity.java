/*
 * Shows brands as a horizontally scrolling grid and opens the product pager at the page that a
 * tapped brand maps to. When the activity is started with a "categoryPage" extra, that text is a
 * group label. It becomes the toolbar title and filters the brands through
 * BrandDao.findBrandsByGroup; without it the list comes from findBrands. The grid is rebuilt from
 * the database on every onResume. On a tap, the page number that CategoryAdapter stored as the
 * cell's tag is passed to MainActivity under the same extra name, and this activity finishes.
 */
package com.brarito.natcofarma.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.adapter.CategoryAdapter;
import com.brarito.natcofarma.dao.BrandDao;

public class CategoryActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title and fullscreen window settings are requested before super.onCreate and
		// setContentView, because window features must be set before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		String categoryPage = getIntent().getStringExtra("categoryPage");
		if (categoryPage != null) {
			getSupportActionBar().setTitle(categoryPage);
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadCategories();
	}

	private void loadCategories() {
		RecyclerView categoryList = findViewById(R.id.recyclerView);
		int orientation = getResources().getConfiguration().orientation;
		RecyclerView.LayoutManager layoutManager;
		
		// In a horizontal GridLayoutManager the span count is the number of rows: four in portrait
		// and three in landscape, which matches the cell heights that CategoryAdapter computes.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutManager = new GridLayoutManager(this, 4, RecyclerView.HORIZONTAL, false);
		} else {
			layoutManager = new GridLayoutManager(this, 3, RecyclerView.HORIZONTAL, false);
		}
		
		categoryList.setLayoutManager(layoutManager);

		BrandDao db = new BrandDao(this);
		String groupCode = getIntent().getStringExtra("categoryPage");
		if (groupCode == null)
			categoryList.setAdapter(new CategoryAdapter(db.findBrands(), this));
		else
			categoryList.setAdapter(new CategoryAdapter(db.findBrandsByGroup(groupCode), this));
	}

	public void getProductsByFabricante(View view) {
		Intent intent = new Intent(CategoryActivity.this, MainActivity.class);
		String categoryPage = view.getTag().toString();

		intent.putExtra("categoryPage", categoryPage);
		startActivity(intent);
		// Finishing here takes this screen off the back stack, so Back from MainActivity does not
		// return to the brand list.
		finish();
	}
}
