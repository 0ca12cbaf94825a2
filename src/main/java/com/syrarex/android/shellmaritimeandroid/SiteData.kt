/*
 * Keeps a tree of categories, finds one by id, and has Glide preload each category's images from
 * the downloads location so later loads can come from its cache.
 */
package com.syrarex.android.shellmaritimeandroid

import android.content.Context
import android.util.Log
import com.bumptech.glide.Glide

class SiteData {
  var categories: MutableList<Category> = mutableListOf()

  /**
   * Searches three levels at most, visiting each top-level category before its children, and
   * returns the first match in that order; deeper levels are never checked, and no match gives
   * null.
   */
  fun categoryFor(catId: Int): Category? {
    categories.forEach { primaryCat ->
      if (primaryCat.categoryId == catId) {
        return primaryCat
      }
      primaryCat.categories.forEach { secondaryCat ->
        if (secondaryCat.categoryId == catId) {
          return secondaryCat
        }
        secondaryCat.categories.forEach { tertiaryCat ->
          if (tertiaryCat.categoryId == catId) {
            return tertiaryCat
          }
        }
      }
    }
    return null
  }

  fun cacheAllImages(ctx: Context) {
    categories.forEach { category ->
      cacheCategoryImages(category, ctx)
    }
  }

  private fun cacheCategoryImages(category: Category, ctx: Context) {
    // A length of zero or one counts as no image.
    if (category.iconUrl.length > 1) {
      cacheImage(category.iconUrl, ctx)
    }
    if (category.contentImage.length > 1) {
      cacheImage(category.contentImage, ctx)
    }
    category.categories.forEach { subCat ->
      cacheCategoryImages(subCat, ctx)
    }
  }

  private fun cacheImage(filename: String, ctx: Context) {
    Log.d("cobalt", "Caching image: " + filename)
    val url =  Singleton.SM_DOWNLOADS + filename

    Glide.with(ctx).load(url).preload()
  }
}
