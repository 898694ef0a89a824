/*
 * Abstract DialogFragment with no members of its own, for subclasses to extend.
 */
package com.lt.essaywriting.common.customview

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment()
