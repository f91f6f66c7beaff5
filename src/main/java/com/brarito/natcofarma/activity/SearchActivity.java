/*
 * Searches the product catalogue as the user types and shows the hits as pages of
 * SearchResultFragment in a ViewPager. Every text change recounts the result pages through
 * ProductDao.countSearchPages and installs a new SearchPagerAdapter for that query. Queries can
 * also arrive as ACTION_SEARCH intents, at launch or through onNewIntent. They are copied into the
 * SearchView, which leads back to the same search path.
 */
package com.brarito.natcofarma.activity;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.adapter.SearchPagerAdapter;
import com.brarito.natcofarma.dao.ProductDao;
import com.brarito.natcofarma.network.Dialogs;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
	
	private SearchView searchView;
	private ViewPager resultsPager;
	
	private void handleSearchIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			searchView.setQuery(query, false);
			searchView.clearFocus();
		}
	}
	
	/**
	 * An empty query leaves the current adapter in place, so clearing the field keeps the previous
	 * results on screen.
	 */
	private void runSearch(String query) {
		if (query.length() > 0) {
			int pageCount = countResultPages(query);
			SearchPagerAdapter pagerAdapter = new SearchPagerAdapter(
					getFragmentManager(), pageCount, query
			);
			resultsPager.setAdapter(pagerAdapter);
		}
	}
	
	private int countResultPages(String query) {
		return new ProductDao(this).countSearchPages(query);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		searchView = findViewById(R.id.search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		assert searchManager != null;
		searchView.setSearchableInfo(
				searchManager.getSearchableInfo(
						new ComponentName(this, SearchActivity.class)
				)
		);
		searchView.setIconifiedByDefault(false);
		searchView.requestFocus();
		searchView.setFocusable(true);
		searchView.setIconified(false);
		// Integer.MAX_VALUE removes the width cap so the search field can fill the toolbar.
		searchView.setMaxWidth(Integer.MAX_VALUE);
		searchView.setQueryHint("Digite aqui sua busca...");
		searchView.setOnQueryTextListener(this);
		resultsPager = findViewById(R.id.pagerSearch);
		// The listener is registered before this call, so a query carried by the launch intent
		// reaches onQueryTextChange and runs at once.
		handleSearchIntent(getIntent());
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		searchView.clearFocus();
		// Returning true marks the submit as handled, so the SearchView does not launch its own
		// search intent; only the keyboard focus is dropped.
		return true;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		runSearch(newText);
		// Returning false leaves the SearchView's default handling in place, such as showing
		// suggestions.
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent keeps getIntent pointing at the latest search for later reads.
		setIntent(intent);
		handleSearchIntent(intent);
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
	
	public void openProductModal(View view) {
		Dialogs.openProductModal(view);
	}
}
