package cn.lorleto.ypms.base

import androidx.lifecycle.ViewModel

/**
 * ViewModel for screens that keep no state of their own.
 */
class BaseEmptyViewModel : ViewModel()
