/*
 * Shows a splash layout for two seconds while a background thread opens the essay database, then
 * starts MainActivity and finishes itself.
 */
package com.lt.essaywriting.function.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import app.database.EssayDatabaseHelper

import com.lt.essaywriting.R
import com.lt.essaywriting.function.main.MainActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)

        Thread(Runnable {
            EssayDatabaseHelper(this).openDatabase()
        }).start()

        // The delay does not wait for the database thread, and finishing keeps back presses from
        // returning here.
        Handler().postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, 2000)
    }
}
