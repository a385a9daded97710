package com.unity3d.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player view (Unity as a Library), which no package registry serves. It is
 * an empty view: it takes the app's messages to Unity scenes, prints and keeps them, and answers each
 * hole it is asked to load, once the main thread is free, by calling its activity's CourseHasLoaded by
 * name as Unity does. The 3D green and flyover never render.
 */
public class UnityPlayer extends FrameLayout {

    /** The messages sent, as "gameObject.method(message)", oldest first. */
    public static final List<String> messages = new ArrayList<String>();

    /** The activity Unity runs in, whose methods it calls by name. */
    private static Context host;
    private static String courseName = "";

    public UnityPlayer(Context context) {
        super(context);
        host = context;
    }

    /** Sends a message to a method of a Unity game object; with no engine here it is printed and kept. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(gameObject + "." + methodName + "(" + message + ")");
        System.out.println("Unity <- " + messages.get(messages.size() - 1));
        if (methodName.equals("SetCourseNameForCaching"))
            courseName = message;
        if (methodName.equals("LoadHole3D") && host != null) {
            String loadedCourse = courseName;
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Method loaded = host.getClass().getDeclaredMethod("CourseHasLoaded", String.class);
                    loaded.setAccessible(true);
                    loaded.invoke(host, loadedCourse);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    public View getView() {
        return this;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
