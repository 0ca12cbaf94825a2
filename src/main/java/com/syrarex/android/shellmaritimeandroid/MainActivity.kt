/*
 * Runs both the root screen and every category screen as one activity, choosing which by whether
 * the launching intent carries a category ID extra. Going deeper starts another MainActivity with
 * that ID, so the back stack follows the path through categories. Drawer "home" and "view" actions
 * first clear back to the root instance. The side drawer is built from SMMenuItems over
 * Singleton.shared.siteData and is rebuilt whenever a section is expanded or collapsed. The root
 * screen loads data only after the permission check passes, while category screens only look up
 * categories that siteData already holds.
 */
package com.syrarex.android.shellmaritimeandroid

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics

class MainActivity : AppCompatActivity(), RootRecyclerAdapter.RootRecyclerClickListener, CategoryRecyclerAdapter.CategoryRecyclerClickListener, HamburgerDrawerListAdapter.MenuItemsDelegate {


    /**
     * Request code sent with the permission request in checkPermissions.
     */
    val REQUEST_CODE_PERMISSIONS = 999;

    /**
     * Intent extra keys read in onCreate and written by loadSubCategoryView,
     * loadSubSubCategoryView and popToRootActivity, so all four must use the same strings.
     */
    val EXTRA_CATEGORY_ID = "extra_cat_id"
    val EXTRA_PUSH_SUB_CATEGORY_ID = "extra_push_sub_cat"

    // UI Outlets
    lateinit var hamburgerLayout: DrawerLayout
    lateinit var hamburgerLayoutPane: RelativeLayout
    lateinit var hamburgerListView: ListView
    lateinit var compassImage: ImageView
    lateinit var rootRecycler: RecyclerView
    lateinit var categoryRecyclerView: RecyclerView
    lateinit var linCategoryHeader: LinearLayout
    lateinit var ivCategoryImage: ImageView
    lateinit var tvCategoryTitle: TextView


    /**
     * Starts true and is set false only when the intent has a category ID. It decides whether data
     * loads after permissions and what the up button does.
     */
    var isRootView = true;

    var progressDialog: ProgressDialog? = null

    /**
     * Holds which drawer sections are expanded, so it must outlive each rebuild of the drawer
     * adapter.
     */
    var menuItems = SMMenuItems();

    /**
     * Stays an empty Category unless the intent's ID is found in siteData.
     */
    var category = Category()

    /**
     * Sent to Firebase Analytics on every resume. It stays empty if the category lookup fails.
     */
    var gaScreenName = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        assignOutlets();

        this.formatNavbar();

        // Let's setup the hamburger menu. We will "reloadmenu" to build the structure.
        // Then determine what type of view we are with.
        this.setupHamburgerMenu();

        val intent = this.getIntent();

        // Check for the extra to determine what type of view we are.
        if (intent.hasExtra(this.EXTRA_CATEGORY_ID)) {
            this.isRootView = false;
            this.getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true);
            // A missing extra gives -1, which the check below rejects, so nothing is set up for
            // the category.
            val catId = intent.getIntExtra(this.EXTRA_CATEGORY_ID, -1);
            if (catId > -1) {
                val category = Singleton.shared.siteData.categoryFor(catId);

                if (category != null) {
                    this.category = category;
                    this.gaScreenName = this.category.title;
                    this.formatForCategory();
                    this.loadMenuItems();
                    this.setupCategoryRecycler();
                }
            }

