/*
 * Base for activities that inflates the subclass's layout in onCreate, logs lifecycle callbacks
 * under the concrete class's simple name, and memoises findViewById lookups in a lazily created
 * map.
 */
package com.lt.essaywriting.common.baseclass

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.util.DebugLog

abstract class BaseActivity : AppCompatActivity() {

  abstract fun getLayoutId(): Int
  private var viewCache: HashMap<Int, View?>? = null
  protected var logTag: String = this::class.java.simpleName

  /**
   * Get string by resource id
   */
  fun getStringById(id: Int): String {
    return getString(id)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    DebugLog.log("onCreate ", logTag)
    // getLayoutId() is read here, so subclasses must have it available by the time onCreate runs.
    setContentView(getLayoutId())
  }

  override fun onDestroy() {
    DebugLog.log("onDestroy ", logTag)
    super.onDestroy()
  }

  override fun onResume() {
    DebugLog.log("onResume", logTag)
    super.onResume()
  }

  override fun onStop() {
    DebugLog.log("onStop ", logTag)
    super.onStop()
  }

  open fun getCachedView(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    // A missing id is stored as null and looked up again on the next call, so only views that are
    // found stay cached; stale entries remain until clearViewCache is called.
    var v = viewCache!![id]
    if (v == null) {
      v = findViewById(id)
      viewCache!![id] = v
    }
    return v
  }

  open fun clearViewCache() {
    viewCache?.clear()
  }
}
