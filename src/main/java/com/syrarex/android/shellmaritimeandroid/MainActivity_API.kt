/*
 * Loads the site content for MainActivity, either from the JSON string kept in shared preferences
 * or, when none is stored, by a Volley GET to Singleton.SM_GETDATA_URL. Both paths end in
 * createSiteData. It parses the JSON with Gson into Singleton.shared.siteData, then on the UI
 * thread hides the spinner, shows the root list, rebuilds the menu and sets up the root recycler.
 * A network response is cached before it is parsed, so later loadData calls take the cached path
 * instead of fetching.
 */
package com.syrarex.android.shellmaritimeandroid

import android.content.Context
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson

fun MainActivity.loadData() {
    showProgessSpinner()
    // A stored string of any length, even an empty one, counts as cached; only a missing key leads
    // to the network request.
    if (!haveCachedData()) {
        loadSiteData()
    } else {
        loadCachedData()
    }
}

fun MainActivity.loadCachedData() {
    val siteString = getCachedDataString()
    // An empty string is only logged, never parsed.
    if (siteString.length > 0) {
        createSiteData(siteString)
    } else {
        Log.d("cobalt", "Attempting to get cached data but length is 0!!!")
    }
}

fun MainActivity.loadSiteData() {
    val queue = Volley.newRequestQueue(this)
    Log.d("cobalt", Singleton.SM_GETDATA_URL)
    val stringRequest = StringRequest(Request.Method.GET, Singleton.SM_GETDATA_URL,
            Response.Listener<String> { response ->
                cacheSiteDataString(response)
                createSiteData(response)
                // By this point createSiteData has already assigned the newly parsed siteData, so
                // this caches that data's images.
                Singleton.shared.siteData.cacheAllImages(this)
            },
            Response.ErrorListener { error ->
                Log.d("cobalt", "Response: " + error.networkResponse.toString() + " Error: " + error.localizedMessage)
                hideProgressSpinner()
            }
    )
    // Each attempt times out after 10000 ms, using Volley's default retry count and backoff
    // multiplier.
    stringRequest.retryPolicy = DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    queue.add(stringRequest)
}

fun MainActivity.cacheSiteDataString(dataString: String)
{
    val pref = this.getSharedPreferences(Singleton.PREFS_KEY, Context.MODE_PRIVATE)
    val editor = pref.edit()
    editor.putString(Singleton.DATA_CACHE_KEY, dataString)
    // commit writes synchronously, so the string is stored before the listener goes on to
    // createSiteData.
    editor.commit()
}

fun MainActivity.haveCachedData() : Boolean
{
    val pref = this.getSharedPreferences(Singleton.PREFS_KEY, Context.MODE_PRIVATE)
    return pref.getString(Singleton.DATA_CACHE_KEY, null) != null
}

fun MainActivity.getCachedDataString() : String
{
    val pref = this.getSharedPreferences(Singleton.PREFS_KEY, Context.MODE_PRIVATE)
    return pref.getString(Singleton.DATA_CACHE_KEY, "") ?: ""
}

fun MainActivity.createSiteData(jsonString: String)
{
    Log.d("cobalt", "Creating Site Data with ${jsonString.length} data chars")
    Singleton.shared.siteData = Gson().fromJson(jsonString, SiteData::class.java)

    // siteData is assigned before this block is posted. The UI steps read it in order, and the
    // menu is built before the root recycler is set up.
    runOnUiThread({
        hideProgressSpinner()
        formatForRootList()

        loadMenuItems()
        setupRootRecycler()
    })
}

fun MainActivity.loadMenuItems() {
    // A fresh SMMenuItems starts with an empty expandedCategories, so any expansion from the
    // previous menu is dropped.
    menuItems = SMMenuItems(Singleton.shared.siteData)
    setupHamburgerMenu()
    invalidateOptionsMenu()
}
