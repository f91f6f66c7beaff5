/*
 * Lists product groups in a horizontal grid that reuses the category layout, and sends a tapped
 * group either straight to the product pager or to CategoryActivity. Groups come from
 * GroupDao.findGroups and are reloaded on each onResume. CustomerCategoryAdapter tags every cell
 * with its group label, and the click handler uses that label to look up the group's brands.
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
import com.brarito.natcofarma.adapter.CustomerCategoryAdapter;
import com.brarito.natcofarma.data.IdName;
import com.brarito.natcofarma.dao.BrandDao;
import com.brarito.natcofarma.dao.GroupDao;

import java.util.List;

public class GroupActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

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
		loadGroups();
	}

	private void loadGroups() {
		RecyclerView categoryList = findViewById(R.id.recyclerView);
		int orientation = getResources().getConfiguration().orientation;
		RecyclerView.LayoutManager layoutManager;
		
		// The span count is the row count here: four rows in portrait, three in landscape.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutManager = new GridLayoutManager(this, 4, RecyclerView.HORIZONTAL, false);
		} else {
			layoutManager = new GridLayoutManager(this, 3, RecyclerView.HORIZONTAL, false);
		}
		
		categoryList.setLayoutManager(layoutManager);

		GroupDao db = new GroupDao(this);
		categoryList.setAdapter(new CustomerCategoryAdapter(db.findGroups(), this));
	}

	public void getProductsByFabricante(View view) {
		BrandDao db = new BrandDao(this);
		String categoryPage = view.getTag().toString();
		List<IdName> list = db.findBrandsByGroup(categoryPage);

		// When there is exactly one brand, the brand list is skipped. Its code becomes a page
		// index by rounding code/8 up and subtracting one, so code 9 gives (16/8)-1 = 1 and code 8
		// gives 0, and this activity finishes. Zero or several brands open CategoryActivity with
		// the group label instead, leaving this screen on the back stack.
		if (list.size() == 1) {
			int container = (list.get(0).getCode()+7)/8 - 1;
			Intent intent = new Intent(GroupActivity.this, MainActivity.class);
			intent.putExtra("categoryPage", String.valueOf(container));
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(GroupActivity.this, CategoryActivity.class);
			intent.putExtra("categoryPage", categoryPage);
			startActivity(intent);
		}
	}
}
