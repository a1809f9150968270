// Stand-in for the Flutter engine's FlutterApplication (not served on Maven Central): a plain
// Application, so that OneKeyApplication starts without the engine.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
