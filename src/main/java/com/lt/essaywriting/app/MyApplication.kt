/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package com.lt.essaywriting.app

import android.app.Application

class MyApplication : Application() {

  override fun onCreate() {
      super.onCreate()
  }


}
