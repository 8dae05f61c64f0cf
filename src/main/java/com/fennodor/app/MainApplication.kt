/*
 * Declares the application class as a FlutterApplication with nothing added.
 */
package com.fennodor.app

import io.flutter.app.FlutterApplication

class MainApplication : FlutterApplication()