            // If we have a push subcategory, then we should load it.
            if (intent.hasExtra(this.EXTRA_PUSH_SUB_CATEGORY_ID)) {
                // Handles the second step of loadSubSubCategoryView. For example, extras of 3 and
                // 12 show category 3, then immediately open category 12 on top, so pressing back
                // from 12 lands on its parent. This runs even when the parent lookup failed.
                val pushCatId = intent.getIntExtra(this.EXTRA_PUSH_SUB_CATEGORY_ID, -1);
                if (pushCatId > -1) {
                    val pushCategory = Singleton.shared.siteData.categoryFor(pushCatId);
                    if (pushCategory != null) {
                        this.loadSubCategoryView(pushCategory);
                    }
                }
            }

        } else {
            this.gaScreenName = "Home";
            this.formatForInitial();
            this.isRootView = true;
            this.getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar()!!.setHomeAsUpIndicator(R.drawable.uc6);

        }

        // Check the required permissions; the root view loads its data once they are granted.
        this.checkPermissions();
    }

    override fun onResume() {
        super.onResume()

        Log.d("cobalt", "Setting screen name as '" + this.gaScreenName + "'");
        // Reported on resume, not on create, so coming back to a screen reports it again.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, this.gaScreenName, null /* class override */);
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        menuInflater.inflate(R.menu.hamburger_menu, menu);
        return true;
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Data loads when the first result, for INTERNET, is granted. Category screens never load
        // here.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (this.isRootView) {
                this.loadData();
            }
        }

    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        return true;
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
       if (item != null && item.itemId == R.id.mnuHamburger) {
           if (this.hamburgerLayout.isDrawerOpen(Gravity.LEFT)) {
               this.hamburgerLayout.closeDrawer(Gravity.LEFT);
           } else {
               this.hamburgerLayout.openDrawer(Gravity.LEFT);
           }
       }
        // The up button means different things: on the root screen it shows a spinner and reloads
        // site data, and on a category screen it finishes, returning to the previous screen.
        if (item != null && item.itemId == android.R.id.home) {

            if (this.isRootView) {
                runOnUiThread {
                    this@MainActivity.showProgessSpinner()
                }
                this@MainActivity.loadSiteData();
            } else {
                finish();
           }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads data at once only if all three permissions are already granted. Otherwise it requests
     * all three, and loading continues in onRequestPermissionsResult.
     */
    fun checkPermissions() {
        val permissionInternet = ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.INTERNET);
        val permissionStorage = ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        val permissionNetwork = ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.ACCESS_NETWORK_STATE);
        if (permissionInternet == PackageManager.PERMISSION_GRANTED && permissionStorage == PackageManager.PERMISSION_GRANTED && permissionNetwork == PackageManager.PERMISSION_GRANTED) {
            if (this@MainActivity.isRootView) {
                this@MainActivity.loadData();
            }
        } else {
            val PERMISSIONS = arrayOf<String>(
                android.Manifest.permission.INTERNET,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_NETWORK_STATE
            );
            ActivityCompat.requestPermissions(this@MainActivity, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * Must run right after setContentView, because later methods use these lateinit views.
     */
    fun assignOutlets() {
        this.hamburgerLayout = this.findViewById(R.id.drawerLayout);
        this.hamburgerLayoutPane = this.findViewById(R.id.drawerPane);
        this.hamburgerListView = this.findViewById(R.id.navList);
        this.compassImage = this.findViewById(R.id.ivCompass);
        this.rootRecycler = this.findViewById(R.id.rootRecyclerView);
        this.categoryRecyclerView = this.findViewById(R.id.categoryRecyclerView);
        this.linCategoryHeader = this.findViewById(R.id.linCategoryHeader);
        this.ivCategoryImage = this.findViewById(R.id.ivCategoryImage);
        this.tvCategoryTitle = this.findViewById(R.id.tvCategoryTitle);
    }

    /**
     * Rebuilds the menu from siteData and puts a fresh adapter on the list. Expand and collapse
     * call it again so that changes to expandedCategories show up.
     */
    fun setupHamburgerMenu(){

        this.menuItems.reloadMenu(Singleton.shared.siteData);

        val adapter = HamburgerDrawerListAdapter(this@MainActivity, this.menuItems, this@MainActivity);
        this@MainActivity.hamburgerListView.setAdapter(adapter);
    }

    fun setupRootRecycler(){
        val layoutManager = LinearLayoutManager(this@MainActivity)
        this.rootRecycler.layoutManager = layoutManager;

        val rootRecyclerAdapter = RootRecyclerAdapter(this@MainActivity, this@MainActivity);
        this.rootRecycler.adapter = rootRecyclerAdapter;
    }

    /**
     * The default of 0 is passed to CategoryRecyclerAdapter unchanged. Rows come from
     * category.tableCells(), so this must run after category is assigned.
     */
    fun setupCategoryRecycler(webViewHeight: Int = 0){
        val  layoutManager = LinearLayoutManager(this@MainActivity);
        this.categoryRecyclerView.setLayoutManager(layoutManager);
        val cells = this.category.tableCells();

        val categoryRecyclerAdapter = CategoryRecyclerAdapter(this@MainActivity, this.category, cells, webViewHeight, this@MainActivity);

        this.categoryRecyclerView.adapter = categoryRecyclerAdapter;
    }

    // Category delegate
    override fun didTapCategory(category: Category) {
        this.loadSubCategoryView(category);
    }

    // Subcategory delegate
    override fun didSelectSubCategory(category: Category) {
        this.loadSubCategoryView(category);
    }

    override fun didSelectDownload(download: Download) {
        // The URL is the SM_DOWNLOADS prefix followed directly by the file name, with no separator
        // added here.
        this.openUrl(Singleton.SM_DOWNLOADS +  download.filename);
    }

    override fun didSelectLink(link: Category) {
        this.loadSubCategoryView(link);
    }

    /**
     * If starting the view intent throws, for example because no app handles the URL, the
     * exception is caught and the tap does nothing.
     */
    fun openUrl(urlString: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlString));
            startActivity(intent);
        } catch (ex: java.lang.Exception) {

        }
    }

    /**
     * Opens a new MainActivity on top of this one. Back returns to the current screen.
     */
    fun loadSubCategoryView(category: Category){
        val intent = Intent(this@MainActivity, MainActivity::class.java);
        intent.putExtra(this.EXTRA_CATEGORY_ID, category.categoryId);
        startActivity(intent);
    }

    /**
     * Opens the parent screen with the child's ID as a push extra, so the stack becomes parent
     * then child. Nothing opens if the parent ID is not found.
     */
    fun loadSubSubCategoryView(category: Category) {
        val parentCat = Singleton.shared.siteData.categoryFor(category.parentId);
        if (parentCat != null) {
            val intent = Intent(this@MainActivity, MainActivity::class.java);
            intent.putExtra(this.EXTRA_CATEGORY_ID, parentCat.categoryId);
            intent.putExtra(this.EXTRA_PUSH_SUB_CATEGORY_ID, category.categoryId);
            startActivity(intent);

        }
    }

    /*
     * Hamburger Menu Delegate Methods
     */

    override fun didTapExpandMenu(menuItem: SMMenuItems.SMMenuItem) {

        // The set is changed before the menu is rebuilt, so the new adapter shows the section
        // expanded.
        this.menuItems.expandedCategories.add(menuItem.category);
        this.setupHamburgerMenu();

    }

    override fun didTapCollpaseMenu(menuItem: SMMenuItems.SMMenuItem) {

        Log.d("cobalt", "Collapse menu" + menuItem.category.title);
        this.menuItems.expandedCategories.remove(menuItem.category);
        this.setupHamburgerMenu();

    }

    override fun didTapViewMenu(menuItem: SMMenuItems.SMMenuItem) {

        Log.d("cobalt", "View Menu " + menuItem.category.title);

        // Clears back to the root first, so the chosen category opens above the root instead of
        // above the current category. Root categories open directly, and others open through their
        // parent so that back goes to the parent.
        this.popToRootActivity();
        if (menuItem.category.isRootCategory()) {
            this.loadSubCategoryView(menuItem.category);
        } else {
            this.loadSubSubCategoryView(menuItem.category);
        }
    }

    override fun didTapHome() {

        this.popToRootActivity();

    }

    /**
     * On the root screen this does nothing. Otherwise it starts MainActivity with no extras and
     * FLAG_ACTIVITY_CLEAR_TOP, which finishes every activity above the existing root instance in
     * the task.
     */
    fun popToRootActivity() {
        if (!this.isRootView) {
            val intent = Intent(this@MainActivity, MainActivity::class.java);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
