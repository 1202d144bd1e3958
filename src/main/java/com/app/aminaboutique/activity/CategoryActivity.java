/*
 * Lists the categories handed over in the launching intent and opens the posts screen for
 * whichever one is tapped. BaseActivity.setContentView runs initContext, initViews and
 * initListners in that order. So context and currentActivity are set before the adapter is built,
 * and the adapter exists before its click listener is attached. A tap passes its position to
 * toOpenSubCategory, which forwards that category's name and id to CategoryPostActivity with a
 * slide-up animation.
 */
package com.app.aminaboutique.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.aminaboutique.R;
import com.app.aminaboutique.adapter.SubCategoryAdapter;
import com.app.aminaboutique.interfaces.RecyclerClickListner;
import com.app.aminaboutique.models.CategoryModel;

import java.util.ArrayList;

public class CategoryActivity extends BaseActivity{

    private RecyclerView categoryRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SubCategoryAdapter categoryAdapter;
    private ArrayList<CategoryModel> categoryModelArrayList;



    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This call drives the whole setup. initListners would throw if initViews had not created
        // categoryAdapter first.
        setContentView(R.layout.activity_category);
    }

    @Override
    protected void initViews() {
        if(getIntent()!=null){
            // The list stays null when the extra is absent. toOpenSubCategory checks for null
            // before indexing.
            categoryModelArrayList = getIntent().getParcelableArrayListExtra(EXTRA_OBJC);
            settingTitle(getIntent().getStringExtra(CATEGORY_NAME));
        }

        settingHomeButton();
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        linearLayoutManager = new LinearLayoutManager(context);
        categoryRecyclerView.setLayoutManager(linearLayoutManager);

        categoryAdapter = new SubCategoryAdapter(currentActivity, categoryModelArrayList);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }


    @Override
    protected void initContext() {
        context = this;
        currentActivity = this;
    }

    @Override
    protected void initListners() {
        categoryAdapter.setOnItemClickListener(new RecyclerClickListner() {
            @Override
            public void onItemClick(int position, View v) {
                toOpenSubCategory(position);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view){
    }

    @Override
    public void onAlertClicked(int identifier) {
    }

    private void toOpenSubCategory(int pos) {
        // The size check drops out-of-range positions. For example, with 3 items, position 3 is
        // ignored rather than throwing.
        if(categoryModelArrayList!=null && categoryModelArrayList.size()>pos){
            CategoryModel model = categoryModelArrayList.get(pos);

            if (model == null)
                return;

            // Replaces the inherited bundle field on every tap, so nothing from an earlier tap is
            // carried over.
            bundle = new Bundle();
            bundle.putString(CATEGORY_NAME, model.getCategoryName());
            bundle.putInt(CATEGORY_ID, model.getId());
            startActivity(currentActivity, CategoryPostActivity.class, bundle, false, REQUEST_TAG_NO_RESULT, true, ANIMATION_SLIDE_UP);
        }
    }
}
