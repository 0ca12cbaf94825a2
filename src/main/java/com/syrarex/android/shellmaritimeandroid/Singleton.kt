/*
 * Holds app-wide settings and one instance, built on first access to shared, whose siteData starts
 * as an empty SiteData and can be reassigned.
 */
package com.syrarex.android.shellmaritimeandroid

class Singleton private constructor() {

  companion object {
    /**
     * Comes from the sm.domain system property when it is set, and otherwise from the default.
     */
    val SM_DOMAIN = System.getProperty("sm.domain", "https://service.example/")
    val SM_GETDATA_URL = SM_DOMAIN + "SMServices.asmx/GetSiteData"
    val SM_DOWNLOADS = SM_DOMAIN + "/uploads/"

    val PREFS_KEY = "SMPrefs"
    val DATA_CACHE_KEY = "DATA_CACHE"

    val fontNormal = "fonts/Candara.ttf"
    val fontBold = "fonts/Candarab.ttf"

    val shared: Singleton by lazy { Holder.INSTANCE }

  }

  private object Holder { val INSTANCE = Singleton() }

  var siteData: SiteData = SiteData()
}
