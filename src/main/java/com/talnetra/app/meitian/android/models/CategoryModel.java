/*
 * Holds the app's category groups as one in-memory list shared by a single instance, filling it
 * from a network request or from a serialized disk cache. fetchAllCategory answers at once from
 * memory when the list has entries; otherwise it stores the caller's listener and starts
 * CategoryTask. The Volley callbacks pass the JSON reply to parseResponse, which rebuilds and
 * sorts the list, writes it to the cache, and then notifies the stored listener. getAllCategory
 * restores from the cache file only when the in-memory list is empty.
 */
package com.talnetra.app.meitian.android.models;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talnetra.app.meitian.android.models.datamodels.Category;
import com.talnetra.app.meitian.android.models.datamodels.CategoryGroup;
import com.talnetra.app.meitian.android.tasks.CategoryTask;
import com.talnetra.app.meitian.android.utils.SerializeUtil;
import com.talnetra.app.meitian.android.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talnetra.app.meitian.android.application.CacheDirs;

public class CategoryModel extends BaseModel
{
    private static final String LOG_TAG = CategoryModel.class.getSimpleName();

    /**
     * The same list instance is handed to every caller, so the clear and addAll calls in
     * parseResponse and restoreFromCache change what those callers already hold.
     */
    private List<DetailedCategoryGroup> allCategoryGroup;
    /**
     * Only one listener is kept, so a second fetch made before a reply arrives replaces the first,
     * and only the latest caller is notified.
     */
    private Listener categoryListener;

    private CategoryModel()
    {
        allCategoryGroup = new ArrayList<DetailedCategoryGroup>();
    }

    private static CategoryModel categoryModel = new CategoryModel();

    public static CategoryModel getInstance()
    {
        return categoryModel;
    }

    private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            parseResponse(response);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network failures report -999, the same code parseResponse uses when the reply has no
            // status field.
            handleErrorResponse(-999, error.getMessage());
        }
    };

    /**
     * Status 0 counts as success. Any other status, including a missing one, goes to the error
     * path with the status as the code.
     */
    private void parseResponse(JSONObject response)
    {
        int status = response.optInt("status", -999);
        if(status == 0)
        {
            JSONArray categoryGroupArray = response.optJSONArray("result");
            // When "result" is absent, the list is left as it was, but success is still reported
            // with that unchanged list.
            if(categoryGroupArray != null)
            {
                // The list is cleared before it is refilled, so each reply replaces the earlier
                // groups instead of adding to them.
                allCategoryGroup.clear();
                int length = categoryGroupArray.length();
                for(int i = 0 ; i < length ; ++i)
                {
                    JSONObject categoryGroupJO = categoryGroupArray.optJSONObject(i);
                    DetailedCategoryGroup detailedCategoryGroup = new DetailedCategoryGroup();
                    detailedCategoryGroup.categoryGroup = new CategoryGroup(categoryGroupJO.optJSONObject("categoryGroup"));

                    JSONArray categoryArray = categoryGroupJO.optJSONArray("category");
                    // A group without a "category" array keeps a null categoryList, not an empty
                    // one.
                    if(categoryArray != null)
                    {
                        ArrayList<Category> categories = new ArrayList<Category>();
                        int nums = categoryArray.length();
                        for(int j = 0 ; j < nums ; ++j)
                        {
                            categories.add(new Category(categoryArray.optJSONObject(j)));
                        }
                        detailedCategoryGroup.categoryList = categories;
                        Collections.sort(detailedCategoryGroup.categoryList);
                    }
                    allCategoryGroup.add(detailedCategoryGroup);
                }
                // Groups end up in descending priority order; see DetailedCategoryGroup.compareTo.
                Collections.sort(allCategoryGroup);
                // The cache is written after sorting, so a restored list comes back already in
                // order.
                saveToCache();
            }
            handleSuccessResponse();
        }
        else
        {
            handleErrorResponse(status, "call api failed");
        }
    }

    private void handleErrorResponse(int errorCode, String errorMsg)
    {
        synchronized(CategoryModel.class)
        {
            categoryListener.onError(errorCode, errorMsg);
        }
    }

    private void handleSuccessResponse()
    {
        synchronized(CategoryModel.class)
        {
            categoryListener.onSuccess(allCategoryGroup);
        }
    }

    private void _fetchAllCategoryGroup()
    {
        CategoryTask.getAllCategory(successListener, errorListener);
    }

    public void fetchAllCategory(Listener listener)
    {
        // This checks the field directly, not getAllCategory, so an empty memory list always
        // triggers a network fetch even when a cache file exists.
        if(!allCategoryGroup.isEmpty())
        {
            listener.onSuccess(getAllCategory());
        }
        else
        {
            synchronized(CategoryModel.class)
            {
                this.categoryListener = listener;
                _fetchAllCategoryGroup();
            }
        }
    }

    public List<DetailedCategoryGroup> getAllCategory()
    {
        if(allCategoryGroup.isEmpty())
        {
            // Lazy restore means the first call after a cold start may read the disk.
            restoreFromCache();
        }
        return allCategoryGroup;
    }

    private String getCachePath()
    {
        return CacheDirs.getInstance().getDiskCacheDir() + "/all_category";
    }

    @SuppressWarnings("unchecked")
    private void restoreFromCache()
    {
        Object obj = SerializeUtil.restoreObjectFromCache(getCachePath());
        // Only the ArrayList type is checked; element types are trusted through the unchecked
        // cast.
        if(obj instanceof ArrayList<?>)
        {
            List<DetailedCategoryGroup> list = (ArrayList<DetailedCategoryGroup>)obj;
            // An empty or unreadable cache leaves the current list untouched.
            if(!list.isEmpty())
            {
                allCategoryGroup.clear();
                allCategoryGroup.addAll(list);
            }
        }
    }

    public void saveToCache()
    {
        // An empty list is never written, so an earlier cache file survives.
        if(!allCategoryGroup.isEmpty())
        {
            SerializeUtil.saveObjectToFile(allCategoryGroup, getCachePath());
        }
    }

    /**
     * Pairs a group with its categories; it must be Serializable because saveToCache writes the
     * whole list through SerializeUtil.
     */
    public static class DetailedCategoryGroup implements Comparable, Serializable
    {
        public CategoryGroup categoryGroup;
        public List<Category> categoryList;

        @Override
        public int compareTo(Object o) {
            // Returns the other group's priority minus this one's, so higher priority sorts first:
            // with this=5 and other=2 the result is -5+2=-3, placing this first.
            return -categoryGroup.getPriority() + ((DetailedCategoryGroup)o).categoryGroup.getPriority();
        }
    }
}
