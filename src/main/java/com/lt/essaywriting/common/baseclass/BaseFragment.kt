/*
 * Base for fragments that inflates layoutId without attaching it to the container, then calls
 * onViewReady from onViewCreated so subclasses set up views there. It builds an AppPreferences
 * helper in onCreate and logs lifecycle events under the concrete class's name. It also memoises
 * findViewById on the root view in a map that onDestroyView clears.
 */
package com.lt.essaywriting.common.baseclass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.AppPreferences
import app.util.DebugLog

abstract class BaseFragment : Fragment() {

  /**
   * Override this method to provide layout resource id
   */
  abstract val layoutId: Int
  abstract fun onViewReady(savedInstanceState: Bundle?)
  var logTag: String = this::class.java.simpleName

  var dialogHelper: AppPreferences? = null
  private var viewCache: HashMap<Int, View?>? = null

  /**
   * Get string by resource id
   */
  fun getStringById(id: Int): String {
    return getString(id)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // activity!! throws if the fragment is not attached when onCreate runs; the field holds
    // whatever the new object's instance property returns, not the object built here.
    dialogHelper = AppPreferences(activity!!).instance
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflateLayout(
      inflater,
      layoutId,
      container
    )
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

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    onViewReady(savedInstanceState)
  }

  private fun inflateLayout(
    inflater: LayoutInflater?,
    resLayout: Int,
    container: ViewGroup?
  ): View {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater!!.inflate(resLayout, container, false)
  }

  /**
   * Get cached view by id from view cache map
   */
  open fun findCachedView(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }

    var v = viewCache!![id]
    if (v == null) {
      // Before onCreateView or after onDestroyView there is no root view, so null is returned and
      // nothing is cached.
      val root = view ?: return null
      v = root.findViewById(id)
      viewCache!![id] = v
    }
    return v
  }

  /**
   * Release cached view. This method must be called once [onDestroyView] is called.
   */
  open fun clearViewCache() {
    viewCache?.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }


}
