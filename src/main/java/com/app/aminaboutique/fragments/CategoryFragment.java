/*
 * Fetches every category from the server and lists only the top-level ones; a tap opens either a
 * sub-category list or that category's posts. initViews builds the adapter and starts
 * getCategoryList, whose Volley response parses the "categories" array with Gson into the full
 * list and a filtered top-level list. toOpenSubCategory later searches the full list for children
 * by parent id. initListners attaches to the adapter that initViews creates, so initViews must run
 * first.
 */
package com.app.aminaboutique.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.aminaboutique.R;
import com.app.aminaboutique.activity.BaseActivity;
import com.app.aminaboutique.activity.CategoryActivity;
import com.app.aminaboutique.activity.CategoryPostActivity;
import com.app.aminaboutique.adapter.CategoryAdapter;
import com.app.aminaboutique.application.AminaBoutiqueApplication;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.interfaces.RecyclerClickListner;
import com.app.aminaboutique.models.CategoryModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment {

    /**
     * Top-level categories only (parent id 0); this exact instance backs CategoryAdapter, so it is
     * cleared and refilled in place, never replaced, before notifyDataSetChanged.
     */
    private ArrayList<CategoryModel> categoryModelArrayList;
    private LinearLayoutManager linearLayoutManager;
    private CategoryAdapter categoryAdapter;
    private RecyclerView categoryRecyclerView;
    /**
     * Every category the server returned, children included, kept so taps can find sub-categories
     * by parent id.
     */
    private ArrayList<CategoryModel> categoryArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        return view;
    }

    @Override
    protected void initViews() {

        categoryModelArrayList = new ArrayList<>();
        categoryArrayList = new ArrayList<>();

        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
        linearLayoutManager = new LinearLayoutManager(context);
        categoryRecyclerView.setLayoutManager(linearLayoutManager);
        categoryAdapter = new CategoryAdapter(currentActivity, categoryModelArrayList);
        categoryRecyclerView.setAdapter(categoryAdapter);

        // The request is asynchronous; until the response arrives the list is empty, and taps fall
        // out at the bounds check in toOpenSubCategory.
        getCategoryList();

    }

    @Override
    protected void initContext() {
        context = getActivity();
        currentActivity = getActivity();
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
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void alertOkClicked() {

    }

    private void getCategoryList(){
        // Every response path below cancels this dialog, including the non-"ok", JSON-error and
        // network-error branches.
        progressDialog(context, context.getString(R.string.pdialog_message_loading), context.getString(R.string.pdialog_message_loading),
                false, false);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, AppConstants.URL_GET_CATEGORY_LIST, null, new Response.Listener<JSONObject>() {
           
			@Override
            public void onResponse(JSONObject responseObj) {
               
				try {

                    // Throws JSONException when "status" is missing; the catch below still closes
                    // the dialog.
                    String status = responseObj.getString("status");

                    if (status.equalsIgnoreCase("ok")) {

                        // With status "ok" but no "categories" key, both lists keep their earlier
                        // contents and only the dialog closes.
                        if (responseObj.has("categories")) {
                            JSONArray categoryJsonArray = responseObj.getJSONArray("categories");

                            Gson gson = new GsonBuilder().create();

                            // A JSON null element becomes a null array entry, which the filter
                            // loop below skips.
                            CategoryModel[] categoryModels = gson.fromJson(categoryJsonArray.toString(), CategoryModel[].class);
                            // Arrays.asList gives a fixed-size view; addAll copies its entries, so
                            // the field lists stay growable.
                            List<CategoryModel> modelList = Arrays.asList(categoryModels);

                            categoryArrayList.clear();
                            categoryArrayList.addAll(modelList);

                            categoryModelArrayList.clear();

                            for (int i = 0; i < modelList.size(); i++) {
                                CategoryModel model = modelList.get(i);
                                // For categories {id 1, parent 0}, {id 5, parent 1}, {id 2, parent
                                // 0}, the displayed list is [1, 2], and tapping 1 later finds
                                // child 5.
                                if (model != null && model.getParentId() == 0) {
                                    categoryModelArrayList.add(model);
                                }
                            }
                            categoryAdapter.notifyDataSetChanged();

                        }

                        cancelProgressDialog();
                    } else {

                        cancelProgressDialog();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelProgressDialog();

                }
            }

        }, new Response.ErrorListener() {
          
			@Override
            public void onErrorResponse(VolleyError volleyError) {

                cancelProgressDialog();
                toast(context, getString(R.string.msg_not_connect));
               
			}
        }) {
          
			@Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns the default headers, so the request is sent with no extra headers.
                return super.getHeaders();
               
			}
        };

        // The request runs on the application-wide queue, not one owned by this fragment.
        AminaBoutiqueApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void toOpenSubCategory(int position) {

        // Guards against a position past the end of the displayed list, such as a tap before the
        // response has filled it.
        if (categoryModelArrayList == null || categoryModelArrayList.size() <= position) {
            return;
        }

        CategoryModel categoryModel = categoryModelArrayList.get(position);

        ArrayList<CategoryModel> bufferCategoryModelList;

        if (categoryModel == null) {
            return;
        }

        bufferCategoryModelList = new ArrayList<>();

        // Scans the full list on each tap; a child matches when its parent id equals the tapped
        // category's id.
        for (int i = 0; i < categoryArrayList.size(); i++) {

            CategoryModel bufferCategoryModel = categoryArrayList.get(i);
            if (bufferCategoryModel != null && bufferCategoryModel.getParentId() == categoryModel.getId()) {
                bufferCategoryModelList.add(bufferCategoryModel);
            }
        }


        // Overwrites the inherited bundle field on every tap, so nothing from an earlier tap
        // carries over.
        bundle = new Bundle();

        // With children, CategoryActivity receives them under EXTRA_OBJC plus the name; with none,
        // CategoryPostActivity receives the name and id. Both casts need the host activity to be a
        // BaseActivity, or a ClassCastException follows.
        if (bufferCategoryModelList.size() > 0) {

            bundle.putParcelableArrayList(AppConstants.EXTRA_OBJC, bufferCategoryModelList);
            bundle.putString(AppConstants.CATEGORY_NAME, categoryModel.getCategoryName());

            ((BaseActivity) context)
                    .startActivity(currentActivity, CategoryActivity.class, bundle, false, AppConstants.REQUEST_TAG_NO_RESULT, true,
                            AppConstants.ANIMATION_SLIDE_UP);

        } else {

            bundle.putString(AppConstants.CATEGORY_NAME, categoryModel.getCategoryName());
            bundle.putInt(AppConstants.CATEGORY_ID, categoryModel.getId());

            ((BaseActivity) context)
                    .startActivity(currentActivity, CategoryPostActivity.class, bundle, false, AppConstants.REQUEST_TAG_NO_RESULT, true,
                            AppConstants.ANIMATION_SLIDE_UP);
        }

    }
}
